package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class gets the Primary Image object id and generates the row cell.
 */
public class  GetPrimaryImage implements TextAction {

	/**
	 * Must be set before execute, which dereferences it without a check.
	 */
	private SurrogateObject businessObject = null;
	@SuppressWarnings("rawtypes")
	private HashMap imageData = null;
	/**
	 * The constructor sets the imageData local variable.
	 *
	 * @param  imageData   The image data used to build the image URL.
	 */
	@SuppressWarnings("rawtypes")
	public GetPrimaryImage(HashMap imageData) {
		this.imageData = imageData;
	}

	/**
	 * Sets the business object.
	 *
	 * @param  businessObject   The business object.
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

	/**
	 * Returns the business object.
	 */
	public SurrogateObject getBusinessObject() {
		return this.businessObject;
	}

	/**
	 * This method returns the  value to be placed inside the table cell.
	 *
	 * @return  the primary image reference
	 */
	public String execute () {
		String displayImage = "";
		String imageObjectId = "";
		String primaryImageExpr = "";
		String primaryImageExpr1 = "";

		String isVersionQuery = new ExpressionBuilder(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to(). attribute(AAConstants.ATTR_IS_VERSION).toString();
		String assortmentExpr = new ExpressionBuilder(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().toString();
		String useSketchExpr = assortmentExpr + "." + ApparelDomainConstants.SELECT_USE_SKETCHES;

		List<String> expressions = new ArrayList<String>();
		expressions.add(isVersionQuery);
		expressions.add(useSketchExpr);
		// Both flags come from one getData call, and its map is keyed by the same expression
		// strings, so lookups must reuse those exact strings.
		Map<String, String> expressionValuesMap = this.businessObject.getData(expressions);

		// Boolean.parseBoolean yields false for null or any text other than "true" in any case, so
		// a missing attribute takes the non-version path.
		Boolean isVersion = Boolean.parseBoolean(expressionValuesMap.get(isVersionQuery));
		Boolean useSketch = Boolean.parseBoolean(expressionValuesMap.get(useSketchExpr));

		// get the Primary Image Object
		if (this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
			// A sub product row first climbs to its parent through the sub product relationship,
			// then follows the allocation to the allocated object.
			primaryImageExpr = new ExpressionBuilder(). to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT). from(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to(). from(AAConstants.REL_PRIMARYIMAGE).to().id().toString();		
			primaryImageExpr1 = new ExpressionBuilder(). to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT). from(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to(). to(AAConsts.REL_IMAGE_HOLDER). from().id().toString();		
		} else {
			if (isVersion) {
				if (useSketch) {
					// With versions that use sketches, the image is read from the object one
					// product-version step away, not from the allocated object itself.
					primaryImageExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().to(AAConstants.REL_PRODUCT_VERSION). from().from(AAConstants.REL_PRIMARYIMAGE).to().id().toString();
					primaryImageExpr1 = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().to(AAConstants.REL_PRODUCT_VERSION). from().to(AAConsts.REL_IMAGE_HOLDER). from().id().toString();
				} else {
					// These two expressions are the same as the non-version branch below.
					primaryImageExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().from(AAConstants.REL_PRIMARYIMAGE).to().id().toString();
					primaryImageExpr1 = new ExpressionBuilder(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().to(AAConsts.REL_IMAGE_HOLDER). from().id().toString();
				}
			} else {
				primaryImageExpr = new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().from(AAConstants.REL_PRIMARYIMAGE).to().id().toString();
				primaryImageExpr1 = new ExpressionBuilder(). from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().to(AAConsts.REL_IMAGE_HOLDER). from().id().toString();
			}
		}

		expressions = new ArrayList<String>();
		expressions.add(primaryImageExpr);
		expressions.add(primaryImageExpr1);
		expressionValuesMap = this.businessObject.getData(expressions);

		// The primary image id wins; the image holder id is used only when the primary id is null
		// or empty.
		imageObjectId = expressionValuesMap.get(primaryImageExpr);
		//if primary image is not available then handle it as a image holder with out image
		if (imageObjectId == null || imageObjectId.length() == 0){
			imageObjectId = expressionValuesMap.get(primaryImageExpr1);
		}

		// With neither id present, the cell stays the empty string.
		if (imageObjectId != null && imageObjectId.length() > 0) {
			StringBuffer buffer = new StringBuffer();
			try {
				// get the imageURL for the above obtained imageObjectId.
				String imageURL = MaterialHelper.primaryImageURL(RunningState.getContext(), imageObjectId, this.imageData);

				// A null URL also leaves the cell empty.
				if (imageURL == null) {
					buffer.append("");
				} else {
					buffer.append("<img ");
					// construct buffer with width, height and src URL
					buffer.append(" width=\"64\" height=\"64\" src=\"");
					buffer.append(imageURL);
					buffer.append("\"/>");
				}
			} catch(RuntimeException exception) {
				LogUtil.error(AAConstants.PACKAGE_NAME,  exception.toString(),exception );
			} catch(Exception e) {
				LogUtil.error(AAConstants.PACKAGE_NAME,  e.toString(),e );
			}
			displayImage = buffer.toString();
		}
		return displayImage;
	}
}
