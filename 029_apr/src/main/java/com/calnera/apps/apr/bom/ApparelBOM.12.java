package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.common.util.ComponentsUIUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.SetUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class ApparelBOM {

	/**
	 * Reports exceptional materials whenever the full BOM list and the base BOM list for the
	 * product differ in size. Only the counts are compared, never the entries themselves.
	 */
	public JSONObject getAllAndBaseBOMData(Context context,
			HttpServletRequest request, String productId) throws Exception {
		JSONObject allAndBaseBOM = new JSONObject();
		MapList bomListwithViewTransient = new MapList();
		boolean isExceptionalMaterialExists = false;
		bomListwithViewTransient = getAllBOMForProduct(context, productId);
		MapList baseBOMListWithViewTransient = getBaseBOMForProduct(context,
				productId);
		if (bomListwithViewTransient.size() != baseBOMListWithViewTransient
				.size()) {
			isExceptionalMaterialExists = true;
		}
		allAndBaseBOM.put("isExceptionalMaterialExists",
				isExceptionalMaterialExists);
		return allAndBaseBOM;
	}

	/**
	 * Returns the first kind that matches in the if-chain below. When the object is kind of none
	 * of them, "type" is the empty string.
	 */
	public JSONObject getTypeOfMaterialForImage(Context context,
			HttpServletRequest request, String materialId) throws Exception {
		JSONObject material = new JSONObject();
		String type = "";
		StringList selectStmts = new StringList();
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_FABRIC
				+ "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_TRIM + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PACKAGING + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_LABEL
				+ "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_FINISHING + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM_FINISH + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_GRAPHIC
				+ "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRINT_GROUP + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCTS + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCT_BRIEF + "]");
		selectStmts.add("type.kindof["
				+ ApparelDomainConstants.TYPE_CUSTOMER_CHOICE + "]");
		selectStmts.add("type.kindof[" + ApparelDomainConstants.TYPE_WASH + "]");
		DomainObject materialObj = DomainObject.newInstance(context, materialId);
		Map resultMap = materialObj.getInfo(context, selectStmts);

		String isTypeOfFabric = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_FABRIC + "]");
		String isTypeOfTrim = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM + "]");
		String isTypeOfPackaging = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PACKAGING + "]");
		String isTypeOfLabel = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_LABEL + "]");
		String isTypeOfFinishing = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_FINISHING + "]");
		String isTypeOfTrimFinish = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_TRIM_FINISH + "]");
		String isTypeOfGraphic = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_GRAPHIC + "]");
		String isTypeOfPrintGroup = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRINT_GROUP + "]");
		String isTypeOfProducts = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCTS + "]");
		String isTypeOfProductBrief = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_PRODUCT_BRIEF + "]");
		String isTypeOfCustomerChoice = (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_CUSTOMER_CHOICE + "]");
		String isTypeOfWash =  (String) resultMap.get("type.kindof["
				+ ApparelDomainConstants.TYPE_WASH + "]");

		// When an object is kind of several of these types, the order of this chain decides the
		// result, not the order of the select list. For example, Label is tested before Packaging
		// and Graphic before Trim Finish.
		if ("TRUE".equals(isTypeOfFabric))
			type = ApparelDomainConstants.TYPE_FABRIC;
		else if ("TRUE".equals(isTypeOfTrim))
			type = ApparelDomainConstants.TYPE_TRIM;
		else if ("TRUE".equals(isTypeOfLabel))
			type = ApparelDomainConstants.TYPE_LABEL;
		else if ("TRUE".equals(isTypeOfPackaging))
			type = ApparelDomainConstants.TYPE_PACKAGING;
		else if ("TRUE".equals(isTypeOfGraphic))
			type = ApparelDomainConstants.TYPE_GRAPHIC;
		else if ("TRUE".equals(isTypeOfTrimFinish))
			type = ApparelDomainConstants.TYPE_TRIM_FINISH;
		else if ("TRUE".equals(isTypeOfPrintGroup))
			type = ApparelDomainConstants.TYPE_PRINT_GROUP;
		else if ("TRUE".equals(isTypeOfProducts))
			type = ApparelDomainConstants.TYPE_PRODUCTS;
		else if ("TRUE".equals(isTypeOfProductBrief))
			type = ApparelDomainConstants.TYPE_PRODUCT_BRIEF;
		else if ("TRUE".equals(isTypeOfCustomerChoice))
			type = ApparelDomainConstants.TYPE_CUSTOMER_CHOICE;
		else if ("TRUE".equals(isTypeOfWash))
			type = ApparelDomainConstants.TYPE_WASH;
		material.put("type", type);
		return material;

	}

	/**
	 * The userEnteredSize parameter holds either a "||"-separated value whose third field is the
	 * object id, or "type|name|revision". Any other form leaves the answer false.
	 */
	public JSONObject validateTrimSize(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject trimObject = new JSONObject();
		String trimIdList = request.getParameter("userEnteredSize");
		boolean isValidTrimSize = false;

		try {
			// The "||" form must be tested first because such a value also contains "|" and would
			// otherwise be split as type|name|revision.
			if (trimIdList.indexOf("||") > -1) {
				String trimId = ApparelUtil
						.splitStringToArray(trimIdList, "||")[2];
				DomainObject trimObj = DomainObject.newInstance(context, trimId);
				String trimSize = (String) trimObj.getInfo(context,
						ApparelDomainConstants.SELECT_TRIM_SIZE);
				if (!UIUtil.isNullOrEmpty(trimSize)) {
					isValidTrimSize = true;
				} else {
					isValidTrimSize = false;
				}
			} else if (trimIdList.indexOf("|") > -1) {
				// Only the revision is trimmed before the lookup; type and name are used as
				// entered, in the context's vault.
				String vaultSymName = context.getVault().getName();
				String[] trimDet = trimIdList.split("\\|");
				String type = trimDet[0];
				String name = trimDet[1];
				String revision = trimDet[2];
				DomainObject trimObj = new DomainObject(new BusinessObject(
						type, name, revision.trim(), vaultSymName));
				String trimSize = (String) trimObj.getInfo(context,
						ApparelDomainConstants.SELECT_TRIM_SIZE);
				if (!UIUtil.isNullOrEmpty(trimSize)) {
					isValidTrimSize = true;
				} else {
					isValidTrimSize = false;
				}
			}
		} catch (Exception e) {
			// A missing parameter, too few fields or an object that cannot be found all end here,
			// so the caller sees false instead of an error.
			isValidTrimSize = false;
			e.printStackTrace();
		}

		trimObject.put("isValidTrimSize", isValidTrimSize);
		return trimObject;
	}

	/**
	 * Writes one column element per map key. The companion keys "<key>_isHTML" and
	 * "<key>_ActualValue" change how that key's column is written. A null map appends nothing.
	 */
	private void updateXMLForCustomAttribute(Map customInfo, StringBuffer xmlBuffer) {
		if (customInfo != null) {
			Set keySet = customInfo.keySet();
			for (Object keyObj : keySet) {
				String key = (String) keyObj;
				boolean isHTML = "true".equals(customInfo.get(key + "_isHTML"));
				String keyValue = (String) customInfo.get(key);
				if (isHTML) {// For HTML
					xmlBuffer.append("<column name= \"" + key + "\" isHTML=\"true\">");
					xmlBuffer.append(keyValue);
					xmlBuffer.append("</column>");
				} else {
					String actual = (String) key + "_ActualValue";
					if (customInfo.containsKey(actual)) {// Getting 'actual' from "XXX_ActualValue" key
						String actualStringValue = (String) customInfo.get(actual);
						xmlBuffer.append("<column name=\"" + key + "\" actual=\"" + actualStringValue + "\">");
						xmlBuffer.append(keyValue);
						xmlBuffer.append("</column>");
					} else {
						xmlBuffer.append("<column name=\"" + key + "\">");
						xmlBuffer.append(keyValue);
						xmlBuffer.append("</column>");
					}
				}
			}
		}
	}
	
	/**
	 * Uses only the first selected table row. The initial relId value is always replaced by that
	 * row's id, and the display value is the row's name.
	 */
	public Map processingSPProductFamilyCol(Context context,HttpServletRequest req) throws Exception {
		String relId = "blank||invalid||" + ApparelDomainConstants.TYPE_COLOR;
		String[] emxTableRowIds = req.getParameterValues("emxTableRowId");
		String[] emxTableRowId = ComponentsUIUtil.getSplitTableRowIds(emxTableRowIds);
		relId = emxTableRowId[0];
		DomainObject productPlan = DomainObject.newInstance(context,
				emxTableRowId[0]);
		String colorwayNumber = "";
		String season = "";
		colorwayNumber = productPlan.getInfo(context,"name");
		Map sp = new HashMap();
		sp.put("actualValue",relId);
		sp.put("displayValue",colorwayNumber);
		return sp;
	}

	/**
	 * Lists the immediate derivatives of the raw material type, sorted and without TBD, as one
	 * comma-separated string. Graphic is appended last in every case, even when the query fails.
	 */
	public JSONObject getAllTypeOfRawMaterials(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject typesOfRawMaterial = new JSONObject();

		StringBuffer rmTypeList = new StringBuffer();
		try {
			String tRMListinFormat = MqlUtil.mqlCommand(context,
					"list type $1 select $2 dump",
					new String[] { ApparelDomainConstants.TYPE_RAW_MATERIAL,
							"immediatederivative" });
			String tRMList[] = null;
			// The command can return the literal text "null" or nothing, and then no split is
			// done.
			if (!tRMListinFormat.equals("null") && !tRMListinFormat.equals("")) {
				tRMList = tRMListinFormat.split(",", 0);
			}
			String sPageLanguage = context.getSession().getLanguage();
			// This uses String natural order, so names sort by character code and uppercase
			// letters come before lowercase.
			Arrays.sort(tRMList);
			for (int i = 0; i < tRMList.length; i++) {
				if (!ApparelDomainConstants.TYPE_TBD.equals(tRMList[i])) {
					rmTypeList.append(tRMList[i]);
					if (i != tRMList.length)
						rmTypeList.append(",");
				}
			}
		} catch (Exception cfEx) {
			cfEx.printStackTrace();
		}
		rmTypeList.append("," + ApparelDomainConstants.TYPE_GRAPHIC);
		typesOfRawMaterial.put("rmTypesInclusionList", rmTypeList);
		return typesOfRawMaterial;

	}

	/**
	 * True only when the entered section exactly equals one of the comma-separated names. Case and
	 * surrounding spaces are significant.
	 */
	public JSONObject checkBOMSectionUniqueness(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject checkBOM = new JSONObject();
		boolean isSectionPresent = false;
		String productId = request.getParameter("productType");
		String sectionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredSection = request.getParameter("userEnteredSection");
		String bomSectionName = request.getParameter("bomSectionName");

		try {
			List<String> bomSectionNames = ApparelUtil.split(bomSectionName,
					",");
			if (bomSectionNames.contains(userEnteredSection))
				isSectionPresent = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkBOM.put("isSectionPresent", isSectionPresent);

		return checkBOM;
	}

	/**
	 * True when at least one comma-separated entry appears in both the entered rows and the
	 * exclusion list.
	 */
	public JSONObject checkBOMExclusionList(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject excludeData = new JSONObject();
		boolean isSameMaterial = false;
		String productId = request.getParameter("productType");
		String exculuionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredExclusionRows = request
				.getParameter("userEnteredValue");
		String rawMaterialExclusion = request
				.getParameter("rawMaterialExclusion");

		List<String> userEntered = ApparelUtil.split(userEnteredExclusionRows,
				",");
		StringList userList = new StringList();
		for (int i = 0; i < userEntered.size(); i++) {
			userList.add(userEntered.get(i));
		}
		StringList exclusionRows = ApparelUtil.split(rawMaterialExclusion,
				",");
		try {
			StringList tempList = exclusionRows;
			// tempList is the same list as exclusionRows, not a copy, so this narrows
			// exclusionRows itself.
			tempList.retainAll(userList);
			if (tempList.size() > 0)
				isSameMaterial = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		excludeData.put("isSameMaterialPresent", isSameMaterial);

		return excludeData;
	}

	/**
	 * True when at least one comma-separated entry appears in both the entered rows and the
	 * inclusion list.
	 */
	public JSONObject checkBOMInclusionList(Context context,
			HttpServletRequest request) throws Exception {
		JSONObject inclusionData = new JSONObject();
		boolean isSameMaterial = false;
		String productId = request.getParameter("productType");
		String inclusionSchemaName = PropertyUtil.getSchemaProperty(context,
				productId);
		String userEnteredInclusionRows = request
				.getParameter("userEnteredValue");
		String inclusionMaterialId = request.getParameter("inclusionMaterial");
		List userEntered = ApparelUtil.split(userEnteredInclusionRows, ",");
		StringList userList = new StringList();
		for (int i = 0; i < userEntered.size(); i++) {
			userList.add((String) userEntered.get(i));
		}
		try {
			StringList inclusionList = ApparelUtil.split(inclusionMaterialId, ",");
			StringList tempList = inclusionList;
			// tempList is the same list as inclusionList, so retainAll narrows inclusionList
			// itself.
			tempList.retainAll(userList);
			if (tempList.size() > 0)
				isSameMaterial = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		inclusionData.put("isSameMaterialPresent", isSameMaterial);

		return inclusionData;
	}
	
	/**
	 * Answers with two parallel arrays: member ids and their display text, kept index-aligned.
	 * Both arrays are empty when no objectId is given.
	 */
	public JSONObject getClipBoardData(Context context,
			HttpServletRequest request) throws Exception {
		
		String strRelationship =  EnoviaResourceBundle.getProperty(context, "emxApparel.Clipboard.Display");
		String strExcludeStates = EnoviaResourceBundle.getProperty(context, "emxApparel.Clipboard.DisplayChoice.ExcludeStates");
		StringList excludeStateList = new StringList();
		if(UIUtil.isNotNullAndNotEmpty(strExcludeStates)) { 
			excludeStateList.addAll(ApparelUtil.split(strExcludeStates , ","));
		}
		StringList strRels = ApparelUtil.split(strRelationship, ",");
		JSONObject result = new JSONObject();
		JSONArray json = new JSONArray();
		JSONArray jsonDisplay = new JSONArray();
		StringList objValue = new StringList();
		StringList displayValue = new StringList();

		MapList lstMoveNode = new MapList();
		String objectId = request.getParameter("objectId");
		if (objectId == null || objectId.equals("")) {
			result.put("CollectionItemsIdList", json);
			result.put("CollectionItemsNameList", jsonDisplay);
			return result;
		}
		String collectionName = request.getParameter("CollectionName");
		Map collectionMap = null;
		MapList SetList = SetUtil.getCollections(context);
		for (int j = 0; j < SetList.size(); j++) {
			collectionMap = (Map) SetList.get(j);
			if (collectionName.equals(collectionMap.get("id"))) {
				break;
			}
		}

		boolean isConnectedTotheColor = false;
		StringList lstStrConnectedColors = new StringList();
		int intTotalConnectColors = 0;
		getSeasonalLibraryNotConnectedMaterialList(context);
		// In this mode a member is offered only if it is available for a color of the product.
		// Colors come from the planned product, and from the dropped product only when the planned
		// side has none. No colors gives an empty answer.
		if (isSeasonalLibraryConnectedMaterialAddToBOM(context)) {
			isConnectedTotheColor = true;
			final DomainObject dom = DomainObject.newInstance(context, objectId);
			final StringList planableSL = dom
					.getInfoList(
							context,
							"to["
									+ ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT
									+ "].businessobject.from["
									+ ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS
									+ "].to.id");
			lstStrConnectedColors.addAll(planableSL);
			if (lstStrConnectedColors.size() == 0) {
				final StringList droppableSL = dom
						.getInfoList(
								context,
								"to["
										+ ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT
										+ "].businessobject.from["
										+ ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS
										+ "].to.id");
				lstStrConnectedColors.addAll(droppableSL);
			}
			intTotalConnectColors = lstStrConnectedColors.size();
			if (intTotalConnectColors == 0) {
				result.put("CollectionItemsIdList", json);
				result.put("CollectionItemsNameList", jsonDisplay);
				return result;
			}
		}
		String collectionItem = (String) collectionMap.get("name");
		StringList strRelsToName1 = null;
		StringList objSelect = new StringList();
		objSelect.add("id");
		objSelect.add("policy");
		objSelect.add("type");
		objSelect.add("current");
		objSelect.add(ApparelDomainConstants.SELECT_GENDER_CLASS);
		objSelect.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		objSelect.add(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
		objSelect.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		Map mapType = new HashMap();
		// For each configured clipboard kind, selects its kindof flag and its display selectables.
		// mapType keeps the display selectables per kind for building member labels.
		for (int i = 0; i < strRels.size(); i++) {
			String strRel = (String) strRels.get(i);
			String kindofType = PropertyUtil.getSchemaProperty(strRel);
			objSelect.add("type.kindof[" + kindofType + "]");
			strRelsToName1 = ApparelUtil.split(EnoviaResourceBundle.getProperty(context,
					"emxApparel.Clipboard.DisplayChoice." + strRel), ",");
			objSelect.addAll(strRelsToName1);
			mapType.put(strRel, strRelsToName1);
		}

		MapList lstMapSet = SetUtil.getMembers(context, collectionItem,
				objSelect);
		StringList slSelectName = new StringList();
		String objectId1 = "";
		String objectId2 = "";
		String valueDisplay = "";
		DomainObject domBaseProduct = DomainObject.newInstance(context,
				objectId);
		StringList productType = new StringList();
		Map objMap = domBaseProduct.getInfo(context, objSelect);
		String typeValue = (String) objMap
				.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		// The product type attribute may hold several comma-separated types. When it is empty, the
		// object's own type is used.
		if (UIUtil.isNotNullAndNotEmpty(typeValue)) {
			productType.addAll(ApparelUtil.split(typeValue, ","));
		} else {
			productType.add((String) objMap.get("type"));
		}
		String slRelList = "to["
				+ ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS
				+ "].from.id";
		// This is added after the base product was read, so only members fetch it. Registering it
		// in the static multi-value list makes getInfo return every connected id. The entry stays
		// registered for later calls.
		objSelect.add(slRelList);
		DomainObject.MULTI_VALUE_LIST.add(slRelList);

		String isProductSet = (String) objMap
				.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCT_SET);
		String genderClassValue = (String) objMap
				.get(ApparelDomainConstants.SELECT_GENDER_CLASS);
		for (int k = 0; k < lstMapSet.size(); k++) {

			Map objSet = (Map) lstMapSet.get(k);
			StringBuffer displayValueBuff = new StringBuffer();
			objectId1 = (String) objSet.get("id");
			String typeValueComma = (String) objSet.get("type");
			String kindof;
			String kindofType1 = "";
			for (int i1 = 0; i1 < productType.size(); i1++) {
				if (ConfigurationUtil.isValidRawMaterialForPoduct(context,
						(String) productType.get(i1), typeValueComma)) {

					DomainObject dom = DomainObject.newInstance(context,
							objectId1);
					objMap = dom.getInfo(context, objSelect);

					String isRM = (String) objMap
							.get("type.kindof["
									+ ApparelDomainConstants.TYPE_RAW_MATERIAL
									+ "]");
					String collectionItemCurrentState = (String) objMap
							.get("current");
					// A member in an excluded state skips to the next product type.
					if (excludeStateList.size() > 0
							&& excludeStateList
									.contains(collectionItemCurrentState)) {
						continue;
					}

					String strCurrentPolicy = (String) objMap.get("policy");
					String isGraphic = (String) objMap
							.get("type.kindof["
									+ ApparelDomainConstants.TYPE_GRAPHIC + "]");

					String isKindOf = "FALSE";
					// The first configured kind the member belongs to wins, and its display
					// selectables are used below.
					for (int z = 0; z < strRels.size(); z++) {
						String strRel = (String) strRels.get(z);
						kindof = PropertyUtil.getSchemaProperty(strRel);
						kindofType1 = strRel;
						isKindOf = (String) objMap.get("type.kindof["
								+ kindof + "]");
						if ("TRUE".equalsIgnoreCase(isKindOf)) {
							break;
						}
					}

					if ("TRUE".equalsIgnoreCase(isKindOf)
							&& !ApparelDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT
									.equalsIgnoreCase(strCurrentPolicy)) {
						// Style specific components are not added from the clipboard to the product BOM
						StringList availableRMList = ApparelUtil.convertObjectToStringList(objMap.get(slRelList));
						// The member must have an Available Materials link from at least one
						// connected color. With no such link at all it is skipped.
						if (isConnectedTotheColor) {
							if (availableRMList == null) {
								continue;
							}
							int recordCount = 0;
							for (int x = 0; x < intTotalConnectColors; x++) {
								String strConnectedColor = (String) lstStrConnectedColors.get(x);
								if (availableRMList.contains(strConnectedColor)) {
									recordCount++;
								}
							}
	
							if (recordCount == 0) {
								continue;
							}
						}
						StringList collectionToAdd = (StringList) mapType
								.get(kindofType1);
						// Labels are read from the member data fetched with the collection, joined
						// with ":". For example, values "A" and "1" give "A:1".
						for (int m = 0; m < collectionToAdd.size(); m++) {
							valueDisplay = (String) objSet.get(collectionToAdd
									.get(m));
							displayValueBuff.append(valueDisplay);
							if (m != collectionToAdd.size() - 1)
								displayValueBuff.append(":");
						}

						// This guard keeps a member from being listed twice when it is valid for
						// several product types.
						if (!objValue.contains(objectId1)) {
							objValue.add(objectId1);
							displayValue.add(displayValueBuff);
						}
					}
					continue;
				} else if ("TRUE".equals(isProductSet)) {
					DomainObject dom1 = DomainObject.newInstance(context,
							objectId1);
					objMap = dom1.getInfo(context, objSelect);
					typeValueComma = (String) objMap.get("type");
					boolean isKindOfProducts = "TRUE"
							.equals((String) objMap
									.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS));
					// The type must be other than product set, product pack and product family
					boolean isAllowed = !typeValueComma
							.equals(ApparelDomainConstants.TYPE_PRODUCT_SET)
							&& !typeValueComma
									.equals(ApparelDomainConstants.TYPE_PRODUCT_PACK)
							&& !typeValueComma
									.equals(ApparelDomainConstants.TYPE_PRODUCT_FAMILY);
					if (isKindOfProducts && isAllowed
							&& ((String) objMap
									.get(ApparelDomainConstants.SELECT_GENDER_CLASS))
									.equals(genderClassValue)) {
						objValue.add(objectId1);
						displayValueBuff.append((String) objSet.get("type"));
						displayValueBuff.append(" : ");
						displayValueBuff.append((String) objSet.get("name"));
						displayValueBuff.append(" : ");
						displayValueBuff.append((String) objSet.get("revision"));
						displayValue.add(displayValueBuff);
					}
				} else if (objValue.contains(objectId1)) {
					int indexOfObj = objValue.indexOf(objectId1);
					objValue.remove(indexOfObj);
					displayValue.remove(indexOfObj);
				}
				// The first product type that is not valid for the member ends its check
				break;
			}
		}
		
		// Index i of the id list always matches index i of the display list.
		for (int i1 = 0; i1 < objValue.size(); i1++) {
			json.put((String) objValue.get(i1));
			jsonDisplay.put((StringBuffer) displayValue.get(i1));
		}
		result.put("CollectionItemsIdList", json);
		result.put("CollectionItemsNameList", jsonDisplay);
		return result;

	}
	/**
	 * Joins entries with commas and no trailing separator, so ["a","b"] gives "a,b". A null
	 * collection gives "".
	 */
	private String convertListToString(Collection<String> list)
			throws Exception {
		StringBuffer retStringBuffer = new StringBuffer();
		if (null != list) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				if (retStringBuffer.length() > 0) {
					retStringBuffer.append(",");
				}
				retStringBuffer.append(iterator.next());
			}
		}
		return retStringBuffer.toString();
	}
}
