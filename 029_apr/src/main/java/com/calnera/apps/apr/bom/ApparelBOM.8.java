package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.util.StringList;

public class ApparelBOM {
	public String createOtherObject(Context context, String strMarketName) throws Exception {

		final String VAULT_ESERVICE_PRODUCTION = context.getVault().getName();
		// This is the policy's default revision, used for the new color assignment.
		String strRevQM = DomainObject.newInstance(context).getDefaultRevision(context,
				ApparelDomainConstants.POLICY_COLOR_ASSIGNMENT);
		// autoName names the new object from the type, policy and vault aliases, and its result is
		// opened below as an object id.
		String COLOR_ASSIGNMENT_NAME = FrameworkUtil.autoName(context,
				FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_TYPE,
						ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT, true),
				strRevQM, FrameworkUtil.getAliasForAdmin(context, DomainConstants.SELECT_POLICY,
						ApparelDomainConstants.POLICY_COLOR_ASSIGNMENT, true),
				FrameworkUtil.getAliasForAdmin(context, "vault", VAULT_ESERVICE_PRODUCTION, true));
		DomainObject domColorAssignment = DomainObject.newInstance(context, COLOR_ASSIGNMENT_NAME);
		Map mpAttribute = new HashMap();
		mpAttribute.put(ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME, strMarketName);
		domColorAssignment.setAttributeValues(context, mpAttribute);
		return COLOR_ASSIGNMENT_NAME;

	}

	/**
	 * The keys follow the precise choice select expressions and all hold empty strings, so a row
	 * built from this map has the same keys as a fetched one but no values.
	 */
	private Map getBlankDTMMap() {
		Map mp = new HashMap();
		String strPreciseChoice = "frommid[" + ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE + "]";
		String strPreciseChoiceTo = strPreciseChoice + ".to.";
		mp.put(strPreciseChoice + ".id", "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_RED_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE, "");
		mp.put(strPreciseChoiceTo + "name", "");
		mp.put(strPreciseChoiceTo + "type", "");
		mp.put(strPreciseChoiceTo + "id", "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_FREELY_DYABLE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_TRIM_SIZE, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_MARKETING_NAME, "");
		mp.put(strPreciseChoiceTo + ApparelDomainConstants.SELECT_TRIM_FINISH, "");
		return mp;
	}

	/**
	 * A null or empty list yields an empty array, and order is preserved.
	 */
	private JSONArray pushListItemsToJSONArray(StringList slResult) {

		JSONArray jsArr = new JSONArray();
		if (slResult != null && slResult.size() > 0) {
			for (int i = 0; i < slResult.size(); i++)
				jsArr.put(slResult.get(i));
		}
		return jsArr;
	}

	public JSONObject getRawMaterialData(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {
		JSONObject jsSeasonData = new JSONObject();
		try {
			JSONObject jsData = new JSONObject(request.getParameter("trimData"));
			String sourceTrimSize = (String) jsData.get("sourceRawMaterialTrimSize");
			String destRawMaterialObjIds = (String) jsData.get("destRawMaterialObjIds");
			String sourceRawMaterialObjId = (String) jsData.get("sourceRawMaterialObjId");
			String productId = (String) jsData.get("productId");
			String destinationRawMaterialTypes = (String) jsData.get("destinationRawMaterialTypes");
			String destinationRawMaterialGroupTypes = (String) jsData.get("destinationRawMaterialGroupTypes");
			String bomColoringMethod = getBOMColoringMethod(ctx);

			StringList slObjSelect = new StringList();
			String TRIM_SIZE_ATTR_SELECT = "from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].to.attribute["
					+ ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]";
			// This adds the trim size select to the shared, static multi-value list so that
			// getInfo returns it as a StringList, which the cast below depends on. The same string
			// is added again on every call.
			DomainObject.MULTI_VALUE_LIST.add(TRIM_SIZE_ATTR_SELECT);
			slObjSelect.add(DomainConstants.SELECT_ID);
			slObjSelect.add(TRIM_SIZE_ATTR_SELECT);
			slObjSelect.add("property[original name].value");
			// This is a placeholder that is overwritten once the loop completes. If anything
			// throws before that, the response keeps true.
			jsSeasonData.put("srcRMContainsTrimSize", true);
			// The pipe is escaped because String.split takes a regex. A missing parameter gives an
			// empty array, so no destinations are processed.
			String[] destinationRawMaterialObjArr = destRawMaterialObjIds != null ? destRawMaterialObjIds.split("\\|")
					: new String[0];
			String[] destinationRawMaterialTypeArr = destinationRawMaterialTypes != null
					? destinationRawMaterialTypes.split("\\|")
					: new String[0];
			String[] destinationRawMaterialGroupTypeArr = destinationRawMaterialGroupTypes != null
					? destinationRawMaterialGroupTypes.split("\\|")
					: new String[0];
			List arrDestRMs = new ArrayList();
			for (int i = 0; i < destinationRawMaterialObjArr.length; i++) {
				String objId = destinationRawMaterialObjArr[i];
				// The types array is indexed by the destination position, so it must be at least
				// as long as the id list. A shorter list throws, and the catch below returns
				// whatever was filled in so far.
				String rmType = destinationRawMaterialTypeArr[i];
				if (UIUtil.isNotNullAndNotEmpty(objId)) {
					// Only non-empty ids are looked up for available colors, and these lookups
					// receive the response object. Empty ids are still passed on to getInfo.
					getAvailableColorsForRawMaterial(ctx, productId, jsSeasonData, objId, bomColoringMethod);
				}
				arrDestRMs.add(objId);
			}
			// The source is appended after every destination id, including empty ones, so it is
			// always the last id sent to getInfo.
			arrDestRMs.add(sourceRawMaterialObjId);
			MapList rmInfoMapList = DomainObject.getInfo(ctx, (String[]) arrDestRMs.toArray(new String[arrDestRMs.size()]),
					slObjSelect);
			// Only the first entry of the "||" separated source trim size is compared against each
			// material's mating sizes.
			String strSourceTrimSize = sourceTrimSize != null
					? ApparelUtil.splitStringToArray(sourceTrimSize, "||")[0] : "";
			int count = 0;
			for (Iterator iterator = rmInfoMapList.iterator(); iterator.hasNext();) {
				Map objMap = (Map) iterator.next();
				String objId = (String) objMap.get(DomainConstants.SELECT_ID);
				StringList slMatingTrimSizes = (StringList) objMap.get(TRIM_SIZE_ATTR_SELECT);
				// count pairs each result row with the group type at the same position. Rows are
				// expected in the order of the ids passed, with the source last, so the group type
				// array needs one entry for every destination id plus one for the source.
				String destinationRawMaterialGroupType = destinationRawMaterialGroupTypeArr[count];
				if (slMatingTrimSizes != null && slMatingTrimSizes.contains(strSourceTrimSize)) {
					// The id itself becomes a key, in the same object as fixed keys such as
					// bomColoringMethod, and it holds whether that material has a size record
					// matching the source size.
					jsSeasonData.put(objId, true);
				} else {
					jsSeasonData.put(objId, false);
				}
				jsSeasonData.put(objId + "parentType", destinationRawMaterialGroupType);
				count++;

			}

			// A null or empty source trim size reports false here, and every destination is then
			// compared against an empty string.
			jsSeasonData.put("srcRMContainsTrimSize", !("").equals(strSourceTrimSize) ? true : false);
			jsSeasonData.put("bomColoringMethod", bomColoringMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsSeasonData;
	}

	public JSONObject readi18String(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {

		JSONObject jsResponse = new JSONObject();
		request.getHeader("Accept-Language");
		String acceptParams = request.getParameter("key");
		// Keys are pipe separated, and a repeated key maps to the same entry. The text is resolved
		// in the context's locale.
		String[] params = acceptParams != null ? acceptParams.split("\\|") : new String[0];
		for (int i = 0; i < params.length; i++) {
			jsResponse.put(params[i],
					EnoviaResourceBundle.getProperty(ctx, "emxApparelAcceleratorStringResource", ctx.getLocale(), params[i]));
		}
		return jsResponse;
	}

	public void evaluateDeleteFromBOM(Context ctx, HttpServletRequest request, ServletContext servletContext)
			throws Exception {

		String parentOid = request.getParameter("productId");
		StringList removedRelIds = ApparelUtil.split(request.getParameter("removedRawMaterialRelIds"), "|");
		// The operation map must already be cached under "operationMap" plus the product id. If it
		// is absent, the put below throws.
		Map operationMap = (Map) CacheUtil.getCacheObject(ctx, "operationMap" + parentOid);
		for (int i = 0; i < removedRelIds.size(); i++) {
			String relId = (String) removedRelIds.get(i);
			// Empty entries, such as those from doubled or trailing separators, are skipped.
			if (!UIUtil.isNullOrEmpty(relId))
				operationMap.put("operation" + relId, "deleteFromBOM");
		}
		// The map is written back under the same key so that later steps see the deletions.
		CacheUtil.setCacheObject(ctx, "operationMap" + parentOid, operationMap);

	}

	public HashMap getProductAccessControlData(Context context, String sProdObject) throws Exception {
		String selKindOfProducts = "type.kindof[" + ApparelDomainConstants.TYPE_APPAREL_PRODUCTS + "]";

		String selAccessoryKindOfProducts = "type.kindof[" + ApparelDomainConstants.TYPE_ACCESSORIES + "]";

		String SELECT_BASE_PRODUCT_OID = "to[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_VERSION + "].from.id";
		Map inputMap = new HashMap();
		HashMap resultHash = new HashMap();

		StringList objSelects = new StringList(30);
		objSelects.addElement(DomainConstants.SELECT_TYPE);
		objSelects.addElement(DomainConstants.SELECT_CURRENT);
		objSelects.addElement(DomainConstants.SELECT_NAME);
		objSelects.addElement(DomainConstants.SELECT_REVISION);
		objSelects.addElement(selKindOfProducts);
		objSelects.addElement(selAccessoryKindOfProducts);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_HARD_GOODS);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
		objSelects.addElement(ApparelDomainConstants.SELECT_IS_VERSION);
		objSelects.addElement(ApparelDomainConstants.SELECT_VERSION_PURPOSE);
		objSelects.addElement(ApparelDomainConstants.SELECT_RELATIONSHIP_PRODUCT_VERSION);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_CONSTRUCTION_DETAILS);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_BILL_OF_LABOR);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_SKETCHES);
		objSelects.addElement(ApparelDomainConstants.SELECT_USE_MEASUREMENT_CHARTS);
		objSelects.addElement(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_OPERATIONS + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_CONSTRUCTION_DETAILS + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_MEASUREMENT + "]");
		objSelects.addElement("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "]");
		objSelects.addElement(ApparelDomainConstants.SELECT_IS_LOCKED);
		objSelects.addElement(ApparelDomainConstants.SELECT_LOCKED_BY);
		objSelects.addElement(SELECT_BASE_PRODUCT_OID);
		objSelects.addElement(DomainConstants.SELECT_ID);
		objSelects.addElement(ApparelDomainConstants.SELECT_MARKETING_NAME);
		objSelects.addElement(ApparelDomainConstants.SELECT_SEQUENCE_ORDER);
		objSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);

		// A null or empty object id returns an empty map without reading the database.
		if (!UIUtil.isNullOrEmpty(sProdObject)) {

			DomainObject domObject = DomainObject.newInstance(context, sProdObject);
			Map info = domObject.getInfo(context, objSelects);
			String sType = (String) info.get(DomainConstants.SELECT_TYPE);
			String sCurrent = (String) info.get(DomainConstants.SELECT_CURRENT);
			String sIsVersionObject = (String) info.get(ApparelDomainConstants.SELECT_IS_VERSION);
			String sVersionPurpose = (String) info.get(ApparelDomainConstants.SELECT_VERSION_PURPOSE);
			String sVersionExist = (String) info.get(ApparelDomainConstants.SELECT_RELATIONSHIP_PRODUCT_VERSION);
			String sTypeOfApparel = (String) info.get(selKindOfProducts);
			String sTypeOfAccessory = (String) info.get(selAccessoryKindOfProducts);
			String sTypeOfFootwear = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
			String sTypeOfJewelry = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_HARD_GOODS);
			String sTypeOfBOMTemplate = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOMTEMPLATE);
			String sTypeOfBOMSnapshot = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_BOM_SNAPSHOT);
			String sTypeOfProductFamily = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_FAMILY);
			String sTypeOfPack = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_PACK);
			String sTypeOfSet = (String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
			String useConstructionDetails = (String) info.get(ApparelDomainConstants.SELECT_USE_CONSTRUCTION_DETAILS);
			String useBillOfLabor = (String) info.get(ApparelDomainConstants.SELECT_USE_BILL_OF_LABOR);
			String useMeasurementChart = (String) info.get(ApparelDomainConstants.SELECT_USE_MEASUREMENT_CHARTS);
			String useSketches = (String) info.get(ApparelDomainConstants.SELECT_USE_SKETCHES);
			String productType = (String) info.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			String hasConstructionDetails = (String) info
					.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_CONSTRUCTION_DETAILS + "]");
			String hasOperations = (String) info.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_OPERATIONS + "]");
			String hasMeasurementChart = (String) info
					.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_MEASUREMENT + "]");
			String hasSizeScale = (String) info.get("type.fromrel[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "]");
			String sIsLocked = (String) info.get(ApparelDomainConstants.SELECT_IS_LOCKED);
			String sIsLockedOwner = (String) info.get(ApparelDomainConstants.SELECT_LOCKED_BY);

			// Create array list from comma separated list for final state.
			List arlProductFinalState = ApparelUtil
					.split(EnoviaResourceBundle.getProperty(context, "emxApparel.Product.FinalState"), ",");
			// The final states come from a comma separated property. The result is always the
			// string "TRUE" or "FALSE", never a boolean.
			if (arlProductFinalState.contains(sCurrent)) {
				resultHash.put("IS_PRODUCT_FINALIZED", "TRUE");
			} else {
				resultHash.put("IS_PRODUCT_FINALIZED", "FALSE");
			}

			boolean isTypeOfFootwear = false;
			boolean isTypeOfApparel = false;
			boolean isTypeOfAccessory = false;

			StringList productTypes = ApparelUtil.split(productType, ",");
			// Each comma separated product type sets at most one flag. Footwear is tested first,
			// then apparel, then accessories.
			for (int i = 0; i < productTypes.size(); i++) {
				String strProductType = (String) productTypes.get(i);
				if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
					isTypeOfFootwear = true;
				} else if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_APPAREL_PRODUCTS)) {
					isTypeOfApparel = true;
				} else if (mxType.isOfParentType(context, strProductType, ApparelDomainConstants.TYPE_ACCESSORIES)) {
					isTypeOfAccessory = true;
				}
			}

			// These flags are only added when true, so callers must treat an absent key as false.
			if (isTypeOfFootwear) {
				resultHash.put("HAS_PRODUCT_TYPE_FOOTWEAR", "TRUE");
			}

			if (isTypeOfApparel) {
				resultHash.put("HAS_PRODUCT_TYPE_APPAREL", "TRUE");
			}

			if (isTypeOfAccessory) {
				resultHash.put("HAS_PRODUCT_TYPE_ACCESSORY", "TRUE");
			}

			// These are raw select results passed through as strings and may be null when the
			// select yields nothing.
			resultHash.put("IS_TYPE_OF_JEWELRY", sTypeOfJewelry);

			resultHash.put("IS_TYPE_OF_APPAREL", sTypeOfApparel);

			resultHash.put("IS_TYPE_OF_ACCESSORY", sTypeOfAccessory);

			resultHash.put("IS_TYPE_OF_FOOTWEAR", sTypeOfFootwear);

			resultHash.put("IS_TYPE_OF_PACK", sTypeOfPack);

			resultHash.put("IS_TYPE_OF_SET", sTypeOfSet);

			resultHash.put("IS_TYPE_OF_BOM_TEMPLATE", sTypeOfBOMTemplate);

			resultHash.put("IS_TYPE_OF_BOM_SNAPSHOT", sTypeOfBOMSnapshot);

			resultHash.put("IS_TYPE_OF_PRODUCT_FAMILY", sTypeOfProductFamily);

			resultHash.put("IS_VERSION", sIsVersionObject);

			resultHash.put("VERSION_PURPOSE", sVersionPurpose);

			resultHash.put("VERSION_EXIST", sVersionExist);

			resultHash.put("IS_LOCKED", sIsLocked);

			resultHash.put("IS_LOCK_OWNER", sIsLockedOwner);

			resultHash.put("IS_INHERITED_CONSTRUCTION", useConstructionDetails);

			resultHash.put("IS_INHERITED_BILL_OF_LABOR", useBillOfLabor);

			resultHash.put("IS_INHERITED_SKETCHES", useSketches);

			resultHash.put("IS_INHERITED_MEASUREMENT_CHART", useMeasurementChart);

			resultHash.put("HAS_CONSTRUCTION_DETAILS", hasConstructionDetails);

			resultHash.put("HAS_BILL_OF_LABOR", hasOperations);

			resultHash.put("HAS_MEASUREMENT_CHART", hasMeasurementChart);

			resultHash.put("HAS_SIZE_SCALE", hasSizeScale);

			resultHash.put("type", (String) info.get("type"));
			resultHash.put("name", (String) info.get("name"));
			resultHash.put("revision", (String) info.get("revision"));
			resultHash.put(ApparelDomainConstants.SELECT_PRODUCT_TYPE, productType);
			resultHash.put("id", (String) info.get("id"));
			resultHash.put(ApparelDomainConstants.SELECT_MARKETING_NAME,
					(String) info.get(ApparelDomainConstants.SELECT_MARKETING_NAME));
			resultHash.put(ApparelDomainConstants.SELECT_SEQUENCE_ORDER,
					(String) info.get(ApparelDomainConstants.SELECT_SEQUENCE_ORDER));
			resultHash.put(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS,
					(String) info.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS));
			String BASE_PRODUCT_OID = "";
			// When no base product is related, the value is an empty string rather than null.
			if (info.keySet().contains(SELECT_BASE_PRODUCT_OID)) {
				Object oBaseProductOID = info.get(SELECT_BASE_PRODUCT_OID);
				if (oBaseProductOID != null) {
					BASE_PRODUCT_OID = (String) oBaseProductOID;
				}
			}
			resultHash.put("BASE_PROD_OID", BASE_PRODUCT_OID);
		}
		return resultHash;
	}

	public MapList getVariantDefinition(Context context, String bomObjectId) throws Exception {
		StringList objectSelects = getVariantDefintionObjSelects(context);
		DomainObject domBOM = DomainObject.newInstance(context, bomObjectId);
		// This reads only the BOM's direct variant definitions, following the relationship from
		// the BOM, with any object type.
		MapList variantList = domBOM.getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_VARIANT_DEFINITION, // relationship
																														// pattern
				"*", // object pattern
				objectSelects, // object selects
				null, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				null, // object where clause
				null, 0);
		return variantList;
	}

	public StringList getVariantDefintionObjSelects(Context context) throws FrameworkException {
		StringList objectSelect = new StringList();
		objectSelect.add(DomainConstants.SELECT_ID);
		objectSelect.add(DomainConstants.SELECT_TYPE);
		objectSelect.add(DomainConstants.SELECT_NAME);
		objectSelect.add(DomainConstants.SELECT_REVISION);
		objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_ATTRIBUTE + "]");
		StringList columnNames = ApparelUtil.split(
				EnoviaResourceBundle.getProperty(context, "emxApparel.DisplayFields.AllSelects"), ",");
		for (int i = 0; i < columnNames.size(); i++) {
			String attrValue = (String) columnNames.get(i);
			// Entries prefixed "attribute_" are symbolic names resolved to the schema name and
			// wrapped as an attribute select. All others are used as written.
			if (attrValue.startsWith("attribute_")) {
				objectSelect.add("attribute[" + PropertyUtil.getSchemaProperty(context, attrValue) + "]");
			} else {
				objectSelect.add(attrValue);
			}
		}
		return objectSelect;
	}

	public String getVariantDefinitionHeader(Context context, MapList mapListVariantDefinition, StringList strColumnList,
			boolean isColorwayMode, boolean bShowInDialog) throws Exception {
		return formVariantDefinitionHeader(context, mapListVariantDefinition, strColumnList, isColorwayMode, bShowInDialog);
	}

	/**
	 * This overload fetches the variant definitions first and then builds the same header as the
	 * overload that takes them directly.
	 */
	public String getVariantDefinitionHeader(Context context, String bomObjectId, StringList strColumnList,
			boolean isColorwayMode, boolean bShowInDialog) throws Exception {
		MapList mapListVariantDefinition = getVariantDefinition(context, bomObjectId);
		return formVariantDefinitionHeader(context, mapListVariantDefinition, strColumnList, isColorwayMode, bShowInDialog);
	}

}
