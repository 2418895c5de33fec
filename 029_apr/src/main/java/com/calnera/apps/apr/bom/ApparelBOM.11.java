package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.BOMSnapshotUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableIndented;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONObject;
import com.calnera.servlet.Framework;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ApparelBOM {

    /**
     * This method is used to check whether the material connection is inherited from base specification
     * 
     * 
     * @param context
     * @param request
     * @param servletContext
     * @return
     * @throws Exception
     */
    public JSONObject isInheritedMaterial(Context context, HttpServletRequest request, ServletContext servletContext)
            throws Exception {
        JSONObject jsonValue = new JSONObject();
        String strProductId = (String) request.getParameter("productId");
        String strMPRelIds = (String) request.getParameter("identifiers");
        String[] strIdentifiersArray = strMPRelIds.split("\\|");
        String strRowIds = (String) request.getParameter("rowIds");
        String[] strRowIdsArray = strRowIds.split("\\|");
        MapList relBusObjPageList = (MapList) CacheUtil.getCacheObject(context, "BOMData" + strProductId);
        if (relBusObjPageList == null || relBusObjPageList.size() == 0) {
            prePopulateCCAList(context, request, servletContext);
        }
        for (int i = 0; i < strIdentifiersArray.length; i++) {
            boolean isBaseSpec = false;
            String currentIdentifier = strIdentifiersArray[i];
            for (Object object : relBusObjPageList) {
                Map relBusObjMap = (Map) object;
                String identifier = (String) relBusObjMap.get(ApparelDomainConstants.SELECT_IDENTIFIER);
                if (identifier != null && identifier.equals(currentIdentifier)) {
                    String strIsBaseSpecific = (String) relBusObjMap
                            .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_BASE_SPECIFIC + "]");
                    isBaseSpec = new Boolean(strIsBaseSpecific).booleanValue();
                    break;
                }
            }
            jsonValue.put(strRowIdsArray[i], isBaseSpec);
        }

        return jsonValue;
    }

    /**
     * Gets the group types array.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param request
     *            the request holding the productId and emxTableRowId parameters
     * @param infoList
     *            the info list
     * @return the group types array
     * @throws Exception
     *             the exception
     */
    private String[] getGroupTypes(Context context, HttpServletRequest request, MapList infoList) throws Exception {
        String productId = (String) request.getParameter("productId");
        String[] strRowIdActuals = (String[]) request.getParameterValues("emxTableRowId");
        DomainObject domainObject = DomainObject.newInstance(context, productId);
        domainObject.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);
        int lengthOfRowIds = strRowIdActuals.length;
        String[] groupTypes = new String[lengthOfRowIds];
        for (int i = 0; i < lengthOfRowIds; i++) {
            groupTypes[i] = (String) ((Map) infoList.get(i)).get(ApparelDomainConstants.SELECT_GROUP_TYPE);
        }
        return groupTypes;
    }

    private void getLatestSortOrderIDs(JSONObject latestSortOrder, String[] groupTypes) throws Exception {
        for (int i = 0; i < groupTypes.length; i++) {
            double latestVal = Double.parseDouble(latestSortOrder.getString(groupTypes[i]));
            latestSortOrder.put(groupTypes[i], latestVal + 1);
        }
    }

    /**
     * This method would construct Required XML for the add Existing material to Connection
     * 
     * @param context
     * @param request
     * @return
     * @throws Exception
     */
    public String prepareXMLForAddFromExisting(Context context, HttpServletRequest request) throws Exception {

        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<mxRoot>");
        xmlBuffer.append("<action>");
        xmlBuffer.append("add");
        xmlBuffer.append("</action>");
        xmlBuffer.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

        String productId = request.getParameter("productId");
        String relName = request.getParameter("srcDestRelName");

        String latestSortOrderStr = (String) request.getParameter("latestSortOrder");
        String userSelectedTable = (String) request.getParameter("userSelectedTable");
        String[] rowIds = (String[]) request.getParameterValues("emxTableRowId");
        String[] actualIds = (String[]) request.getParameterValues("emxTableRowIdActual");
        String selectedIds = (String) request.getParameter("lastRowIds");
        if (latestSortOrderStr.contains("\\") || latestSortOrderStr.contains("%27")) {
            latestSortOrderStr = latestSortOrderStr.replaceAll("%27", "'");
            latestSortOrderStr = latestSortOrderStr.replaceAll("\\\\", "");
        }

        JSONObject latestSortOrderJSON = new JSONObject(latestSortOrderStr);
        if (selectedIds.contains("\\") || selectedIds.contains("%27")) {
            selectedIds = selectedIds.replaceAll("%27", "\"");
            selectedIds = selectedIds.replaceAll("\\\\", "");
        }
        JSONObject selectedIdsJSON = new JSONObject(selectedIds);
        String customParams = (String) request.getParameter("customParam");
        StringTokenizer stLocalToken = null;
        String strJPOName = "";
        String strMethodName = "";
        HashMap columnHashMap = new HashMap();
        if (!UIUtil.isNullOrEmpty(customParams) && customParams.contains(":")) {
            stLocalToken = new StringTokenizer(customParams, ":");
            strJPOName = stLocalToken.nextToken();
            strMethodName = stLocalToken.nextToken();
            Enumeration enumFormFields = request.getParameterNames();
            while (enumFormFields.hasMoreElements()) {
                String parameterName = (String) enumFormFields.nextElement();
                if ("emxTableRowId".equals(parameterName) && "emxTableRowIdActual".equals(parameterName))
                    continue;
                columnHashMap.put(parameterName, request.getParameter(parameterName));
            }
        }
        try {
            int lengthOfRowIds = rowIds.length;
            String[] strMPRowIds = new String[lengthOfRowIds];
            String[] strCCRowIds = new String[lengthOfRowIds];
            StringList objectSelect = new StringList();
            for (int i = 0; i < lengthOfRowIds; i++) {
                StringList rowIdList = ApparelUtil.split(rowIds[i], "|");
                strMPRowIds[i] = (String) rowIdList.get(0);
                strCCRowIds[i] = (String) rowIdList.get(1);
            }
            MapList sizeColumns = CFFUtil.getSizeColumns(context, productId);
            objectSelect.add("id");
            objectSelect.add("to.id");
            objectSelect.add("to.relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].from.id");
            objectSelect.add("attribute[" + DomainObject.ATTRIBUTE_QUANTITY + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_MATERIAL_TYPE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
            objectSelect.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]");
            MapList infoList = DomainRelationship.getInfo(context, strMPRowIds, objectSelect);
            infoList.sort("attribute[" + ApparelDomainConstants.ATTRIBUTE_SORT_ORDER + "]", "descending", "real");
            String trimSize = "";

            String[] temp_groupTypes = getGroupTypes(context, request, infoList);
            getLatestSortOrderIDs(latestSortOrderJSON, temp_groupTypes);
            MapList bomData = null;
            Map programMap = new HashMap();
            programMap.put("request", columnHashMap);
            programMap.put("strTableRowIds", rowIds);
            programMap.put("emxTableRowIdActual", actualIds);
            programMap.put("pid", productId);
            if (!UIUtil.isNullOrEmpty(strJPOName) && !UIUtil.isNullOrEmpty(strMethodName)) {
                MapList result = (MapList) JPO.invoke(context, strJPOName, null, strMethodName,
                        JPO.packArgs(programMap), MapList.class);
                bomData = (result != null) ? result : (new MapList());
            }
            for (int i = 0; i < lengthOfRowIds; i++) {
                String relID = (String) ((Map) infoList.get(i)).get("id");
                String sizeID = "";
                Map existingObject = ((Map) infoList.get(i));
                String material = (String) existingObject.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);
                Map customAttributeMap = getMatchedMap(relID, bomData, true);
                customAttributeMap.remove("Identifier");
                customAttributeMap.remove("Material_Type");
                customAttributeMap.remove("Group_Type");
                String quantity = (customAttributeMap.containsKey("Quantity"))
                        ? (String) customAttributeMap.get("Quantity")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_QUANTITY + "]");
                customAttributeMap.remove("Quantity");
                String netusage = (customAttributeMap.containsKey("Usage"))
                        ? (String) customAttributeMap.get("Usage")
                        : customAttributeMap.containsKey("Usage") ? (String) customAttributeMap.get("Usage")
                                : (String) ((Map) infoList.get(i))
                                        .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_NET_USAGE + "]");
                customAttributeMap.remove("Usage");
                String trimSizeAttr = (customAttributeMap.containsKey("Trim Size"))
                        ? (String) customAttributeMap.get("Trim Size")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
                customAttributeMap.remove("Trim Size");
                String location = (customAttributeMap.containsKey("Location"))
                        ? (String) customAttributeMap.get("Location")
                        : (String) ((Map) infoList.get(i))
                                .get("attribute[" + ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
                customAttributeMap.remove("Location");
                double tempLatestSort = 0;
                tempLatestSort = Double.parseDouble(latestSortOrderJSON.getString(temp_groupTypes[i]));
                customAttributeMap.remove("Sort");
                double sort = tempLatestSort - 1;

                xmlBuffer.append("<item");
                xmlBuffer.append(" oid=\"");
                // graphic materials take the object on the from side of the Product EBOM connection
                if (ApparelDomainConstants.TYPE_GRAPHIC.equals(material))
                    xmlBuffer.append((String) ((Map) infoList.get(i))
                            .get("to.relationship[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_EBOM + "].from.id"));
                else
                    xmlBuffer.append((String) ((Map) infoList.get(i)).get("to.id"));
                xmlBuffer.append("\"");
                xmlBuffer.append(" relId=\"\"");
                xmlBuffer.append(" pid=\"");
                xmlBuffer.append(productId);
                xmlBuffer.append("\"");

                xmlBuffer.append(" pasteBelowToRow=\"");
                xmlBuffer.append(selectedIdsJSON.getString(temp_groupTypes[i]) + "\"");

                xmlBuffer.append(" relType=\"");
                xmlBuffer.append(relName);
                xmlBuffer.append("\">");

                xmlBuffer.append("<column name=\"Material_Type\">");
                xmlBuffer.append(material);
                xmlBuffer.append("</column>");

                xmlBuffer.append("<column name=\"Group_Type\">");
                xmlBuffer.append(temp_groupTypes[i]);
                xmlBuffer.append("</column>");

                xmlBuffer.append("<column name=\"Sort\">");
                xmlBuffer.append(sort);
                xmlBuffer.append("</column>");
                latestSortOrderJSON.put(temp_groupTypes[i], sort);

                if (!UIUtil.isNullOrEmpty(netusage)) {
                    xmlBuffer.append("<column name=\"Usage\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(netusage, true));
                    xmlBuffer.append("</column>");
                }

                if (!UIUtil.isNullOrEmpty(location)) {
                    xmlBuffer.append("<column name=\"Location\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(location, true));
                    xmlBuffer.append("</column>");
                }

                if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                    // the trim size attribute holds type|name|revision of the size object
                    StringList temp = ApparelUtil.split(trimSizeAttr, "|");
                    String result = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5",
                            (String) temp.get(0), (String) temp.get(1), (String) temp.get(2), "id", "|");
                    StringList relSpecIDList = ApparelUtil.split(result, "|");
                    sizeID = (String) relSpecIDList.get(3);
                    DomainObject domObject = DomainObject.newInstance(context, sizeID);
                    trimSize = domObject.getInfo(context,
                            "attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
                }

                if ("BOMColorView".equals(userSelectedTable) || UIUtil.isNullOrEmpty(userSelectedTable)) {
                    if (!UIUtil.isNullOrEmpty(quantity)) {
                        xmlBuffer.append("<column name=\"Quantity\">");
                        xmlBuffer.append(quantity);
                        xmlBuffer.append("</column>");

                    }

                    if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                        StringBuffer trimSizeValue = new StringBuffer(16);
                        trimSize = ApparelUtil.prepareStrXMLCompatible(trimSize, false);
                        trimSizeValue.append(trimSize);
                        trimSizeValue.append("||");
                        trimSizeValue.append("true");
                        trimSizeValue.append("||");
                        trimSizeValue.append(sizeID);
                        xmlBuffer.append("<column name= \"Size\" actual=\"" + trimSizeValue.toString() + "\" >");
                        xmlBuffer.append(trimSize);
                        xmlBuffer.append("</column>");
                    }
                } else if ("BOMSizeView".equals(userSelectedTable)) {
                    // adding the quantitiy for BOM Size View against the size columns

                    for (int j = 0; j < sizeColumns.size(); j++) {
                        String attName = (String) ((Map) sizeColumns.get(j)).get("name");
                        attName = FrameworkUtil.getAliasForAdmin(context, "attribute", attName, true);

                        if (!UIUtil.isNullOrEmpty(quantity)) {
                            xmlBuffer.append("<column name=\"Quantity_" + attName + "\">");
                            xmlBuffer.append(quantity);
                            xmlBuffer.append("</column>");
                        }

                        if (!UIUtil.isNullOrEmpty(trimSizeAttr)) {
                            xmlBuffer.append("<column name= \"TrimSize_" + attName + "\" actual=\"" + trimSizeAttr
                                    + "\" >");
                            xmlBuffer.append(trimSize);
                            xmlBuffer.append("</column>");
                        }
                    }

                }
                xmlBuffer.append("<column name=\"Identifier\">");
                xmlBuffer.append(getTimestamp());
                xmlBuffer.append("</column>");
                updateXMLForCustomAttribute(customAttributeMap, xmlBuffer);
                xmlBuffer.append("</item>");

            }
            xmlBuffer.append("</data>");
            xmlBuffer.append("</mxRoot>");
        } catch (Exception e) {
            throw e;
        }
        return xmlBuffer.toString();
    }

    private Map getMatchedMap(String rowId, MapList customAttribute, boolean isAddExisting) {
        Map currentBOMMap = new HashMap();
        if (customAttribute != null) {
            for (int i = 0; i < customAttribute.size(); i++) {
                currentBOMMap = (Map) customAttribute.get(i);
                String connectionId = null;
                if (isAddExisting) {
                    connectionId = (String) currentBOMMap.get("id[connection]");
                } else {
                    connectionId = (String) currentBOMMap.get("id");
                }
                if (connectionId != null && connectionId.equals(rowId)) {
                    return currentBOMMap;
                }
            }
        }
        return currentBOMMap;
    }

    public static String getViewByTableName(String tableName) throws Exception {
        if (tableName != null && tableName.indexOf("~") > 0) {
            tableName = tableName.split("\\~")[1];
        }
        if ("FAOProductBOM_Edit".equals(tableName) || "FAOProductBOMDefault_Edit".equals(tableName)) {
            return "BOMColorView";
        } else if ("FAOProductBOMSizeView_Edit".equals(tableName)) {
            return "BOMSizeView";
        } else {
            return "invalid";
        }
    }

    public String processBOMSnapshotURL(Context context, HttpServletRequest request, ServletContext servletContext)
            throws Exception {
        try {
            long start = System.currentTimeMillis();

            String strParamValue = " ";
            String strTableName = (String) request.getParameter("selectedTable");
            String strSnapshotId = (String) request.getParameter("objectId");
            DomainObject snapshotObject = DomainObject.newInstance(context, strSnapshotId);

            String encoding = Framework.getCharacterEncoding(request);
            String strProductId = BOMSnapshotUtil.getProductIdBySnapshotId(context, strSnapshotId);

            StringList objectSelects = new StringList(6);
            objectSelects.addElement(DomainConstants.SELECT_TYPE);
            objectSelects.addElement(DomainConstants.SELECT_CURRENT);
            objectSelects.addElement(ApparelDomainConstants.SELECT_IS_LOCKED);
            objectSelects.addElement(ApparelDomainConstants.SELECT_LOCKED_BY);
            objectSelects.addElement(DomainConstants.SELECT_ID);

            Map objectDetails = snapshotObject.getInfo(context, objectSelects);
            String strType = (String) objectDetails.get(DomainConstants.SELECT_TYPE);

            StringBuffer sbURL = new StringBuffer(250);
            sbURL.append("../common/emxIndentedTable.jsp?");
            sbURL.append("buffer=true");
            sbURL.append("&ctxProductType=" + strType);

            sbURL.append("&tableMenu=FAOEditBOMViewTableMenu");
            sbURL.append("&preProcessJPO=FAOAccessController:preProcessCheckForEdit");
            sbURL.append("&expandProgram=FAOViewBOM:getFirstLevelBOMList");
            sbURL.append("&table=FAOProductBOMDefault_Edit");

            StringList sortedDimesnionNameList = CFFUtil.getDimensionFiltersForBOMDisplay(context, strProductId);

            StringList selectList = new StringList();
            selectList.addElement(DomainConstants.SELECT_TYPE);
            selectList.addElement(DomainConstants.SELECT_NAME);
            selectList.addElement(DomainConstants.SELECT_REVISION);
            selectList.addElement(DomainConstants.SELECT_ID);

            // get the variant definition root product info
            MapList productUnderVariantDefinitionList = getVariantDefinition(context, strSnapshotId);
            strParamValue = getVariantDefinitionHeader(context, productUnderVariantDefinitionList,
                    sortedDimesnionNameList, true, false);

            sbURL.append("&subHeader=");
            sbURL.append(FrameworkUtil.encodeURL(strParamValue, encoding));

            strParamValue = UINavigatorUtil.parseHeader(context, "emxApparel.ApparelBOM.Header", strSnapshotId,
                    "ApparelAccelerator", request.getHeader("Accept-Language"));
            objectDetails.put("parsedBOMHeader", strParamValue);
            sbURL.append("&header=");
            sbURL.append(FrameworkUtil.encodeURL(strParamValue, encoding));
            sbURL.append("&calculations=true");
            sbURL.append("&inlineIcons=false");
            sbURL.append("&objectCompare=false");
            sbURL.append("&hideRootSelection=true");
            sbURL.append("&rowGrouping=false");
            sbURL.append("&rowGroupingColumnNames=Group_Type");
            sbURL.append("&editRootNode=false");
            sbURL.append("&expandMultiLevelsJPO=true");
            sbURL.append("&freezePane=");
            sbURL.append(EnoviaResourceBundle.getProperty(context, "emxApparel.ApparelBOM.FreezePaneColumns"));

            sbURL.append("&selection=none");
            sbURL.append("&expandLevelFilter=true");
            sbURL.append("&customize=true");
            sbURL.append("&displayView=details");
            sbURL.append("&sortColumnName=Sort");
            sbURL.append("&showClipboard=false");
            sbURL.append("&emxExpandFilter=1");
            sbURL.append("&pagination=0");
            sbURL.append("&suiteKey=" + "ApparelAccelerator");
            sbURL.append("&StringResourceFileId=emxApparelAcceleratorStringResource");
            sbURL.append("&SuiteDirectory=" + "fao");

            sbURL.append("&productID=" + strProductId);
            sbURL.append("&objectId=" + strSnapshotId);
            sbURL.append("&emxSuiteDirectory=fao");
            sbURL.append("&rowHeight=25");
            sbURL.append("&autoFilter=False");
            if (strTableName != null) {
                sbURL.append("&selectedTable=" + strTableName);
            }
            sbURL.append("&invokefrom=Snapshot");
            long end = System.currentTimeMillis();
            return sbURL.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static StringList getRMQuantityDetails(Context context, String[] args) throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        HashMap paramList = (HashMap) programMap.get("paramList");
        String parentId = (String) paramList.get("objectId");
        StringList expressionList = new StringList(objectList.size());

        DomainObject parent = new DomainObject(parentId);
        Map cachedParentData = (Map) CacheUtil.getCacheObject(context, "AccessData" + parentId);

        String strQualifiedName = null;

        String strConnectionEBOM = "";
        String QualityDetails = "";

        for (int i = 0; i < objectList.size(); i++) {
            {
                String strChildId = ((Map) objectList.get(i)).get("id").toString();
                DomainObject child = (new DomainObject(strChildId));

                if (cachedParentData != null && "TRUE"
                        .equalsIgnoreCase((cachedParentData).get("IS_TYPE_OF_BOM_SNAPSHOT").toString())) {
                    QualityDetails = (String) child.getInfo(context,
                            "to[EBOM].from.to[Product EBOM].from[BOM Snapshot].from[Product EBOM].to.from[EBOM].attribute[Quality Details].value");
                } else {
                    strQualifiedName = child.getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_QUALITY_DETAILS);
                    QualityDetails = strQualifiedName;
                }

                String temp = QualityDetails;
                expressionList.addElement(temp);
            }
        }
        String temp = "";
        return expressionList;
        
    }

	public JSONObject editDimesionForMaterial(Context context, HttpServletRequest request) throws Exception {
		// Get required request parameters
		String strProductId = (String) request.getParameter("productId");
		String strMPRelId = (String) request.getParameter("mpRelInfo");
		String url = (String) request.getParameter("url");
		String strAction = (String) request.getParameter("action");
		StringList urlList = ApparelUtil.split(url, "&");
		StringList temp = new StringList();
		JSONObject result = new JSONObject();
		Map<String, String> mpData = new HashMap<String, String>();
		mpData.put("productId", strProductId);
		mpData.put("strRelId", strMPRelId);
		for (int i = 1; i < urlList.size() - 1; i++) {
			temp = ApparelUtil.split((String) urlList.get(i), "=");
			mpData.put((String) temp.get(0), (String) temp.get(1));
		}
		mpData.put("action", strAction);
		JPO.invoke(context, "FAOUpdateBOM", null, "updateDimesionsForSelectedMaterial", JPO.packArgs(mpData),
				void.class);
		String strTimeStamp = (String) request.getParameter("timeStamp");
		UITableIndented tableBean = (UITableIndented) request.getSession(false).getAttribute("indentedTableBean");
		MapList mlObjectList = tableBean.getObjectList(strTimeStamp);
		HashMap requestMap = tableBean.getRequestMap(tableBean.getTableData(strTimeStamp));
		MapList children = (MapList) ((Map) mlObjectList.get(0)).get("children");
		MapList selectedConnectionInfo = new MapList();
		for (int i = 0; i < children.size(); i++) {
			Map child = (Map) children.get(i);
			if (strMPRelId.equals((String) child.get("id[connection]"))) {
				selectedConnectionInfo.add(child);
			}
		}
		HashMap inputMap = new HashMap();
		inputMap.put("objectList", selectedConnectionInfo);
		inputMap.put("requestMap", requestMap);
		StringList highlightIconAndString = (StringList) JPO.invoke(context, "FAOViewBOMBase", null, "getAllIconData",
				JPO.packArgs(inputMap), StringList.class);
		return result.put("strValue", (String) highlightIconAndString.get(0));
	}
}
