package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.apr.util.ConfigurationUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ApparelBOM {

	public JSONObject validateType(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject();

		boolean isTBD = false;
		boolean isApplicableType = false;
		boolean isValidType = true;

		try {
			String typeName = request.getParameter("key");

			if (typeName != null && !"".equals(typeName)) {
				StringList typesProduct = ApparelUtil.split(EnoviaResourceBundle.getProperty(context,"emxApparel.PackSetBOM.Groups")  ,",");

				StringBuffer mql = new StringBuffer(100);
				mql.append("print type $1 select");
				mql.append(" kindof[");
				mql.append(PropertyUtil.getSchemaProperty("type_TBD"));
				mql.append("]");
				for (int i = 1; i < typesProduct.size(); i++) {
					mql.append(" kindof[");
					mql.append(PropertyUtil.getSchemaProperty("type_"+typesProduct.get(i)));
					mql.append("]");
				}
				mql.append(" dump ,");
				String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
				String resultArray[] = result.split(",");

				isTBD = Boolean.valueOf(resultArray[0]);
				if (isTBD) {
					isApplicableType = false;
				}

				for (int i = 1; i < resultArray.length; i++) {
					isApplicableType = Boolean.valueOf(resultArray[i]);
					if (isApplicableType) {
						break;
					}
				}

                isValidType = isValidTypeForSection(context, request);

		    }
        }catch (Exception e) {
			isValidType = false;
		}

		returnJsonObject.put("isApplicableType", isApplicableType);
		returnJsonObject.put("isTBD", isTBD);
		returnJsonObject.put("isValidType", isValidType);
		return returnJsonObject;
	}

	private boolean isValidTypeForSection(Context context, HttpServletRequest request) throws Exception {

        boolean isValidType = false;
        //To check whether the Rawmaterial type of corresponding group is valid for the Input type and
        // that input type is not part of exception List.
        String fao_bom_section = request.getParameter("group_Type");
        String typeName = request.getParameter("key");
        String objectId = request.getParameter("objectId");

        DomainObject productObj = DomainObject.newInstance(context, objectId);
        StringList selectList = new StringList();
		selectList.add(ApparelDomainConstants.SELECT_PRODUCT_TYPE);
		selectList.add("type");
		Map productInfo = productObj.getInfo(context, selectList);
		String objectType = (String)productInfo.get("type");
		String productTypes = (String)productInfo.get(ApparelDomainConstants.SELECT_PRODUCT_TYPE);

		StringList productRawMaterialTypesList = new StringList(); 

		if (UIUtil.isNotNullAndNotEmpty(productTypes)) {
		}
		StringList productTypesList = ApparelUtil.split(productTypes, ",");
		for(int i=0; i < productTypesList.size() ; i++){
			objectType = (String)productTypesList.get(i);
			Map productSectionDetailsMap = ConfigurationUtil.getTypeSpecificNodeObjectMap(context, objectType);
			String rawMaterialType = (String) productSectionDetailsMap.get("name");
			productRawMaterialTypesList.add(PropertyUtil.getSchemaProperty(rawMaterialType));		
		}
		for(int i=0; i < productRawMaterialTypesList.size() ; i++){
			objectType = (String)productRawMaterialTypesList.get(i);
			Boolean isValid = ConfigurationUtil.isValidRawMaterialForPoduct(context, objectType, typeName);
			if (!isValid) {
				return false;
			}
		}

            //Load the product details
            String productTypeName = objectType;
            List productBOMSectionDetailsMapList = (ArrayList) ConfigurationUtil.getProductBOMSectionDetailsMapList(context, productTypeName);

            //Check whether typeName is part of exception list for that product type.
            String exceptionTypeAlias = (String)((Map)productBOMSectionDetailsMapList.get(0)).get(ApparelDomainConstants.SELECT_EXCEPTION_MATERIALS);
            StringList exceptionTypeAliasList = ApparelUtil.split(exceptionTypeAlias, ",");
            int exceptionTypeAliasListSize = exceptionTypeAliasList.size();

            StringBuffer mql = new StringBuffer(100);
         if (exceptionTypeAliasListSize > 0) {
               mql.append("print type $1 select");
               for (int i = 0; i < exceptionTypeAliasListSize; i++) {
                    mql.append(" kindof[");
                    mql.append(exceptionTypeAliasList.get(i));
                    mql.append("]");
               }
               mql.append(" dump ,");
               String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
              if (result.contains("TRUE")) {
                    return false;
               }
          }

            //To get the rawmaterial list for the BOM Section(FAO)
            String rawmaterialTypeAlias = "";
            for (int i = 0; i < productBOMSectionDetailsMapList.size(); i++) {
                Map productBOMSectionDetailsMap = (Map)productBOMSectionDetailsMapList.get(i);
                if (fao_bom_section.equals(productBOMSectionDetailsMap.get(ApparelDomainConstants.SELECT_FAO_BOM_SECTION))) {
                     rawmaterialTypeAlias = (String)productBOMSectionDetailsMap.get(ApparelDomainConstants.SELECT_RAW_MATERIAL);
                     break;
                     }
               }

          StringList rawmaterialTypeAliasList = ApparelUtil.split(rawmaterialTypeAlias, ",");
          mql = new StringBuffer(100);
          mql.append("print type $1 select");
          for (int i = 0; i < rawmaterialTypeAliasList.size(); i++) {
              mql.append(" kindof[");
              mql.append(rawmaterialTypeAliasList.get(i));
              mql.append("]");
          }
          mql.append(" dump ,");
     	  String result = MqlUtil.mqlCommand(context, mql.toString(), typeName);
         if (result.contains("TRUE")) {
               isValidType = true;
          }
		return isValidType;
	}

	public JSONObject getDerivedType(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject ();

		try{
			String typeName = request.getParameter("typeName");
			//get the derived type
			StringBuffer mql = new StringBuffer();
			mql.append("Print type $1 select derived dump");
			String derivedList = MqlUtil.mqlCommand(context, mql.toString(), typeName);

			returnJsonObject.put("derivedFrom", derivedList);

		}catch (Exception e) {
			returnJsonObject.put("derivedFrom", "invalid");
			e.printStackTrace();
		}

		return returnJsonObject;
	}

	private void updatecustomerChoiceViolationAttribute(Context context, MapList originalPasteAttributeMapList) throws Exception{
		for (int i = 0; i < originalPasteAttributeMapList.size(); i++) {
			Map originalPasteMap = (Map)originalPasteAttributeMapList.get(i);
			String customerChoiceMessage = (String) originalPasteMap.get(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_VIOLATION);
			if(!"".equals(customerChoiceMessage))
			{
				DomainRelationship.setAttributeValue(context,(String) originalPasteMap.get("id[connection]"), ApparelDomainConstants.ATTRIBUTE_CUSTOMER_CHOICE_VIOLATION,"");
				originalPasteMap.put(ApparelDomainConstants.SELECT_CUSTOMER_CHOICE_VIOLATION,"");
			}

		}
	}

	public static String getTimestamp()throws Exception {
		Random randomGen = new Random();
			String secStamp = "";
		long uniqueId = 0l;
			uniqueId = System.nanoTime() + randomGen.nextInt(999);
			secStamp = uniqueId + "";

	 	return secStamp;
	}

	public JSONObject getProductTypeRevision(Context context, HttpServletRequest request) throws Exception {
		JSONObject returnJsonObject = new JSONObject ();

		String objectId = request.getParameter("objectId");
		DomainObject productObj = DomainObject.newInstance(context, objectId);
		StringList selectList = new StringList();
		selectList.addElement("name");
		selectList.addElement("type");
		selectList.addElement("revision");
		Map productInfo = productObj.getInfo(context, selectList);
		returnJsonObject.put("type", (String)productInfo.get("type"));
		returnJsonObject.put("name", (String)productInfo.get("name"));
		returnJsonObject.put("revision", (String)productInfo.get("revision"));

		return returnJsonObject;
	}

	public String prepareXMLForAddFromTemplate(Context context, HttpServletRequest request) throws Exception {
		//FAOBOMTableConfiguration contains "emxApparel.ApparelBOM.CustomParamXMLJPOForCC" & "emxApparel.ApparelBOM.CustomParamXMLJPOForSizes" values

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<mxRoot>");
		stringBuffer.append("<action>");
		stringBuffer.append("add");
		stringBuffer.append("</action>");


		stringBuffer.append("<data status=\"pending\" pasteBelowOrAbove=\"true\">");

		String productId = request.getParameter("productId");
		String srcDestRelName = request.getParameter("srcDestRelName");
		String latestSortOrder = request.getParameter("latestSortOrder");
		String strCurrentTable = request.getParameter("userSelectedTable");
		String emxTableRowId[] = request.getParameterValues("emxTableRowId");
		String emxTableRowIdActual[] = request.getParameterValues("emxTableRowIdActual");
		String givenProductId = new StringTokenizer(emxTableRowId[0], "|").nextToken();
		String lastRowIds = request.getParameter("lastRowIds");

		if (latestSortOrder.contains("\\") || latestSortOrder.contains("%27")) {
			latestSortOrder = latestSortOrder.replaceAll("%27", "'");
			latestSortOrder = latestSortOrder.replaceAll("\\\\", "");
		}
		JSONObject latestSortOdrJosnObj = new JSONObject(latestSortOrder);

		if (lastRowIds.contains("\\") || lastRowIds.contains("%27")) {
			lastRowIds = lastRowIds.replaceAll("%27", "\"");
			lastRowIds = lastRowIds.replaceAll("\\\\", "");
		}
		JSONObject lastRowIdsJosnObj = new JSONObject(lastRowIds);

		try {
			DomainObject productObj = DomainObject.newInstance(context, productId);
			MapList sizeCols = CFFUtil.getSizeColumns(context, productId);
		    String kindOfFootware = productObj.getInfo(context, ApparelDomainConstants.SELECT_TYPE_DOT_KINDOF_FOOTWEAR_PRODUCTS);

			String strBytes = MqlUtil.mqlCommand(context, "print page 'FAOBOMTableConfiguration' select content dump", true);
		    byte[] byteData = strBytes.getBytes("UTF-8");
			ByteArrayInputStream bis = new ByteArrayInputStream(byteData);
			Properties prop = new Properties();
            prop.load(bis);

			String sizeAdapterJPOName;
			HashMap requestMap = new HashMap();
			if (UIUtil.isNullOrEmpty(strCurrentTable) && "TRUE".equalsIgnoreCase(kindOfFootware)) {//default toggle true for sizeVisibleORColorWayVisibleForProdOnBOM
				strCurrentTable = "BOMColorView";
			}
			if (Boolean.valueOf("BOMColorView".equals(strCurrentTable)).equals(Boolean.valueOf(true))) {
				sizeAdapterJPOName = prop.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
			} else {
				sizeAdapterJPOName = prop.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
			}
			String cffBOMsizeAdapterAction = "";
			String useCaseName = "";
			if(!UIUtil.isNullOrEmpty(sizeAdapterJPOName) && sizeAdapterJPOName.contains(":") ) {
				StringTokenizer partsOfJPO = new StringTokenizer(sizeAdapterJPOName, ":");
				useCaseName = partsOfJPO.nextToken();
				cffBOMsizeAdapterAction = partsOfJPO.nextToken();

				//Getting requestMap for the Invoking the Size Adaptor JPO method
				Enumeration e = request.getParameterNames();
				while (e.hasMoreElements()) {
		            String name = (String)e.nextElement();
		            if("emxTableRowId".equals(name) && "emxTableRowIdActual".equals(name)){
		            	continue;
		            }
		            requestMap.put(name, request.getParameter(name));
		        }
			}

			HashMap paramMap2 = new HashMap();
			paramMap2.put("givenProductId", givenProductId);
			MapList allBOMTempleates = (MapList)JPO.invoke(context, "FAOViewBOM", null, "getAllBOMForProduct", JPO.packArgs(paramMap2), MapList.class);
			MapList allBOMTemplateRM = new MapList();
			StringList childObjIds = new StringList();
			for(int i=0; i < allBOMTempleates.size(); i++){
				childObjIds.addElement((String)((Map)allBOMTempleates.get(i)).get("id"));
			}
			StringList childAvailableToIds = new StringList();
			childAvailableToIds.addElement("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id");
			DomainObject.MULTI_VALUE_LIST.add("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id");
			MapList childAvailableToInfo = DomainObject.getInfo(context, (String[])childObjIds.toArray(new String[childObjIds.size()]), childAvailableToIds);
			int cntCheck = 0;
			StringList projSpaceColor = new StringList();
			int projSpaceSize = projSpaceColor.size();
			if(isSeasonalLibraryConnectedMaterialAddToBOM(context)){
				DomainObject productObjforADRM = DomainObject.newInstance(context,givenProductId);
				projSpaceColor.addAll(productObjforADRM.getInfoList(context, "to[" + ApparelDomainConstants.RELATIONSHIP_PLANNED_PRODUCT + "].businessobject.from[" + ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS + "].to.id"));
				if(projSpaceColor.size() == 0){
					projSpaceColor.addAll(productObjforADRM.getInfoList(context, "to[" + ApparelDomainConstants.RELATIONSHIP_DROPPED_PRODUCT + "].businessobject.from[" + ApparelDomainConstants.RELATIONSHIP_PROJECTSPACE_COLORS + "].to.id"));//Release Candidates
				}
				projSpaceSize = projSpaceColor.size();
				cntCheck =1;
					if(projSpaceSize==0){
						return "";
					}
			}
			for(int i=0; i < allBOMTempleates.size(); i++){
				Map allBOMTemplateMap = (Map)allBOMTempleates.get(i);
				StringList availableToIds = ApparelUtil.convertObjectToStringList(((Map)(childAvailableToInfo.get(i))).get("to["+ApparelDomainConstants.RELATIONSHIP_AVAILABLE_MATERIALS+"].from.id"));
				if(cntCheck==1){
					if(availableToIds!=null){
							int cntRs = 0 ;
						for(int j=0; j< projSpaceSize;j++){
							if(availableToIds.contains(projSpaceColor.get(j))){//check whether a material is linked to the project space or product
								cntRs++;
							}
						}
						if(cntRs > 0){
							allBOMTemplateRM.add(allBOMTemplateMap);
						}
					}
				}else{
					allBOMTemplateRM.add(allBOMTemplateMap);
				}
		    }
			allBOMTemplateRM.sort("attribute[Sort Order]", "descending", "real");

			CacheUtil.setCacheObject(context, "operationMap"+productId, new HashMap());

			int allBOMTemplateSize = allBOMTemplateRM.size();
			String groupTypeArr[] = new String[allBOMTemplateSize];
			double sortOrder = 0.0;
			String groupType;
			String materialTypeName;
			String displayVal = "";
			String trimSize = "";
			String trimSizeOid = "";
			String itemData = "";

			Map argsMap = new HashMap();
			argsMap.put("request", requestMap);
			argsMap.put("pid", productId);
			argsMap.put("givenProductId", givenProductId);
			argsMap.put("strTableRowIds", emxTableRowId);
			argsMap.put("emxTableRowIdActual", emxTableRowIdActual);
			argsMap.put("allBOMTemplateRM", allBOMTemplateRM);

			MapList sizeorClrBOMreturnMapList = null;
			if(!UIUtil.isNullOrEmpty(useCaseName) && !UIUtil.isNullOrEmpty(cffBOMsizeAdapterAction)){
				//Invoking JPO Here
				sizeorClrBOMreturnMapList = (MapList)JPO.invoke(context, useCaseName, null, cffBOMsizeAdapterAction, JPO.packArgs(argsMap), MapList.class);

				if(sizeorClrBOMreturnMapList == null){
					sizeorClrBOMreturnMapList = new MapList();
				}
			}

			for(int i=0;i<allBOMTemplateSize;i++){
                 Map allBOMTemplateMap 	= (Map)allBOMTemplateRM.get(i);
				 groupType				= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_GROUP_TYPE);
				 materialTypeName		= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);

				 groupTypeArr[i] = groupType;
				 //Calculating sort order
					 if(!latestSortOdrJosnObj.isNull(groupTypeArr[i])){
						sortOrder = Double.parseDouble(latestSortOdrJosnObj.getString(groupTypeArr[i]));
						latestSortOdrJosnObj.put(groupTypeArr[i], sortOrder + 1.0);
					 }
            }
		    for(int i=0;i<allBOMTemplateSize;i++){
				trimSize = "";
				trimSizeOid = "";
				 Map allBOMTemplateMap 		= (Map)allBOMTemplateRM.get(i);
                 String conectId			= (String)allBOMTemplateMap.get("id[connection]");
				 String oid					= (String)allBOMTemplateMap.get("id");
				 materialTypeName			= (String)allBOMTemplateMap.get(ApparelDomainConstants.SELECT_MATERIAL_TYPE);
				 String mat_Type			= materialTypeName;

				 String qty					= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_QUANTITY+"]");
				 String netUsage			= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_NET_USAGE+"]");
				 trimSize					= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE+"]");
				 String componentLocation	= (String)allBOMTemplateMap.get("attribute["+ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");

	             if(!latestSortOdrJosnObj.isNull(groupTypeArr[i])){
					 sortOrder = Double.parseDouble(latestSortOdrJosnObj.getString(groupTypeArr[i])) - 1.0;
				 }


				 if(!lastRowIdsJosnObj.isNull(groupTypeArr[i])){
					 Map itemInfoMap = getMatchedMap(conectId, sizeorClrBOMreturnMapList, true);
					 itemInfoMap.remove("Identifier");
					 itemInfoMap.remove("Material_Type");
					 itemInfoMap.remove("Group_Type");
					 itemInfoMap.remove("Sort");

					 stringBuffer.append("<item oid=\"");
					 stringBuffer.append(oid);
					 stringBuffer.append("\" relId=\"");
					 stringBuffer.append("");
					 stringBuffer.append("\"");
					 stringBuffer.append(" pid=\"");
					 stringBuffer.append(escapeXmlAttribute(productId));
					 stringBuffer.append("\"");
					 stringBuffer.append(" pasteBelowToRow=\"");
					 stringBuffer.append(escapeXmlAttribute(lastRowIdsJosnObj.getString(groupTypeArr[i]))+"\"");
					 stringBuffer.append(" relType=\"");
					 stringBuffer.append(escapeXmlAttribute(srcDestRelName));
					 stringBuffer.append("\">");
					 stringBuffer.append("<column name=\"Material_Type\">");
					 stringBuffer.append(mat_Type);
					 stringBuffer.append("</column>");
					 stringBuffer.append("<column name=\"Group_Type\">");
					 stringBuffer.append(groupTypeArr[i]);
					 stringBuffer.append("</column>");
					 stringBuffer.append("<column name=\"Sort\">");
					 stringBuffer.append(sortOrder);
					 stringBuffer.append("</column>");
					 latestSortOdrJosnObj.put(groupTypeArr[i], sortOrder);

				if (!UIUtil.isNullOrEmpty(netUsage))
				{
	             stringBuffer.append("<column name=\"Usage\">");
				 stringBuffer.append(ApparelUtil.prepareStrXMLCompatible(netUsage,true));
				 stringBuffer.append("</column>");
				}

				if (!UIUtil.isNullOrEmpty(componentLocation))
				{
				stringBuffer.append("<column name=\"Location\">");
				stringBuffer.append(ApparelUtil.prepareStrXMLCompatible(componentLocation,true));
				stringBuffer.append("</column>");
				}

				StringBuffer buffer = null;
				if(!UIUtil.isNullOrEmpty(trimSize)){
					// trim size is stored as "type|name|revision" of the trim size object
					StringList trimSizeInfo = ApparelUtil.split(trimSize,"|");
					StringBuffer mql = new StringBuffer();
					mql.append("temp query bus '");
					mql.append((String)trimSizeInfo.get(0));
					mql.append("' '");
					mql.append((String)trimSizeInfo.get(1));
					mql.append("' '");
					mql.append((String)trimSizeInfo.get(2));
					mql.append("' select id dump |");
						itemData = MqlUtil.mqlCommand(context,mql.toString());
						StringList itemDataList = ApparelUtil.split(itemData, "|");
						 trimSizeOid = (String)itemDataList.get(3);
						DomainObject tSizeObj = DomainObject.newInstance(context, trimSizeOid);
						displayVal = tSizeObj.getInfo(context, "attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE+"]");
				}
				if(!"BOMColorView".equals(strCurrentTable) && !UIUtil.isNullOrEmpty(strCurrentTable)){
					if("BOMSizeView".equals(strCurrentTable)){
					  for(int m=0; m< sizeCols.size(); m++){
						  String attrName = (String)((Map)(sizeCols.get(m))).get("name");
						  String attrValue = FrameworkUtil.getAliasForAdmin(context, "attribute", attrName, true);
						  if(!UIUtil.isNullOrEmpty(qty)){
							 stringBuffer.append("<column name=\"Quantity_" +attrValue+"\">");
							 stringBuffer.append(qty);
							 stringBuffer.append("</column>");
						  }
						  if(!UIUtil.isNullOrEmpty(trimSize)){
							 stringBuffer.append("<column name= \"TrimSize_" +attrValue+"\" actual=\""+trimSize+"\" >");
							 stringBuffer.append(displayVal);
							 stringBuffer.append("</column>");
						  }
					   }
					}
				}else{
					if(!UIUtil.isNullOrEmpty(qty)){
						 stringBuffer.append("<column name=\"Quantity\">");
						 stringBuffer.append(qty);
						 stringBuffer.append("</column>");
					}
					 if(!UIUtil.isNullOrEmpty(trimSize)){
						 buffer = new StringBuffer(16);
						 displayVal = ApparelUtil.prepareStrXMLCompatible(displayVal, false);
						 buffer.append(displayVal);
						 buffer.append("||");
						 buffer.append("true");
						 buffer.append("||");
						 buffer.append(trimSizeOid);

						 stringBuffer.append("<column name= \"Size");
						 stringBuffer.append("\" actual=\"");
						 stringBuffer.append(buffer.toString());
						 stringBuffer.append("\" >");
						 stringBuffer.append(displayVal);
						 stringBuffer.append("</column>");
					 }
				}
					//This method updates the Custom Attribute XML For Paste
					updateXMLForCustomAttribute(itemInfoMap, stringBuffer);
					String timestamp = getTimestamp();
					 stringBuffer.append("<column name=\"Identifier\">");
					 stringBuffer.append(timestamp);
					 stringBuffer.append("</column>");
					 stringBuffer.append("</item>");
				 }
			}
			stringBuffer.append("</data>");
			stringBuffer.append("</mxRoot>");
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}

		return stringBuffer.toString();
	}

	private static String escapeXmlAttribute(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public JSONArray getGroupType(Context context, HttpServletRequest request) throws Exception {

		JSONArray returnJsonArray = new JSONArray();
		Map outputMap = new HashMap();
		Map paramMap = new HashMap();

		try {
			String objectId = request.getParameter("objectId");
			paramMap = new HashMap();
	    	paramMap.put("objectId", objectId);
			HashMap paramMap1	= new HashMap();
			paramMap1.put("paramMap", paramMap);
			outputMap = (Map)JPO.invoke(context, "FAOViewBOM", null, "getRowGroups", JPO.packArgs(paramMap1), Map.class);

			StringList groupList = (StringList)outputMap.get("field_choices");

			for(int iLOV = 0; iLOV < groupList.size(); iLOV++) {
				returnJsonArray.put(groupList.get(iLOV));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnJsonArray;
	}


	public void evalQuickReplaceFromBOM(Context context, HttpServletRequest request, ServletContext servletContext) throws Exception {

		String productId = request.getParameter("productId");
		StringList replacedRMIdRelList = ApparelUtil.split(request.getParameter("replacedRawMaterialRelIds"), "|");
		Map operationMap = (Map)CacheUtil.getCacheObject(context, "operationMap"+productId);
		operationMap.put("operation"+replacedRMIdRelList.get(0), "replace");
		operationMap.put("replacedRMIdRelList", replacedRMIdRelList);
		CacheUtil.setCacheObject(context, "operationMap"+productId, operationMap);
	}

}
