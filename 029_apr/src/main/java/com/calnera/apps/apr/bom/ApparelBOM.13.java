package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ApparelBOM {

	@SuppressWarnings("unchecked")
	public JSONObject canRawMaterialRemovedOrReplaced(Context context, HttpServletRequest request,
			ServletContext servletContext) throws Exception {
		JSONObject object = new JSONObject();
		try {

			request.getSession(false);
			String materialType = request.getParameter("materialType");
			String groupType = request.getParameter("groupType");
			String ctxProductType = request.getParameter("ctxProductType");
			String productId = request.getParameter("productId");
			// if user selected existing with same type having alternate during replace.
			String strActualMaterialType = request.getParameter("strActualMaterialType");
			String isReplaceSelectedWithAlternate = request.getParameter("isReplaceSelectedWithAlternate");

			// get operation cannot be performed check.
			DomainObject productDO = DomainObject.newInstance(context, productId);
			String productTypeInfo = productDO.getInfo(context, ApparelDomainConstants.SELECT_PRODUCT_TYPE);
			// Falls back to the request's ctxProductType when the product has no stored product
			// type.
			String productType = UIUtil.isNotNullAndNotEmpty(productTypeInfo) ? productTypeInfo : ctxProductType;
			boolean[] ctg = checkRemoveConditions(context, request, servletContext);
			object.put("canBeRemovedOrReplaced", ctg[0]);
			object.put("isReplaceAlert", ctg[1]);

			// get filter to filter unwanted material type or policy versions.
			String inclusionGroups = "";
			String exclusionGroups = "";
			// If either parameter is empty, both filter groups stay empty strings.
			if (UIUtil.isNotNullAndNotEmpty(materialType) && UIUtil.isNotNullAndNotEmpty(groupType)) {
				String materialTypeAlias = FrameworkUtil.getAliasForAdmin(context, "type", materialType, true);
				Set<String> inclusionSets = new HashSet<>();
				Set<String> exclusionSets = new HashSet<>();
				MapList mplClassification = ConfigurationUtil.getApplicableRawMaterialForReplace(context, materialTypeAlias,
						ApparelUtil.getParentProductTypes(context, productType), groupType);
				for (int i = 0; i < mplClassification.size(); i++) {
					Map classificationMap = (Map) mplClassification.get(i);
					// When replacing with an alternate, only the selected material type is
					// allowed, not the configured inclusion list. Exclusions are still merged from
					// every classification.
					if (UIUtil.isNotNullAndNotEmpty(isReplaceSelectedWithAlternate) && "true".equals(isReplaceSelectedWithAlternate))
						inclusionSets.add(materialType);
					else
						inclusionSets.addAll((List<String>) classificationMap.get("inclusionList"));
					exclusionSets.addAll((List<String>) classificationMap.get("exclusionList"));
				}
				// TBD is dropped so it never appears in the TYPES filter.
				inclusionSets.remove(ApparelDomainConstants.TYPE_TBD);

				String includedGroupString = convertListToString(inclusionSets);
				// If the inclusion set is empty, the caller's strActualMaterialType is used
				// instead. For example, a set that held only TYPE_TBD is empty after the removal
				// above.
				inclusionGroups = includedGroupString.length() > 0 ? includedGroupString : strActualMaterialType;
				exclusionGroups = convertListToString(exclusionSets);
			}

			// The response carries filterOption only when materialType is given.
			if (!UIUtil.isNullOrEmpty(materialType)) {
				if (materialType.contains(" ")) {
					// The underscore rewrite runs after the inclusion set was built, so only the
					// pack and set filter sees the rewritten name; inclusionGroups keeps the name
					// as the request sent it.
					materialType = materialType.replaceAll(" ", "_");
				}

				String filterMQL = "";
				if (productType.equals(ApparelDomainConstants.TYPE_PRODUCT_PACK)
						|| productType.equals(ApparelDomainConstants.TYPE_PRODUCT_SET)) {
					// Filter layout is "TYPES=<types>:Type!=<excluded>|<table>|<excluded policy>".
					// Pack and set products filter on their own material type rather than the
					// inclusion groups.
					filterMQL = "TYPES=" + materialType + ":" + "Type!=" + exclusionGroups + "|"
							+ "FAOFabricSearchResults" + "|" + "policy_Version";
				} else {
					filterMQL = "TYPES=" + inclusionGroups + ":" + "Type!=" + exclusionGroups;

					filterMQL = filterMQL + "|" + EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Action.DefaultTable") + "|"
							+ EnoviaResourceBundle.getProperty(context, "emxApparel.BOM.Action.DefaultExcludePolicy");
				}

				object.put("filterOption", filterMQL);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The stack trace is printed and the exception rethrown, so callers still see the
			// failure.
			throw ex;
		}

		return object;
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> findProductIdAndVariantInfo(Context context, 
			String objectId, String bomType) throws Exception {
		
		Map<String, String> bomVariantInfoMap = new HashMap<String, String>();
		bomVariantInfoMap.put("objectId", objectId);
		bomVariantInfoMap.put("bomVariantId", null);
		bomVariantInfoMap.put("sExplictVariantName", "");
		
		if (bomType != null && "BomVariant".equals(bomType)) {
			String bomVariantObjectId = objectId;
			StringList selectables = new StringList(3);
			selectables.addElement("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
			selectables.addElement("name");
			DomainObject doVariantObject = DomainObject.newInstance(context, bomVariantObjectId);
			Map mapVariantInfo = doVariantObject.getInfo(context, selectables);
			String sObjectId = (String) mapVariantInfo
					.get("to[" + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");
			String sExplictVariantName = (String) mapVariantInfo.get("name");
			
			// Falls back to the passed id when no object is connected through the BOM variant
			// relationship.
			bomVariantInfoMap.put("objectId", sObjectId != null && !"".equals(sObjectId) ? sObjectId : objectId);
			bomVariantInfoMap.put("bomVariantId", bomVariantObjectId);
			bomVariantInfoMap.put("sExplictVariantName", sExplictVariantName);
		}
		return bomVariantInfoMap;
	}
	
	@SuppressWarnings("unchecked")
	private void processPackAndSetForCostingWhileLoadingBOM(Context context, String objectId) throws Exception {
		String selectIsProductPackKindOfProduct = "type.kindof[" + ApparelDomainConstants.TYPE_PRODUCTS + "]";
		MapList productList = getAllBOMForProduct(context, objectId);
		Set<String> containedPackIds = new HashSet<String>();
		for (int i = 0; i < productList.size(); i++) {
			Map<String, String> cMap = (Map<String, String>) productList.get(i);
			String isPrdKindOfProduct = (String) cMap.get(selectIsProductPackKindOfProduct);
			String sPrdExcluReq = (String) cMap.get(ApparelDomainConstants.SELECT_FLAG_COMPUTE_PRECOST);
			if ("TRUE".equals(isPrdKindOfProduct) && "TRUE".equals(sPrdExcluReq)) {
				containedPackIds.add(cMap.get("id"));
			}
		}

		for (String submittedPackId : containedPackIds) {
			Map<String, String> objectIdTableMap = new HashMap<String, String>();
			objectIdTableMap.put("objectId", submittedPackId);
			JPO.invoke(context, "FAOemxProductCost", null, "computePrecostProduct", JPO.packArgs(objectIdTableMap));

		}
	}
	
	@SuppressWarnings("unchecked")
	private void updateCacheWhileLoadingBOM(Context context, String cacheSuffix) throws Exception {
		MapList BOMRelMapList = new MapList();
		HashMap allRawMaterialToClrway = new HashMap();
		HashMap<String, HashMap> allColorPrintWashData = new HashMap();
		HashMap<String, StringList> allPrintToImageData = new HashMap();
		HashMap allRawMatToSizeRecordData = new HashMap();
		HashMap allSizeToFinishData = new HashMap();
		HashMap RawMatSubcompLinkData = new HashMap();
		HashMap operationMap = new HashMap();
		MapList applicableColorLibMapList = new MapList();
		CacheUtil.setCacheObject(context, "BOMData" + cacheSuffix, BOMRelMapList);
		CacheUtil.setCacheObject(context, "allRawMaterialToClrwayData" + cacheSuffix, allRawMaterialToClrway);
		CacheUtil.setCacheObject(context, "operationMap" + cacheSuffix, operationMap);
		CacheUtil.setCacheObject(context, "applicableColorLibMap" + cacheSuffix, applicableColorLibMapList);
		CacheUtil.setCacheObject(context, "allColorPrintWashDataMap" + cacheSuffix, allColorPrintWashData);
		CacheUtil.setCacheObject(context, "allPrintToImageData" + cacheSuffix, allPrintToImageData);
		CacheUtil.setCacheObject(context, "allRawMatToSizeRecordData" + cacheSuffix, allRawMatToSizeRecordData);
		CacheUtil.setCacheObject(context, "allSizeToFinishData" + cacheSuffix, allSizeToFinishData);
		CacheUtil.setCacheObject(context, "RawMatSubcompLinkData" + cacheSuffix, RawMatSubcompLinkData);
	}
	
	@SuppressWarnings("unchecked")
	private MapList getVariantDefinition(Context context, String bomType, String bomVariantObjectId,
			String objectId) throws Exception {
		MapList variantDefinition = new MapList();
		if ("BomVariant".equals(bomType) && bomVariantObjectId != null) {
			variantDefinition = getVariantDefinition(context, bomVariantObjectId);
		} else if (bomType != null && !"BOMTemplate".equals(bomType)) {
			StringList assignedDimensionNames = CFFUtil.getDimensionFiltersForBOMDisplay(context, objectId);
			StringList selectStmts = new StringList();
			selectStmts.addElement("type");
			selectStmts.addElement("name");
			selectStmts.addElement("revision");
			selectStmts.addElement("id");
			// Loads every dimension option object; the assigned-name filter is applied afterwards
			// in memory.
			MapList dimensionOptionsList = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_DIMENSION_OPTION,
					"*", "", selectStmts);
			if ("ALL_BOM_VIEW".equals(bomType)) {
				for (int count = 0; count < dimensionOptionsList.size(); count++) {
					Map dimOpMap = (Map) dimensionOptionsList.get(count);
					String revision = (String) dimOpMap.get("revision");
					String dimensionName = (String) dimOpMap.get("name");
					if (assignedDimensionNames.contains(dimensionName) && "ALL".equals(revision)) {
						variantDefinition.add(dimOpMap);
					}
				}
			} else {
				for (int count = 0; count < dimensionOptionsList.size(); count++) {
					Map dimOpMap = (Map) dimensionOptionsList.get(count);
					String revision = (String) dimOpMap.get("revision");
					String dimensionName = (String) dimOpMap.get("name");
					if (assignedDimensionNames.contains(dimensionName) && "BASE".equals(revision)) {
						variantDefinition.add(dimOpMap);
					}
				}
			}
		}
		return variantDefinition;
	}

	/**
	 * True only when productStates exactly equals one entry of the comma-separated final-state
	 * property.
	 */
	public static boolean isProductFinalized(Context context, String productStates) throws Exception {

		try {
			StringList productFinalStates = FrameworkUtil
					.split(EnoviaResourceBundle.getProperty(context, "emxApparel.Product.FinalState"), ",");
			if (productFinalStates.contains(productStates)) {
				return true;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean isColorConnectedToTrimSize(Context context, StringList sizeRecordIdList, String productId,
			StringList trimSizeList) throws Exception {
		StringList selectList = new StringList();
		selectList.add("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
		selectList.add("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "]");

		DomainObject doProduct = DomainObject.newInstance(context, productId);
		StringList objectSelects = new StringList();
		objectSelects.add("from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].id");
		Map mapSizeRecord = doProduct.getInfo(context, objectSelects);
		StringList tempList = (StringList) mapSizeRecord.get("from[" + ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD + "].id");
		String strSelectedSizeRecord = (String) tempList.get(0);

		if (UIUtil.isNotNullAndNotEmpty(strSelectedSizeRecord) && sizeRecordIdList.contains(strSelectedSizeRecord)) {
			String[] objectIds = { strSelectedSizeRecord };
			if (objectIds != null) {
				MapList mapList = DomainRelationship.getInfo(context, objectIds, selectList);

				if (mapList != null) {
					for (Iterator it = mapList.iterator(); it.hasNext();) {
						Map rMap = (Map) it.next();
						// The select gives a String for one connected finish and a StringList for
						// several, so both shapes are handled.
						if (rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id") instanceof String) {
							String finishId = (String) rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
							if (UIUtil.isNotNullAndNotEmpty(finishId))
								trimSizeList.add(finishId);
						} else if (rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id") instanceof StringList) {
							StringList finishIdList = (StringList) rMap.get("frommid["
									+ ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "].to.id");
							if (finishIdList != null) {
								for (Iterator iterator = finishIdList.iterator(); iterator.hasNext();) {
									String string = (String) iterator.next();
									trimSizeList.add(string);
								}
							}
						}
						// Returns on the first row. trimSizeList is already filled by then, and
						// the result is whether the size-finish relationship value equals "true",
						// ignoring case.
						return ((String) rMap.get("frommid[" + ApparelDomainConstants.RELATIONSHIP_SIZE_FINISH + "]")).equalsIgnoreCase("true");
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void getAvailableColorsForRawMaterial(Context context, String cacheSuffix, JSONObject object,
			String rawMaterialId, String colorOption) throws Exception {
		StringList rmInfo = getdestinationRawMaterialInfo(context, rawMaterialId);
		Map allRawMaterialToColorway = (Map) CacheUtil.getCacheObject(context,
				"allRawMaterialToClrwayData" + cacheSuffix);
		Map allRawMatToSizeRecordData = (Map) CacheUtil.getCacheObject(context,
				"allRawMatToSizeRecordData" + cacheSuffix);
		Map allSizeToFinishData = (Map) CacheUtil.getCacheObject(context, "allSizeToFinishData" + cacheSuffix);
		MapList applicableColorLibMapList = (MapList) CacheUtil.getCacheObject(context,
				"applicableColorLibMap" + cacheSuffix);

		// Every raw material id passed here needs an entry in the size-record cache, or this
		// lookup fails.
		StringList al = (StringList) ((HashMap) allRawMatToSizeRecordData.get(rawMaterialId)).get("Sizes");

		JSONArray colorArray;
		switch (colorOption) {
		case "1":
			if (al != null && al.size() > 0 && !al.isEmpty()) {
				String strSelectedSize = getDestinationSelectedTrimSize(context, rawMaterialId, al);
				if (UIUtil.isNotNullAndNotEmpty(strSelectedSize)) {
					// Size finishes are keyed by the raw material id followed directly by the size
					// id.
					Object colorList = allSizeToFinishData.get(rawMaterialId + strSelectedSize);
					if (colorList instanceof List) {
						JSONArray colorArr = pushListItemsToJSONArray(((StringList) colorList));
						object.put(rawMaterialId + "_ApplicableColors", colorArr);
					} else if (colorList instanceof String) {
						String strColor = (String) colorList;
						StringList alColorList = new StringList();
						alColorList.add(strColor);
						JSONArray colorArr = pushListItemsToJSONArray((alColorList));
						object.put(rawMaterialId + "_ApplicableColors", strColor);
					}
					// Once a selected size is found, this returns without falling back to the
					// colorway data, even if the size-finish key holds nothing.
					return;
				}
			}
			Object colorList = allRawMaterialToColorway.get(rawMaterialId);
			if (colorList instanceof List) {
				colorArray = pushListItemsToJSONArray(
						((StringList) allRawMaterialToColorway.get(rawMaterialId)));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			} else if (colorList instanceof String) {
				String strColor = (String) allRawMaterialToColorway.get(rawMaterialId);
				StringList alColorList = new StringList(1);
				alColorList.add(strColor);
				colorArray = pushListItemsToJSONArray((alColorList));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			}
			break;
		case "2":
		case "3":
			StringList selectedColorList = new StringList();
			for (Iterator it = applicableColorLibMapList.iterator(); it.hasNext();) {
				Map classificationMap = (Map) it.next();
				String type = (String) classificationMap.get("type");
				// The fabric check comes first, so a type that is kind of both fabric and trim
				// gets fabric colors.
				if (rmInfo.contains("FabricTRUE")) {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR) || type.equals(ApparelDomainConstants.TYPE_WASH)
							|| type.equals(ApparelDomainConstants.TYPE_PRINT))
						selectedColorList.add(classificationMap.get("id"));
				} else if (rmInfo.contains("TrimTRUE")) {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR) || type.equals(ApparelDomainConstants.TYPE_TRIM_FINISH))
						selectedColorList.add(classificationMap.get("id"));
				} else {
					if (type.equals(ApparelDomainConstants.TYPE_COLOR))
						selectedColorList.add(classificationMap.get("id"));
				}
			}
			colorArray = pushListItemsToJSONArray((selectedColorList));
			object.put(rawMaterialId + "_ApplicableColors", colorArray);
			break;
		case "4":
			Object colorLibList = allRawMaterialToColorway.get(rawMaterialId);
			if (colorLibList instanceof List) {
				JSONArray colorArrForLib = pushListItemsToJSONArray(
						((StringList) allRawMaterialToColorway.get(rawMaterialId)));
				object.put(rawMaterialId + "_ApplicableColors", colorArrForLib);
			} else if (colorLibList instanceof String) {
				String strColor = (String) allRawMaterialToColorway.get(rawMaterialId);
				StringList alColorList = new StringList(1);
				alColorList.add(strColor);
				colorArray = pushListItemsToJSONArray((alColorList));
				object.put(rawMaterialId + "_ApplicableColors", colorArray);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The trim size attribute on the EBOM relationship is stored as "Type|Name|Revision"; any
	 * other part count yields null. Only the first query hit is used, and it is returned only if
	 * its id is in trimSizeList.
	 */
	private String getDestinationSelectedTrimSize(Context context, String strRawMaterialId, StringList trimSizeList)
			throws MatrixException {

		DomainObject dObj = DomainObject.newInstance(context, strRawMaterialId);
		String strStorage = dObj.getInfo(context,
				"to[" + ApparelDomainConstants.RELATIONSHIP_EBOM + "]." + ApparelDomainConstants.SELECT_TRIM_SIZE + ".value");

		String[] arrLibraryDetails = ApparelUtil.splitStringToArray(strStorage, "|");
		if (arrLibraryDetails.length == 3) {// [Type, Name, Revision]
			// Get the size object id using Query.
			Query query = new Query();
			query.open(context);
			query.setBusinessObjectType(arrLibraryDetails[0]); // size Type
			query.setBusinessObjectName(arrLibraryDetails[1]);// size Name
			query.setBusinessObjectRevision(arrLibraryDetails[2]);// size Revision
			BusinessObjectList boList = query.evaluate(context);
			query.close(context);
			if (boList != null && !boList.isEmpty()) {
				String strObjectIDOfSelectedSize = ((BusinessObject) boList.get(0)).getObjectId(context);
				if (trimSizeList.contains(strObjectIDOfSelectedSize)) {
					return strObjectIDOfSelectedSize;
				}
			}
		}
		return null;
	}

	/**
	 * Returns two strings built from the kind-of flags, for example "FabricTRUE" and "TrimFALSE".
	 * A missing select concatenates to "Fabricnull".
	 */
	private StringList getdestinationRawMaterialInfo(Context context, String destinationObjectId)
			throws FrameworkException {
		StringList destinationSelectList = new StringList(2);
		StringList rmInfo = new StringList(2);
		destinationSelectList.add("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC + "]");
		destinationSelectList.add("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]");
		DomainObject destinationDO = DomainObject.newInstance(context, destinationObjectId);
		Map destinationMap = destinationDO.getInfo(context, destinationSelectList);
		rmInfo.add("Fabric" + destinationMap.get("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC + "]"));
		rmInfo.add("Trim" + destinationMap.get("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]"));
		return rmInfo;
	}

	/**
	 * True only when the property value is exactly "2".
	 */
	public static boolean isSeasonalLibraryConnectedMaterialAddToBOM(Context context) throws Exception {
		try {
			String seasonalLibraryConnectedMaterialListOption = EnoviaResourceBundle.getProperty(context,
					"emxApparel.BOM.material.Option");
			
			if (!"2".equals(seasonalLibraryConnectedMaterialListOption)) {
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}

	/**
	 * The property is read as a comma-separated type list.
	 */
	public static StringList getSeasonalLibraryNotConnectedMaterialList(Context context) throws Exception {
		StringList seasonalLibraryNotConnectedMaterialList = new StringList();
		try {
			seasonalLibraryNotConnectedMaterialList = FrameworkUtil.split(
					EnoviaResourceBundle.getProperty(context, "emxApparel.SeasonalLibrary.NotConnected.Type"), ",");
		} catch (Exception ex) {
			throw ex;
		}
		return seasonalLibraryNotConnectedMaterialList;
	}
}
