package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ApparelBOM {

	public String prepareXMLForAdd(Context context, HashMap inputData, HttpServletRequest request, ServletContext servletContext) throws Exception {
		StringBuffer treeXML = new StringBuffer();
		request.getHeader("Accept-Language");
		String strresourceBundle = "emxApparelAcceleratorStringResource";
		try {
			String[] excludeIds = request.getParameterValues("emxTableRowId");
			String[] emxTableRowIdActual = request.getParameterValues("emxTableRowIdActual");
			if (excludeIds != null) {
				treeXML.append("<mxRoot>");
				treeXML.append("<action>");
				treeXML.append("add");
				treeXML.append("</action>");
				treeXML.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");
				String jpoMethodName = request.getParameter("customParam");
				String className = "";
				String methodName = "";
				HashMap requestMap = new HashMap();
				if (!UIUtil.isNullOrEmpty(jpoMethodName) && jpoMethodName.contains(":") && isConfiguredCustomParamJPO(context, jpoMethodName)) {
					StringTokenizer tokenizer = new StringTokenizer(jpoMethodName, ":");
					className = tokenizer.nextToken();
					methodName = tokenizer.nextToken();
					Enumeration enu = request.getParameterNames();
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						if ("emxTableRowId".equals(paramName) && "emxTableRowIdActual".equals(paramName)) {
							continue;
						}
						requestMap.put(paramName, request.getParameter(paramName));
					}
				}
				String parentOId = request.getParameter("productId");
				String relName = request.getParameter("srcDestRelName");
				String materialTypeFromTree = request.getParameter("materialType");
				String groupType = request.getParameter("groupType");
				String sortOrder = request.getParameter("latestSortOrder");
				String pasteBelowToRow = request.getParameter("referenceNode");

				CacheUtil.setCacheObject(context, "operationMap" + parentOId, new HashMap());

				String strTableRowIds[] = new String[excludeIds.length];

				for (int i = 0; i < excludeIds.length; i++) {
					// strip a leading separator
					if (excludeIds[i].indexOf("|") == 0) {
						excludeIds[i] = excludeIds[i].substring(1);
					}
					// keep only the object id in front of the first separator
					if (excludeIds[i].indexOf("|") >= 0)
						strTableRowIds[i] = excludeIds[i].substring(0, excludeIds[i].indexOf("|"));
					else
						strTableRowIds[i] = excludeIds[i];
				}
				int size = strTableRowIds.length;

				double lastSelectedSortOrder = 0.0;
				if (sortOrder != null && !"".equals(sortOrder)) {
					if ("NaN".equals(sortOrder)) {
						sortOrder = "1.0";
					}
					lastSelectedSortOrder = Double.parseDouble(sortOrder) + size - 1;
				}

				StringList busSelectable = new StringList();
				busSelectable.addElement(DomainConstants.SELECT_ID);
				busSelectable.addElement(DomainConstants.SELECT_TYPE);
				MapList elementInfo = (MapList) DomainObject.getInfo(context, strTableRowIds, busSelectable);

				Map argumentMap = new HashMap();
				argumentMap.put("request", requestMap);
				argumentMap.put("strTableRowIds", excludeIds);
				argumentMap.put("emxTableRowIdActual", emxTableRowIdActual);
				argumentMap.put("pid", parentOId);
				MapList customAttributeList = null;

				if (!UIUtil.isNullOrEmpty(className) && !UIUtil.isNullOrEmpty(methodName)) {
					MapList tempList = (MapList) JPO.invoke(context, className, null, methodName, JPO.packArgs(argumentMap), MapList.class);
					customAttributeList = tempList != null ? tempList : new MapList();
				}
				for (int k = (elementInfo.size() - 1); k >= 0; k--) {
					Map bomInfo = (Map) elementInfo.get(k);
					String tempId = (String) bomInfo.get(DomainConstants.SELECT_ID);

					if (!materialTypeFromTree.equals(ApparelDomainConstants.TYPE_PRODUCTS)) {
						Map argsMap = new HashMap();
						argsMap.put("rawMaterialType", (String) bomInfo.get(DomainConstants.SELECT_TYPE));
						materialTypeFromTree = (String) JPO.invoke(context, "FAOemxRawMaterial", null, "getMaterialType", JPO.packArgs(argsMap), String.class);
					}
					Map matchedMap = getMatchedMap(tempId, customAttributeList, false);

					matchedMap.remove("Identifier");
					matchedMap.remove("Material_Type");
					matchedMap.remove("Group_Type");
					matchedMap.remove("Sort");

					treeXML.append("<item oid=\"");
					treeXML.append(tempId);
					treeXML.append("\" relId=\"\"");
					treeXML.append(" pid=\"");
					treeXML.append(parentOId);
					treeXML.append("\"");
					treeXML.append(" pasteBelowToRow=\"");
					treeXML.append(pasteBelowToRow + "\"");
					treeXML.append(" relType=\"");
					treeXML.append(relName);
					treeXML.append("\">");
					treeXML.append("<column name= \"Material_Type\">");
					treeXML.append(materialTypeFromTree);
					treeXML.append("</column>");

					treeXML.append("<column name= \"Group_Type\">");
					treeXML.append(groupType);
					treeXML.append("</column>");

					treeXML.append("<column name= \"Identifier\">");
					treeXML.append(getTimestamp());
					treeXML.append("</column>");

					treeXML.append("<column name= \"Sort\">");
					treeXML.append(lastSelectedSortOrder);
					treeXML.append("</column>");
					lastSelectedSortOrder--;
					updateXMLForCustomAttribute(matchedMap, treeXML);
					treeXML.append("</item>");
				}
				treeXML.append("</data>");
				treeXML.append("</mxRoot>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return treeXML.toString();
	}

	public String prepareXMLForAddFromClipboard(Context context, HttpServletRequest request) throws Exception {
		DomainObject domainObj = DomainObject.newInstance(context, request.getParameter("objectId"));
		String showSizeCategoryMatrix = "false";
		StringList slSelectable = new StringList();
		slSelectable.add(DomainConstants.SELECT_NAME);
		slSelectable.add(DomainConstants.SELECT_TYPE);
		slSelectable.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		StringList slProductType = new StringList();
		Map pmcProductInfoMap = domainObj.getInfo(context, slSelectable);
		String strProductType = (String) pmcProductInfoMap.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		String strType = (String) pmcProductInfoMap.get(DomainConstants.SELECT_TYPE);
		if (UIUtil.isNotNullAndNotEmpty(strProductType)) {
			slProductType.addAll(ApparelUtil.split(strProductType, ","));
		} else {
			slProductType.add(strType);
		}
		if (domainObj.isKindOf(context, ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
			showSizeCategoryMatrix = "true";
		} else if (domainObj.isKindOf(context, ApparelDomainConstants.TYPE_BOM_TEMPLATE)) {
			StringList slTemplateProductType = ApparelUtil.split(
					domainObj.getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_PRODUCT_TYPE), ",");
			for (int i = 0; i < slTemplateProductType.size(); i++) {
				if (mxType.isOfParentType(context, (String) slTemplateProductType.get(i), ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS)) {
					showSizeCategoryMatrix = "true";
					break;
				}

			}

		}
		String emxTableRowId[] = request.getParameterValues("CollectionItems");
		if (null == emxTableRowId) {
			emxTableRowId = (String[]) request.getAttribute("CollectionItems");
		}
		if (null == emxTableRowId) {
			String emxTableRowIdTemp[] = (String[]) request.getParameterValues("emxTableRowId");
			int size = emxTableRowIdTemp.length;
			emxTableRowId = new String[size];
			StringTokenizer stIds = null;
			for (int i = 0; i < size; i++) {
				stIds = new StringTokenizer(emxTableRowIdTemp[i], "|");
				String stId = (String) stIds.nextToken();
				emxTableRowId[i] = stId;
			}
		}

		// resolve group type and material type of each pasted object
		String strGroupType[] = new String[emxTableRowId.length];
		String strMaterialType[] = new String[emxTableRowId.length];

		DomainObject doObj = null;
		StringList slObjectSelects = new StringList();
		slObjectSelects.addElement(DomainConstants.SELECT_ID);
		slObjectSelects.addElement(DomainConstants.SELECT_TYPE);
		slObjectSelects.addElement("type.derived");
		slObjectSelects.addElement(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
		for (int i = 0; i < emxTableRowId.length; i++) {
			doObj = DomainObject.newInstance(context, emxTableRowId[i]);
			Map map = doObj.getInfo(context, slObjectSelects);
			String sRelType = (String) map.get(DomainConstants.SELECT_TYPE);
			String isKindOfProduct = (String) map.get(ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_PRODUCTS);
			String strProductType1 = "";
			for (int j = 0; j < slProductType.size(); j++) {
				strProductType1 = (String) slProductType.get(j);
				if (ConfigurationUtil.isValidRawMaterialForPoduct(context, strProductType1, sRelType))
					break;
			}
			Map grpMaterialMap = ConfigurationUtil.getGroupTypeAndMaterialTypeForRawMaterial(context, strProductType1, sRelType);
			strGroupType[i] = (String) grpMaterialMap.get("groupType");
			strMaterialType[i] = (String) grpMaterialMap.get("materialType");
			if ("TRUE".equals(isKindOfProduct)) {
				strGroupType[i] = ApparelDomainConstants.TYPE_PRODUCTS;
				strMaterialType[i] = ApparelDomainConstants.TYPE_PRODUCTS;
			}
		}

		StringBuffer treeXML = new StringBuffer();
		request.getHeader("Accept-Language");
		String strresourceBundle = "emxApparelAcceleratorStringResource";
		try {
			if (emxTableRowId != null) {
				treeXML.append("<mxRoot>");
				treeXML.append("<action>");
				treeXML.append("add");
				treeXML.append("</action>");
				treeXML.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

				String result = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
				byte[] bytes = result.getBytes("UTF-8");
				ByteArrayInputStream is = new ByteArrayInputStream(bytes);
				Properties properties = new Properties();
				properties.load(is);

				String userSelectedTable = request.getParameter("userSelectedTable");
				if (UIUtil.isNullOrEmpty(userSelectedTable) || "true".equals(showSizeCategoryMatrix)) {
					userSelectedTable = "BOMColorView";
				}
				Boolean table = userSelectedTable.equals("BOMColorView");
				String jpoMethodName = "";
				// read the custom JPO for the selected table from the configuration page
				if (table.equals(true)) {
					jpoMethodName = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
				} else {
					jpoMethodName = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
				}
				String className = "";
				String methodName = "";
				HashMap requestMap = new HashMap();
				if (!UIUtil.isNullOrEmpty(jpoMethodName) && jpoMethodName.contains(":")) {
					StringTokenizer tokenizer = new StringTokenizer(jpoMethodName, ":");
					className = tokenizer.nextToken();
					methodName = tokenizer.nextToken();
					Enumeration enu = request.getParameterNames();
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						if ("emxTableRowId".equals(paramName) && "emxTableRowIdActual".equals(paramName)) {
							continue;
						}
						requestMap.put(paramName, request.getParameter(paramName));
					}
				}

				String parentOId = request.getParameter("productId");
				String relName = request.getParameter("srcDestRelName");
				String sSortObject = request.getParameter("latestSortOrder");
				String rowIdObject = request.getParameter("lastRowIds");

				// parse the sort order per group type
				if (sSortObject.contains("\\") || sSortObject.contains("%27")) {
					sSortObject = sSortObject.replaceAll("%27", "'");
					sSortObject = sSortObject.replaceAll("\\\\", "");
				}
				JSONObject sortJSON = new JSONObject(sSortObject);

				// parse the last row id per group type
				if (rowIdObject.contains("\\") || rowIdObject.contains("%27")) {
					rowIdObject = rowIdObject.replaceAll("%27", "'");
					rowIdObject = rowIdObject.replaceAll("\\\\", "");
				}
				JSONObject rowIdJSON = new JSONObject(rowIdObject);
				String pasteBelowToRow[] = new String[strGroupType.length];

				double lastSelectedSortOrder = 0.0;
				String[] emxTableRowIdActual = new String[strGroupType.length];

				Map operationMap = (Map) CacheUtil.getCacheObject(context, "operationMap" + parentOId);
				if (operationMap != null) {
					operationMap.clear();
					CacheUtil.setCacheObject(context, "operationMap" + parentOId, operationMap);
				}
				// increase the group type specific sort order by one for each pasted object
				int size = emxTableRowId.length;
				double lastSelectedSortOrderTemp = 0.0;
				for (int i = 0; i < size; i++) {

					lastSelectedSortOrderTemp = Double.parseDouble(sortJSON.getString(strGroupType[i]));

					lastSelectedSortOrderTemp = lastSelectedSortOrderTemp + 1;
					sortJSON.put(strGroupType[i], lastSelectedSortOrderTemp);

				}

				String[] emxTableRowIdTemp = request.getParameterValues("emxTableRowId");
				String[] templateEmxTableRowIdTemp = request.getParameterValues("emxTableRowIdActual");

				Map argumentMap = new HashMap();
				argumentMap.put("request", requestMap);
				argumentMap.put("pid", parentOId);
				argumentMap.put("strTableRowIds", emxTableRowIdTemp);
				argumentMap.put("emxTableRowIdActual", templateEmxTableRowIdTemp);
				argumentMap.put("collectionItemList", emxTableRowId);
				MapList customAttributeList = null;

				if (!UIUtil.isNullOrEmpty(className) && !UIUtil.isNullOrEmpty(methodName)) {
					MapList tempList = (MapList) JPO.invoke(context, className, null, methodName, JPO.packArgs(argumentMap), MapList.class);
					customAttributeList = tempList != null ? tempList : new MapList();
				}

				for (int k = (emxTableRowId.length - 1); k >= 0; k--) {
					String tempId = emxTableRowId[k];
					// row id to paste the object below
					pasteBelowToRow[k] = rowIdJSON.getString(strGroupType[k]);

					// group type specific sort order
					double sortVal = Double.parseDouble(sortJSON.getString(strGroupType[k]));
					sortVal = sortVal - 1;

					Map matchedMap = getMatchedMap(tempId, customAttributeList, false);

					matchedMap.remove("Identifier");
					matchedMap.remove("Material_Type");
					matchedMap.remove("Group_Type");
					matchedMap.remove("Sort");

					treeXML.append("<item oid=\"");
					treeXML.append(tempId);
					treeXML.append("\" relId=\"\"");
					treeXML.append(" pid=\"");
					treeXML.append(parentOId);
					treeXML.append("\"");
					treeXML.append(" pasteBelowToRow=\"");
					treeXML.append(pasteBelowToRow[k] + "\"");
					treeXML.append(" relType=\"");
					treeXML.append(relName);
					treeXML.append("\">");
					treeXML.append("<column name= \"Material_Type\">");
					treeXML.append(strMaterialType[k]);
					treeXML.append("</column>");
					treeXML.append("<column name= \"Group_Type\">");
					treeXML.append(strGroupType[k]);
					treeXML.append("</column>");
					treeXML.append("<column name= \"Sort\">");
					treeXML.append(sortVal);
					treeXML.append("</column>");
					sortJSON.put(strGroupType[k], sortVal);

					treeXML.append("<column name= \"Identifier\">");
					treeXML.append(getTimestamp());
					treeXML.append("</column>");

					updateXMLForCustomAttribute(matchedMap, treeXML);
					treeXML.append("</item>");
				}
				treeXML.append("</data>");
				treeXML.append("</mxRoot>");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return treeXML.toString();
	}

	private HashMap getPMDTMInfo(Context context, String connectionId, HttpServletRequest request, ServletContext servletContext) throws Exception {
		HashMap columnInfo = new HashMap();
		try {
			String productId = request.getParameter("productId");
			MapList bomInfo = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			Iterator itr = bomInfo.iterator();
			while (itr.hasNext()) {
				Map info = (Map) itr.next();
				String tempRelId = (String) info.get("id[connection]");
				if (connectionId.equals(tempRelId)) {
					String isPrimaryMaterial = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL + "]");
					String isDyeToMatch = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH + "]");
					String sortOrder = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]");
					String componentLocation = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");

					String netUsage = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
					String quantity = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_QUANTITY + "]");
					String groupType = (String) info.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE + "]");

					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL, isPrimaryMaterial);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH, isDyeToMatch);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_SORT_ORDER, sortOrder);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION, componentLocation);

					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_NET_USAGE, netUsage);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_QUANTITY, quantity);
					columnInfo.put(ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE, groupType);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return columnInfo;
	}

	public boolean[] checkRemoveConditions(Context context, HttpServletRequest request, ServletContext application) throws Exception {
		try {
			boolean[] allowedAction = new boolean[2];
			boolean canRemove = true;

			boolean raisingReplaceAlert = false;
			String operation = request.getParameter("operation");
			String productId = request.getParameter("productId");
			// get the bom data from the cache
			MapList bomList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			if (bomList == null || bomList.size() == 0) {
				prePopulateCCAList(context, request, application);
				bomList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + productId);
			}

			// relationship ids of the removed or replaced objects
			String removedOrReplacedRawMaterialRelIds = request.getParameter("removedOrReplacedRawMaterialRelIds");
			request.getParameter("removedRawMaterialIds");
			StringList removedRelIDs = new StringList();
			if (removedOrReplacedRawMaterialRelIds.indexOf("|") > 0) {
				removedRelIDs = ApparelUtil.split(removedOrReplacedRawMaterialRelIds, "|");
			} else {
				removedRelIDs.add(removedOrReplacedRawMaterialRelIds);
			}
			Iterator itr = bomList.iterator();
			boolean iterate = true;
			while (itr.hasNext()) {
				Map bomMap = (Map) itr.next();
				String bomRelId = (String) bomMap.get("id[connection]");
				// check whether the object is being removed or not
				if (removedRelIDs.contains(bomRelId)) {
					String tempstr = "";
					if ("remove".equals(operation)) {
						tempstr = (String) bomMap.get("CanRemove");
					} else if ("replace".equals(operation)) {
						tempstr = (String) bomMap.get("CanReplace");
						String isReplaceAlert = (String) bomMap.get("isReplaceAlert");
						if ("true".equalsIgnoreCase(isReplaceAlert)) {
							raisingReplaceAlert = true;
							iterate = false;
						}
					}

					if ("false".equalsIgnoreCase(tempstr)) {
						canRemove = false;
						iterate = false;
					}
				}
				if (!iterate)
					break;
			}
			if ("remove".equals(operation) && canRemove == true) {
				Map operationMap = (Map) CacheUtil.getCacheObject(context, "operationMap" + productId);
				for (int i = 0; i < removedRelIDs.size(); i++) {
					String relId = (String) removedRelIDs.get(i);
					if (!UIUtil.isNullOrEmpty(relId)) {
						operationMap.put("operation" + relId, "deleteFromBOMDimension");
					}
				}
				CacheUtil.setCacheObject(context, "operationMap" + productId, operationMap);
			}

			allowedAction[0] = canRemove;
			allowedAction[1] = raisingReplaceAlert;

			return allowedAction;
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			e.printStackTrace();
			throw e;
		}

	}

	private static boolean isConfiguredCustomParamJPO(Context context, String jpoMethodName) throws Exception {
		String result = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(result.getBytes("UTF-8")));
		return jpoMethodName.equals(properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC"))
				|| jpoMethodName.equals(properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes"));
	}

	public void synchUpBaseAndVersionBOM(Context context, String baseProductId, String versionProductId) throws Exception {
		try {
			Map argsMap = new HashMap();
			argsMap.put("baseProductId", baseProductId);
			argsMap.put("versionProductId", versionProductId);
			JPO.invoke(context, "FAOUpdateBOM", null, "synchUpBaseAndVersionBOM", JPO.packArgs(argsMap), Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
