package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UITableIndented;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ApparelBOM {

    public String prepareXMLForReplace(Context context, HashMap paramMap, HttpServletRequest request, ServletContext servletContext) throws Exception {
        StringBuffer                    xmlBuffer           = new StringBuffer();
        request.getHeader("Accept-Language");

        String              primaryMatLabel     = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.PrimaryMaterial.label");
        String              dyeToMatchLabel     = EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(), "emxApparel.DyeToMatchMaterial.label");
        try{
            Map                         columnMap;
            String                      pasteRowId;
            StringList                  trimSizeValList;
            StringList                  trimSizeKeyList;


            String[] strTableRowIdArr = (String[])request.getParameterValues("emxTableRowId");
            String[] strTableRowIdActArr = (String[])request.getParameterValues("emxTableRowIdActual");
            xmlBuffer.append("<mxRoot>");
            xmlBuffer.append("<action>");
            xmlBuffer.append("add");
            xmlBuffer.append("</action>");
            xmlBuffer.append("<data status=\"pending\" pasteBelowOrAbove= \"true\">");
            String productId = (String)request.getParameter("productId");
            String materialType = (String)request.getParameter("materialType");
            String selectedRMRowIds= (String)request.getParameter("selectedRMRowIds");
            String selectedRMRelIds = (String)request.getParameter("selectedRMRelIds");
            String bomTableTimeStampForCC = (String)request.getParameter("bomTableTimestamp");
            String selectedTableValue = (String)request.getParameter("selectedTableValue");
            String QuantitySizeDetails = (String)request.getParameter("QuantitySizeDetails");
            JSONObject jsonQuantitySizeDetails = new JSONObject(QuantitySizeDetails);
            
            MapList sizeList = CFFUtil.getSizeColumns(context, productId);
            boolean isFootWear = ((DomainObject.newInstance(context, productId)).isKindOf(context,ApparelDomainConstants.TYPE_FOOTWEAR_PRODUCTS));
			
			String rowIdToReplace = "";
			if("ReplaceWithLatestRevision".equals(request.getParameter("mode")))
			{
				String strObjectId=request.getParameter("materialId");
				selectedRMRelIds=request.getParameter("relId");
				selectedRMRowIds=request.getParameter("rowId");
				if(!UIUtil.isNullOrEmpty(strObjectId))
				{			
		        	DomainObject dom=DomainObject.newInstance(context,strObjectId);
	                String latestRevObject = ((dom.getLastRevision(context)).getObjectId());
	                rowIdToReplace = latestRevObject;
					if(UIUtil.isNullOrEmpty(materialType))
	                {
						materialType = getMaterialTypeInfo(context,dom);
	                }
	    
				}
			}
			else {
				if(strTableRowIdArr[0].indexOf("|")==0 ){
					strTableRowIdArr[0]=strTableRowIdArr[0].substring(1);
				}
				rowIdToReplace = strTableRowIdArr[0].substring(0, strTableRowIdArr[0].indexOf("|"));
			}
			if(ApparelDomainConstants.TYPE_TBD.equals(materialType))
            {                
                DomainObject materialDom = DomainObject.newInstance(context,rowIdToReplace);
                materialType = getMaterialTypeInfo(context,materialDom);

            }
            HttpSession session = request.getSession(false);
            Map operationsMap = (Map)CacheUtil.getCacheObject(context,"operationMap"+productId);
            
            // Get customerChoiceOID List
            UITableIndented uitablesession = (UITableIndented)session.getAttribute("indentedTableBean");
            
            MapList colMapList = (MapList) uitablesession.getColumns(bomTableTimeStampForCC);
            HashMap cCMap = prepareCustomerChoiceToColumnNameList(context,colMapList);
            StringList ccOIDList = (StringList)cCMap.get("ccOIDList");
            cCMap.remove("ccOIDList");
            
            HashMap replaceAttributeMap = doReplaceOpertionProcessing(context,rowIdToReplace,ccOIDList,paramMap,request,servletContext);
            String isFreelyDyable = (String)replaceAttributeMap.get(ApparelDomainConstants.SELECT_FREELY_DYABLE);
            StringList txnTargetIds         = (StringList)ApparelUtil.split(selectedRMRowIds, ";");
            StringList selectedIdList = (StringList)ApparelUtil.split(selectedRMRelIds, ";");
            operationsMap.put("replacedRMIdRelList",selectedIdList);
            String[] selectedIdArr = (String[])selectedIdList.toArray(new String[0]);
            
            MapList MaterialInfo = new MapList();
			if("BOMSizeView".equals(selectedTableValue))
			{
				MaterialInfo = getMaterialInfo(context, selectedIdList);
			}
            
            byte[] bytes                                            = MqlUtil.mqlCommand(context,
                    "print page 'FAOBOMTableConfiguration' select content dump", true).getBytes("UTF-8");
            ByteArrayInputStream byteArrayInputStream               = new ByteArrayInputStream(bytes);
            Properties  properties= new Properties();
            properties.load(byteArrayInputStream);

            String ctxProductType = request.getParameter("ctxProductType");
			if(UIUtil.isNullOrEmpty(selectedTableValue) && ("BOM Template".equalsIgnoreCase(ctxProductType) || isFootWear))
              {
				selectedTableValue = "BOMColorView"; 
              }
			
            String propertyValue;
			if(Boolean.valueOf("BOMColorView".equals(selectedTableValue)).equals(Boolean.valueOf(true)))
            {
                propertyValue = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForCC");
            }
            else
            {
                propertyValue = properties.getProperty("emxApparel.ApparelBOM.CustomParamXMLJPOForSizes");
            }
            String             customJPOProgram ="";
            String              customJPOMethod = "";
            HashMap reqMap = new HashMap(); 
			if((!(UIUtil.isNullOrEmpty(propertyValue))) && propertyValue.contains(":")){
				StringTokenizer strTokens = new StringTokenizer(propertyValue, ":");
				customJPOProgram = strTokens.nextToken();
				customJPOMethod = strTokens.nextToken();
				Enumeration eNumParam = request.getParameterNames();
			    while(eNumParam.hasMoreElements())
			    {
			        String name=(String)eNumParam.nextElement();
					if("emxTableRowId".equals(name) || "emxTableRowIdActual".equals(name))
						continue;
			        reqMap.put(name,request.getParameter(name));
			    }
			}
			Map executeMap = new HashMap();
			executeMap.put("request", reqMap);
			executeMap.put("pid", productId);
			executeMap.put("strTableRowIds", strTableRowIdArr);
            executeMap.put("emxTableRowIdActual", strTableRowIdActArr);
            executeMap.put("replacedRMIdRelList",selectedIdList);
            executeMap.put("replacerRMOID",rowIdToReplace);
			MapList customParamMapList = null;
			if((!(UIUtil.isNullOrEmpty(customJPOProgram))) && (!(UIUtil.isNullOrEmpty(customJPOMethod)))) {
				MapList tempmap = (MapList)JPO.invoke(context, customJPOProgram, null, customJPOMethod, JPO.packArgs(executeMap), MapList.class);
				customParamMapList = (tempmap != null) ? tempmap : new MapList();
            }
            
            for(int j=0 ; j < selectedIdArr.length; j++)
            {

                int isDTM = 0;
                pasteRowId = (String)txnTargetIds.get(j);
                String selectedId  = (String)selectedIdList.get(j);
                
                Map customParamMap = getMatchedMap(selectedId,customParamMapList,true);

                customParamMap.remove("Identifier");
                customParamMap.remove("Material_Type");
                customParamMap.remove("Group_Type");
                customParamMap.remove("Sort");
                
                
                xmlBuffer.append("<item oid=\"");
                xmlBuffer.append(encodeXml(rowIdToReplace));
                xmlBuffer.append("\" relId=\"\"");
                xmlBuffer.append(" pid=\"");
                xmlBuffer.append(encodeXml(productId));
                xmlBuffer.append("\" relType=\"relationship_EBOM\"");
                xmlBuffer.append(" pasteBelowToRow=\"" + encodeXml(pasteRowId) + "\">");
                xmlBuffer.append("<column name= \"Replaced_With\">");
                xmlBuffer.append(encodeXml(selectedId));
                xmlBuffer.append("</column>");                
                xmlBuffer.append("<column name= \"Material_Type\">");
                xmlBuffer.append(encodeXml(materialType));
                xmlBuffer.append("</column>");

				Map map = getPMDTMInfo(context,selectedId,request,servletContext);

				if("BOMSizeView".equals(selectedTableValue))
				{
					map = (Map)MaterialInfo.get(j);
				}
                String primaryMat 	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_IS_PRIMARY_MATERIAL);
                String dyeToMatch 	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH);
                String sortOrder	= (String)map.get(ApparelDomainConstants.ATTRIBUTE_SORT_ORDER);
                String location		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_COMPONENT_LOCATION);
                String quantity		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_QUANTITY);
				String netUsage		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_NET_USAGE);
				String groupType		= (String)map.get(ApparelDomainConstants.ATTRIBUTE_GROUP_TYPE);
                
                // A trim is only dye-to-match when it is also freely dyable
                if (materialType.equals(ApparelDomainConstants.TYPE_TRIM))
                 {
             	if ("true".equalsIgnoreCase(dyeToMatch) &&  "TRUE".equals(isFreelyDyable))
				{
					dyeToMatch	= "true";
			}
					else
			{
				dyeToMatch	= "false";
			}
                 }

				xmlBuffer.append("<column name= \"Group_Type\">");
				xmlBuffer.append(groupType);
				xmlBuffer.append("</column>");
                if("true".equalsIgnoreCase(primaryMat)){
                    xmlBuffer.append("<column name= \"PM_DTM\" actual=\"PM\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(primaryMatLabel, true));
                    xmlBuffer.append("</column>");
                }
                else if("true".equalsIgnoreCase(dyeToMatch)){
					if("BOMSizeView".equals(selectedTableValue))
					{
						xmlBuffer.append("<column name= \"PM_DTM\" actual=\" \">");
						xmlBuffer.append("");
						xmlBuffer.append("</column>");
					}else{

                    xmlBuffer.append("<column name= \"PM_DTM\" actual=\"DTM\">");
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(dyeToMatchLabel, true));
                    xmlBuffer.append("</column>");
                    isDTM=1;
					}
                }

                xmlBuffer.append("<column name= \"Sort\" actual=\""+sortOrder+"\">");
                xmlBuffer.append(sortOrder);
                xmlBuffer.append("</column>");
                xmlBuffer.append("<column name= \"Location\" actual=\""+location+"\">");
                if(!"".equals(location)){
                    StringBuffer locationkey=new StringBuffer("emxApparel.Location.");
                    locationkey.append(location.replace(" ","_"));
                    xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(EnoviaResourceBundle.getProperty(context, "emxApparelAcceleratorStringResource", context.getLocale(),locationkey.toString()), true));
                }

                else{
                    xmlBuffer.append(location);
                }
                xmlBuffer.append("</column>");
                
                

                StringList objectSelects = new StringList(4);
        		objectSelects.add("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]");
        		
        		objectSelects.addElement("type");
        		objectSelects.addElement("name");
        		objectSelects.addElement("revision");
        		
        		trimSizeValList = new StringList();
        		trimSizeKeyList = new StringList();
                
        		MapList trimSizeList = (DomainObject.newInstance(context, rowIdToReplace)).getRelatedObjects(context, ApparelDomainConstants.RELATIONSHIP_SIZE_RECORD, ApparelDomainConstants.TYPE_TRIM_SIZE, objectSelects, null, false, true, (short)1, null, null, 0);
        			for (int k = 0; k < trimSizeList.size(); k++) {
        				StringBuffer tempStrBuf = new StringBuffer(100);
        				columnMap   = (Map) trimSizeList.get(k);
        				trimSizeValList.add((String)columnMap.get("attribute[" + ApparelDomainConstants.ATTRIBUTE_TRIM_SIZE + "]"));
        				tempStrBuf.append((String)columnMap.get("type"));
        				tempStrBuf.append("|");
        				tempStrBuf.append((String)columnMap.get("name"));
        				tempStrBuf.append("|");
        				tempStrBuf.append((String)columnMap.get("revision"));
        				trimSizeKeyList.add(tempStrBuf.toString());
        			}
        				
                	JSONArray jsonDetailsArray = jsonQuantitySizeDetails.getJSONArray(selectedId);
					if("BOMSizeView".equals(selectedTableValue))
					{
                	for(int k=0;k<sizeList.size();k++){
                        columnMap   = (Map) sizeList.get(k);
                        String Name		= (String)columnMap.get("name");
                        String Value    = FrameworkUtil.getAliasForAdmin(context, "attribute", Name,true);
                        JSONObject SizeColumn = jsonDetailsArray.getJSONObject(k);
                        String SizeQuantity = SizeColumn.getString("Quantity_"+ Value);
                        if(!UIUtil.isNullOrEmpty(SizeQuantity)){
                        xmlBuffer.append("<column name=\"Quantity_"+Value+"\" actual=\""+encodeXml(SizeQuantity)+"\">");
                        xmlBuffer.append(encodeXml(SizeQuantity));
                        xmlBuffer.append("</column>");
						}
                        String TrimSizeDisplay = SizeColumn.getString("TrimSize_"+Value+"_Display");
						String TrimSizeActual = SizeColumn.getString("TrimSize_"+Value+"_Actual");
						
						int trimSizeIndex = trimSizeValList.indexOf(TrimSizeDisplay);

						if(!(UIUtil.isNullOrEmpty(TrimSizeDisplay)) && !(UIUtil.isNullOrEmpty(TrimSizeActual)) && trimSizeValList.contains(TrimSizeDisplay)){
														
							xmlBuffer.append("<column name=\"TrimSize_"+Value+"\" actual=\""+trimSizeKeyList.get(trimSizeIndex)+"\">");
							xmlBuffer.append(encodeXml(TrimSizeDisplay));
							xmlBuffer.append("</column>");
						}
					}}
					else
					{
                xmlBuffer.append("<column name= \"Quantity\" actual=\""+ quantity +"\">");
                xmlBuffer.append(quantity);
                xmlBuffer.append("</column>");
					
					}
                
                xmlBuffer.append("<column name= \"Usage\">");
                xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(netUsage, true));
                xmlBuffer.append("</column>");
				for(int k=0;k<ccOIDList.size();k++){
                    String ccOID = (String)ccOIDList.get(k);
                    operationsMap.put(ccOID + "||" + selectedId + "||" + "PMDTM",(isDTM==1) ? "false" : "true"); 
                }
                //--------------------Update CR Operation in cache
                for( int k=0; k< selectedIdList.size(); k++){
                    operationsMap.put("operation"+selectedIdList.get(k),"replace");
                }
                // operation Map for customerchoices
                
                Map ccListMap = new HashMap();
                if(replaceAttributeMap != null){
                    ccListMap = (Map)replaceAttributeMap.get(rowIdToReplace + "||"+ selectedId);
                }
                 boolean isTrimSizeMatched = false;
                 if(!(ccListMap == null || "".equals(ccListMap)))
                 {
					isTrimSizeMatched = (Boolean)ccListMap.get("doRMContainsTrimSize"); 
                 }
                if(isTrimSizeMatched)
                {
                	 if((Boolean)ccListMap.get("isTrimSizeMatched"))
					 {
						String trimSizeOid = (String)ccListMap.get("trimSizeOID");
						String trimSizeValue = (String)ccListMap.get("trimSizeValue");
						String isSizeFreeDyable = (String)ccListMap.get("isFreeDyable");
						StringBuilder tempstrbuild = new StringBuilder(16);
						tempstrbuild.append(trimSizeValue);
						tempstrbuild.append("||");
						tempstrbuild.append(isSizeFreeDyable.toLowerCase());
						tempstrbuild.append("||");
						tempstrbuild.append(trimSizeOid);
						xmlBuffer.append("<column name= \"Size\" actual=\"" + tempstrbuild.toString() + "\">");
						xmlBuffer.append(trimSizeValue);
						xmlBuffer.append("</column>");
					 }
					 else
					 {
						 xmlBuffer.append("<column name= \"Size\" >");
						 xmlBuffer.append("");
						 xmlBuffer.append("</column>");
					 }
                }
                 for(int k=0;k<ccOIDList.size();k++){ 
                     String ccOID    = (String)ccOIDList.get(k);
                     String colName  = (String)cCMap.get(ccOID);
                     Map ccMap = (Map)ccListMap.get(ccOID);
                     boolean isColorChoice = false;
                     boolean isImageChoice = false;
                     boolean isCAChoice = false;
                    if(ccMap != null && ccMap.size() > 0){   
                        String cChoiceNameType = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
                        String cChoiceNameId = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
                        String imageTrimFinish = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_COLORSWATCHORIMAGE+"]");
                        if(ApparelDomainConstants.TYPE_COLOR.equals(cChoiceNameType) || ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Color Swatch".equals(imageTrimFinish))))
                            isColorChoice = true;
                        else if(ApparelDomainConstants.TYPE_PRINT.equals(cChoiceNameType) || ApparelDomainConstants.TYPE_WASH.equals(cChoiceNameType) ||  ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Image".equals(imageTrimFinish))))
                            isImageChoice = true;
                        else if(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(cChoiceNameType))
                            isCAChoice = true;
                        
                        if(isColorChoice){
                            String r = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
                            String g = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
                            String b = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
                            r = (r == null || "".equals(r) || "null".equals(r)) ? "255" : r;
                            g = (g == null || "".equals(g) || "null".equals(g)) ? "255" : g;
                            b = (b == null || "".equals(b) || "null".equals(b)) ? "255" : b;
                            StringBuilder rgbTemp = new StringBuilder(10);
                            rgbTemp.append(r);rgbTemp.append(",");rgbTemp.append(g); rgbTemp.append(",");rgbTemp.append(b);  
                            String rgb = rgbTemp.toString().equals("255,255,255") ? "invalid" : rgbTemp.toString();
                            StringBuilder actualStr1 = new StringBuilder();
                            String displayStr = "";
                            actualStr1.append(cChoiceNameId);actualStr1.append("||");actualStr1.append(rgb);
                            
                            actualStr1.append("||");actualStr1.append(cChoiceNameType);
                                                    
                            if("Use Color Swatch".equals(imageTrimFinish))
                            {
                            	String trimFinishValue = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");
                            	String articleNumber = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_ARTICLE_NUMBER + "]");
                            	displayStr = trimFinishValue;
                            	if(!"".equals(articleNumber))
                            	{
                            		displayStr +="::"+articleNumber;
                            	}
                            }
                            else
                            {
                            	displayStr =(String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
                            	displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                    
                            }
                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr1.toString() + "\" >");
                            xmlBuffer.append(ApparelUtil.prepareStrXMLCompatible(displayStr, true));
                            xmlBuffer.append("</column>");
                            
                        }else if(isImageChoice){
                            StringBuilder actualStr2 = new StringBuilder();
                            actualStr2.append(cChoiceNameId);actualStr2.append("||");actualStr2.append("invalidRGB");actualStr2.append("||");actualStr2.append(cChoiceNameType);  
                            
                            String displayStr = "";
                            if("Use Image".equals(imageTrimFinish))
                            {
                            	String trimFinishValue = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_TRIM_FINISH + "]");
                            	String articleNumber = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_ARTICLE_NUMBER + "]");
                            	displayStr = trimFinishValue;
                            	if(!"".equals(articleNumber))
                            	{
                            		displayStr +="::"+articleNumber;
                            	}                            	
                            }
                            else
                            {
         
								displayStr = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_MARKETING_NAME + "]");
								displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                  
                            }
                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr2.toString() + "\" >");                                
                            xmlBuffer.append(displayStr);
                            xmlBuffer.append("</column>");  

                        }else if(isCAChoice){
                            StringBuilder actualStr2 = new StringBuilder();
                            actualStr2.append(cChoiceNameId);actualStr2.append("||");actualStr2.append("invalid");actualStr2.append("||");actualStr2.append(cChoiceNameType);  
                            
                            String displayStr = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
                            displayStr= (displayStr == null || "".equals(displayStr)) ? "-" : displayStr;                    

                            xmlBuffer.append("<column name= \"" + colName + "\" actual=\"" + actualStr2.toString() + "\" >");                                
                            xmlBuffer.append(displayStr);
                            xmlBuffer.append("</column>");  
                        }    
                    }
                    else{
                        xmlBuffer.append("<column name= \"" + colName + "\" >");
                        xmlBuffer.append("");
                        xmlBuffer.append("</column>");
                    }
                 }  
                 
                 
                 for(int k=0;k<ccOIDList.size();k++){
                     
                     String ccOID    = (String)ccOIDList.get(k);                          
                     String colName  = (String)cCMap.get(ccOID);                   
                     String colNameSwatch = colName + "swatch";
                     
                     Map ccMap = (Map)ccListMap.get(ccOID);
                     boolean isColorChoice = false;
                     boolean isImageChoice = false;
                     if(ccMap != null && ccMap.size() > 0){
                        String cChoiceNameType = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
                        String cChoiceNameId = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
                        String imageTrimFinish = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_COLORSWATCHORIMAGE+"]");
                        if(ApparelDomainConstants.TYPE_COLOR.equals(cChoiceNameType) || ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Color Swatch".equals(imageTrimFinish))))
                            isColorChoice = true;
                        else if(ApparelDomainConstants.TYPE_PRINT.equals(cChoiceNameType) || ApparelDomainConstants.TYPE_WASH.equals(cChoiceNameType) ||  ((ApparelDomainConstants.TYPE_TRIM_FINISH.equals(cChoiceNameType)) && ("Use Image".equals(imageTrimFinish))))
                            isImageChoice = true;
                        
                        if(isColorChoice){
                            String r = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_RED_COLOR_VALUE+"]");
                            String g = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_GREEN_COLOR_VALUE+"]");
                            String b = (String)ccMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.attribute["+ApparelDomainConstants.ATTRIBUTE_BLUE_COLOR_VALUE+"]");

                            String actualVal = "<img src =\"../common/images/utilSpacer.gif\" align=\"middle\" style=\"background: RGB(" + r + "," + g + ","
                                                    + b + "); width:25px; height: 25px; vertical-align:middle;\"/>";
                            StringBuffer actualVal2 = new StringBuffer(32);
                            actualVal2.append("<div align=\"center\">");actualVal2.append(actualVal);actualVal2.append("</div>");
                            xmlBuffer.append("<column name= \"" + colNameSwatch + "\" isHTML=\"true\">");                                
                            xmlBuffer.append(actualVal2.toString());
                            xmlBuffer.append("</column>");  
                            
                        }else if(isImageChoice){
                            // swatch image taken from the cached print image data
                            Map refreshMap = (Map) CacheUtil.getCacheObject(context, "allPrintToImageData"+productId);
                            String imageURL = (String) refreshMap.get(cChoiceNameId);                            
                            String str = "<img  src =\"../common/images/utilSpacer.gif\" align=\"middle\" width=\"25px\" height=\"25px\" vertical-align=\"middle\" style=\"background: url(" + imageURL + "); \"/>";                            
                            StringBuffer str1 = new StringBuffer(32);
                            str1.append("<div align=\"center\">");str1.append(str.toString());str1.append("</div>");  

                            xmlBuffer.append("<column name= \"" + colNameSwatch + "\" isHTML=\"true\" >");                                
                            xmlBuffer.append(str1.toString());
                            xmlBuffer.append("</column>");  
                        }
                    }
                    else{
                        
                        xmlBuffer.append("<column name= \"" + colNameSwatch + "\" >");                                
                        xmlBuffer.append("");
                        xmlBuffer.append("</column>");   
                    }
                 }   
                
                updateXMLForCustomAttribute(customParamMap,xmlBuffer);
                
				xmlBuffer.append("<column name= \"Identifier\">");
				xmlBuffer.append(getTimestamp());
				xmlBuffer.append("</column>");                 
                
                xmlBuffer.append("</item>");

            }
            CacheUtil.setCacheObject(context, "operationMap"+productId, operationsMap);
            xmlBuffer.append("</data>");
            xmlBuffer.append("</mxRoot>");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return xmlBuffer.toString();
    }

    private static String encodeXml(String value) {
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
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
