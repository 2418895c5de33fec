package com.calnera.apps.apr.bom;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.ApparelUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class ApparelBOM  {
	
	/**
	 * Builds the actual and display colour values of the child rows of a composite component,
	 * one pair per child row and selected colorway. Rows whose material has no colour for a
	 * colorway get a blank white colour shown as "-".
	 * @param context the user context
	 * @param request carries productId, childData, parentRowObjId, parentCCAData and selectedCCIdList
	 * @param servletContext holds the raw material link data under "RawMatSubcompLinkData"
	 * @return the values keyed by "rowId||colorwayId" plus "ActualValue" or "DisplayValue"
	 * @throws Exception
	 */
	public JSONObject getChildRawMaterialColor(Context context,HttpServletRequest request,ServletContext servletContext) throws Exception{
		
		try{
			// Three-state cache. Null means never seen, so the "notYetRead" marker is stored. The
			// marker then triggers one read of both properties, and later calls use the cached
			// values.
			String displayArticleNumber	= CacheUtil.getCacheString(context, "ApparelBOM_displayArticleNumber");
			String finishArticleDelimiter=CacheUtil.getCacheString(context, "ApparelBOM_finishAtricleDelim");
			
			if(displayArticleNumber==null){
				
				displayArticleNumber="notYetRead";
				CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", displayArticleNumber);
				
				finishArticleDelimiter="";
				CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishArticleDelimiter);
			}
			
			if("notYetRead".equals(displayArticleNumber)){
				                                                   
				displayArticleNumber=EnoviaResourceBundle.getProperty(context,"emxApparel.Common.DisplayArticleNumber");
				CacheUtil.setCacheObject(context, "ApparelBOM_displayArticleNumber", displayArticleNumber);
				
				finishArticleDelimiter	= EnoviaResourceBundle.getProperty(context,"emxApparel.Common.FinishAndArticleNoDelimiter");
				CacheUtil.setCacheObject(context, "ApparelBOM_finishAtricleDelim", finishArticleDelimiter);
			}
			
			 Map colorMap     				= (Map) servletContext.getAttribute("RawMatSubcompLinkData");
			 String productId               = (String) request.getParameter("productId");
			/*
			 * "childData": { "childRowValues": [ { "rowId": "1",
			 * "compLocation": "1" } ] }
			 */
			String childData 	= request.getParameter("childData");
			JSONObject json 	= new JSONObject(childData);
			JSONArray childRowValuesArray = (JSONArray) json.get("childRowValues");
			StringList compLocationsList  = new StringList();
			StringList rowIdList          = new StringList();
			for (int i = 0; i < childRowValuesArray.length(); i++) {
				JSONObject eachChild = (JSONObject) childRowValuesArray.get(i);
				String compLocation = (String) eachChild.get("compLocation");
				String rowId        = (String) eachChild.get("rowId");
				compLocationsList.add(i, compLocation);
				rowIdList.add(i, rowId);
			}

			String parentRowObjId = (String) request.getParameter("parentRowObjId");
			String parentCCAData  = (String) request.getParameter("parentCCAData");
			
			JSONObject ccAsJson   = new JSONObject(parentCCAData);
			String selectedCCIdString 	  = (String) request.getParameter("selectedCCIdList");
			// The colorway ids arrive as one "||"-separated string.
			String[] selectedCCIdArray    = (String[]) ApparelUtil.splitStringToArray(selectedCCIdString, "||");
			String parentRowRelId 		  = (String) request.getParameter("parentRowRelId");
			String productListKey 		  = "BOMData"+productId;
			MapList productMapList        = (MapList) CacheUtil.getCacheObject(context, productListKey);
			String ccAssignmentName       = "";
			String ccAssignmentToDisplay  = "";
			JSONObject resultJson= new JSONObject();
			// colorMap must hold an entry for parentRowObjId with "key_Materials". Without it this
			// fails with a NullPointerException.
			Map rawObjColorinfo = (Map) colorMap.get(parentRowObjId);
			MapList colorWays = (MapList) rawObjColorinfo.get("key_Materials");
			
			
			
			for (int i = 0; i < selectedCCIdArray.length; i++) {
				
				String colorWayId        = selectedCCIdArray[i];
				
				// Materials key their colour entries as "key_CC_" plus the colorway name, so the
				// id from selectedCCIdList is mapped to its name through parentCCAData.
				String eachColorwayName  = (String) ccAsJson.get(colorWayId);
				String type              = "";
				String key               = "";
				String name              = "";
				boolean foundCCA         = false;
				for (Iterator iterator = colorWays.iterator(); iterator.hasNext();) {
					
					Map rawMaterial          = (Map) iterator.next();
					String uniqueId          = (String) rawMaterial.get("id");
					String location          = (String) rawMaterial.get(ApparelDomainConstants.SELECT_COMPONENT_LOCATION);
					
					// Once any material has an entry for this colorway, foundCCA stays true, so
					// later materials without one get no blank value. A blank written earlier for
					// the same row key is overwritten by a later match.
					if(rawMaterial.containsKey("key_CC_"+eachColorwayName)){
					Map colorInfo = (Map) rawMaterial.get("key_CC_"+eachColorwayName);
					String actualValue="";
					String displayValue="";
					foundCCA = true;
					String rowId = "";
					// A material location is matched to a child row by compLocation. With
					// duplicate locations the first row wins. Materials at locations not in
					// childData produce no value.
					if(compLocationsList.contains(location) && colorInfo != null){
						int index = compLocationsList.indexOf(location);
						rowId     = (String) rowIdList.get(index);
						String ccaId  = (String) colorInfo.get("id");
						type     = (String) colorInfo.get("type");
						name     = (String) colorInfo.get("name");
						String cFlag                =(String) colorInfo.get(ApparelDomainConstants.SELECT_COLORSWATCHORIMAGE);
						String Red = (String) colorInfo.get(ApparelDomainConstants.SELECT_RED_COLOR_VALUE);
						String Green              	= (String) colorInfo.get(ApparelDomainConstants.SELECT_GREEN_COLOR_VALUE);
						String Blue               	= (String) colorInfo.get(ApparelDomainConstants.SELECT_BLUE_COLOR_VALUE);
						String marketingCA        	= (String) colorInfo.get(ApparelDomainConstants.SELECT_MARKETING_NAME);
						String finishA          	= (String) colorInfo.get(ApparelDomainConstants.SELECT_TRIM_FINISH);
						String articleNo        	= (String) colorInfo.get(ApparelDomainConstants.SELECT_ARTICLE_NUMBER);
						
						
						// Example: Red 10, Green 20, Blue 30 gives "<ccaId>||10,20,30||<type>".
						// The field order is the contract read by the page.
						if(ApparelDomainConstants.TYPE_COLOR.equals(type)){
							
							StringBuffer colorValue = new StringBuffer();
							colorValue.append(ccaId);//0 is RGB CCA Id
							colorValue.append("||");
							colorValue.append(Red);//1 is the R,G,B color Value
							colorValue.append(",");
							colorValue.append(Green);
							colorValue.append(",");
							colorValue.append(Blue);
							colorValue.append("||");
							colorValue.append(type);//2 is type
							actualValue = colorValue.toString();
							displayValue =  marketingCA;
						
						}
						else if (ApparelDomainConstants.TYPE_PRINT.equals(type) || ApparelDomainConstants.TYPE_WASH.equals(type)) {
							
							StringBuffer colorValue = new StringBuffer();
							colorValue.append(ccaId);//0 is Print CCA Id
							colorValue.append("||");
							colorValue.append("255,255,255");
							colorValue.append("||");
							colorValue.append(type);//2 is type
							actualValue = colorValue.toString();
							displayValue =  name;
						}
						else if (ApparelDomainConstants.TYPE_TRIM_FINISH.equals(type)) {
								
								
							// The article number is appended only when the property is "true" and
							// it is non-empty. With no delimiter configured, "::" is used, so
							// finish "Matte" and article "A12" give "Matte::A12".
							if("true".equals(displayArticleNumber) && !"".equals(articleNo)){
								
								if(!"".equals(finishArticleDelimiter)){
									displayValue =  finishA + finishArticleDelimiter + articleNo;
								}else{
									displayValue =  finishA +"::" + articleNo;
								}
							}else{
								displayValue =  finishA;
							}
							
							// The trim finish format differs from colours: R, G and B are separate
							// "||" fields and a sixth field holds the swatch flag. With any other
							// flag, actualValue stays empty.
							if ("Use Color Swatch".equals(cFlag)) {
								
								StringBuffer colorValue = new StringBuffer();
								
								colorValue.append(ccaId);
								colorValue.append("||");
								colorValue.append(Red);
								colorValue.append("||");
								colorValue.append(Green);
								colorValue.append("||");
								colorValue.append(Blue);
								colorValue.append("||");
								colorValue.append(type);
								colorValue.append("||");
								colorValue.append("Use Color Swatch");
								actualValue = colorValue.toString();
								
							}else if("Use Image".equals(cFlag)) {
								
								StringBuffer colorValue = new StringBuffer();
								colorValue.append(ccaId);
								colorValue.append("||");
								colorValue.append("invalid");
								colorValue.append("||");
								colorValue.append(type);
								colorValue.append("||");
								colorValue.append("Use Image");
								actualValue = colorValue.toString();
							}
						
						}
						// Result keys are "rowId||colorWayId" followed by "ActualValue" or
						// "DisplayValue", e.g. "1||<colorwayId>ActualValue".
						StringBuilder valueBuilder = new StringBuilder();
						valueBuilder.append(rowId).append("||").append(colorWayId);
						key = valueBuilder.toString();
						
						resultJson.put(key+"ActualValue", actualValue);
						resultJson.put(key+"DisplayValue", displayValue);
						
						
					}	
						
					}
					else{
						if(!foundCCA ){
							
							if(compLocationsList.contains(location)){
								int index = compLocationsList.indexOf(location);
								String rowId = (String) rowIdList.get(index);
								
								StringBuilder valueBuilder = new StringBuilder();
								valueBuilder.append(rowId).append("||").append(colorWayId);
								key = valueBuilder.toString();
								valueBuilder = new StringBuilder();
								// A blank row reads "blank||255,255,255||" plus the colour type,
								// and is shown as "-".
								valueBuilder.append("blank").append("||").append("255,255,255").append("||").append(ApparelDomainConstants.TYPE_COLOR);
								resultJson.put(key+"ActualValue", valueBuilder.toString());
								resultJson.put(key+"DisplayValue", "-");
							}
							
							
						}
					}	
					
				}
			}

			return resultJson;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
	}
	
	public void markBaseAndVersionProductToUpdate(Context context, HttpServletRequest request,
			ServletContext servletContext) throws Exception {

		// The attribute update and the version marking run in one transaction.
		ContextUtil.startTransaction(context, true);
		try {
			
			
			String timeStamp            = (String) request.getParameter("timestamp");
			String productId            = (String) request.getParameter("productId");
			String isVersion            = (String) request.getParameter("isVersion");
			String isBOMInAllView       = (String) request.getParameter("isBOMInAllView");

			DomainObject ppObj = new DomainObject();
			ppObj = DomainObject.newInstance(context, productId);

			Map attributemap = new HashMap();
			
			// The sync flag is set only when the BOM is shown through filters other than "ALL".
			if("false".equalsIgnoreCase(isBOMInAllView)){
				attributemap.put(ApparelDomainConstants.ATTRIBUTE_SYNC_PM_DTM, "true");
				ppObj.setAttributeValues(context, attributemap);
			}
			
			if("false".equalsIgnoreCase(isVersion)){
				markVersionProductForUpdate(context,request);
			}
			

		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			ex.printStackTrace();

		}
		ContextUtil.commitTransaction(context);

	}

	/**
	 * Returns true only when "AllFilters" lists at least one filter and every listed filter is set
	 * to "ALL". For "Season;Size", both must be "ALL". A null or empty map, or no filters, gives
	 * false.
	 */
	public boolean isBOMInAllView(Map paramMap) throws Exception{
		boolean isBOMInAllView = false;
		if(paramMap!=null && paramMap.size() >0){
			String allFiltersString = (String) paramMap.get("AllFilters");
			if(UIUtil.isNotNullAndNotEmpty(allFiltersString)){
				String allFiltersStringDelim = ";";
				String[] allFilters          = allFiltersString.split(allFiltersStringDelim);
				for(int i=0;i<allFilters.length;i++){
					String eachFilter = (String) allFilters[i];
					String selectedFilterValue = (String) paramMap.get(eachFilter);
					
					if(!"ALL".equals(selectedFilterValue)){
						isBOMInAllView = false;
						break;	
					}else{
						isBOMInAllView = true;
					}
					
				}
			}
		}
		return isBOMInAllView;
	}
   
    /*
     * When the product is flagged for PM DTM sync, dye-to-match materials take over the colour
     * assignments of the single primary material; without exactly one primary material their
     * dye-to-match setting and assignments are cleared. The flag is reset afterwards.
     */
    public MapList synchUpPMDTMColorwaysWithinBOM(Context context,MapList materialList,String productId)throws Exception{
    	
    	ContextUtil.startTransaction(context, true);
    	
    	
		try {
			
			// Ids of the three shared placeholder assignments named "-", "NA" and "Other". They
			// are used below to tell shared objects from per-material copies.
			String colorAssignmentId 		= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"-","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);
			String colorAssignmentNA_Id 	= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"NA","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);
			String colorAssignmentOther_Id 	= DomainObject.newInstance(context,new BusinessObject(ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT,"Other","-",ApparelDomainConstants.VAULT_ESERVICE_PRODUCTION)).getId(context);			
			
			
			StringList productChoiceIdList 		= new StringList();
			String PRODUCT_CHOICES_ID_SELECT    = "from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES+"].to.id";
			
			// This makes getInfo return the choice ids as a StringList even when there is only
			// one, which the casts below rely on.
			DomainObject.MULTI_VALUE_LIST.add(PRODUCT_CHOICES_ID_SELECT);
			
			DomainObject chosenColorwaysObj 	= DomainObject.newInstance(context,productId);
			StringList selectables  			= new StringList(2);
			selectables.addElement(PRODUCT_CHOICES_ID_SELECT);
			selectables.addElement(ApparelDomainConstants.SELECT_SYNCH_PM_DTM);
			Map synchPmDtmcolorwayMap 	 		= chosenColorwaysObj.getInfo(context,selectables);
			StringList fromChoiceIdList   		= (StringList) synchPmDtmcolorwayMap.get("from["+ApparelDomainConstants.RELATIONSHIP_PRODUCT_CHOICES+"].to.id");
			productChoiceIdList.addAll(synchPmDtmcolorwayMap.get(PRODUCT_CHOICES_ID_SELECT)!=null?(StringList) synchPmDtmcolorwayMap.get(PRODUCT_CHOICES_ID_SELECT):new StringList());
			
			String syncWithPMDTMValue = (String) synchPmDtmcolorwayMap.get(ApparelDomainConstants.SELECT_SYNCH_PM_DTM);
			
			// Only "true", in any case, enables the updates. A null or any other value leaves
			// everything untouched and the flag is not reset.
			boolean OKToProceedWithColorUpdates =  new Boolean(syncWithPMDTMValue);
			Map primaryCAMap = null;
			StringList toBeRemovedAssignmentList = new StringList();
			toBeRemovedAssignmentList.addElement(colorAssignmentId);
			toBeRemovedAssignmentList.addElement(colorAssignmentNA_Id);
			toBeRemovedAssignmentList.addElement(colorAssignmentOther_Id);

			int primaryCount=0;
			if(OKToProceedWithColorUpdates){
				for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
					
					Map cINfo = (Map) materIter.next();
					String primaryFlag     =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_PRIMARY_MATERIAL);
					if("true".equalsIgnoreCase(primaryFlag)){
						primaryCAMap = cINfo;
						primaryCount++;
					}
					
				}
				
				// With exactly one primary material, each dye-to-match material mirrors the
				// primary's assignment for every colorway of the product.
				if(primaryCount == 1){
					
					for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
						
						Map cINfo = (Map) materIter.next();
						
						String isDtm           =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
						String connId          =  (String) cINfo.get("id[connection]");
											
						
						if("true".equalsIgnoreCase(isDtm)){
							
							
							
							for (int i=0;i< productChoiceIdList.size() ;i++) {
								
								String matColorway_uniqueIdentifierValue = (String) productChoiceIdList.get(i);
								Map primCCMap 		  = new HashMap();
								// currentCCMap is never null; a missing colorway entry becomes an
								// empty map.
								Map currentCCMap 	  = (Map)((cINfo!=null)?cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue)!=null?cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue):new HashMap():new HashMap());
								if(primaryCAMap != null){
									primCCMap = (Map) primaryCAMap.get("key_CC_"+matColorway_uniqueIdentifierValue);	
								}
								
								
								// The primary has no assignment for this colorway, so the
								// dye-to-match material's assignment is removed and the row is
								// blanked.
								if(primCCMap!=null && primCCMap.size()>0){
									
									String currentCCAId= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
									String primaryCCAId= (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
									String primaryCAType      = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
									
									
									String currentColorChoiceId = (String) currentCCMap.get("id");
									String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
									
									
									// Relinking happens only when both sides have an assignment
									// and they differ. The case where the material has none is
									// handled in the else-if below.
									if(primaryCCAId !=null && (currentCCAId != null && !primaryCCAId.equals(currentCCAId)) ){
										
										// Placeholder assignments ("-", "NA", "Other") and objects
										// that are not colour assignments are shared, so the
										// material is linked straight to the primary's object.
										// Only real colour assignments get a per-material copy,
										// made in the else branch.
										if((toBeRemovedAssignmentList.contains(primaryCCAId)) || (!ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(primaryCAType))){
											
											// Only a value with a dot after its first character is
											// treated as a connection id.
											if(relId != null && relId.indexOf(".")>0){
												DomainRelationship.disconnect(context, relId);
												Map blankRow = new HashMap();
												blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
												blankRow.putAll(getBlankDTMMap());
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
											}
											
											if(primaryCCAId.indexOf(".")>0) {
												String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+primaryCCAId+" select id dump");
												Map newCC = new HashMap();
												newCC.putAll(primCCMap);
												newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
												newCC.put("id", currentColorChoiceId);
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												
											}
											
										}else{
											
											
											// The copy carries the primary's marketing name. When
											// the names already match, the existing copy is kept
											// and nothing is recreated.
											String newAssignmentPrimaryValue = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
											String marketingName 			 = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
											
											if(newAssignmentPrimaryValue != null && !newAssignmentPrimaryValue.equals(marketingName)){
												if(relId != null && relId.indexOf(".")>0){
													DomainRelationship.disconnect(context, relId);
												}
												
												String newAssignmentId = createOtherObject(context, newAssignmentPrimaryValue);
												DomainObject cAObj = DomainObject.newInstance(context,newAssignmentId);
												if(newAssignmentId != null && newAssignmentId.indexOf(".") > 0 ){
													String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+newAssignmentId+" select id dump");
													Map newCC = new HashMap();
													newCC.putAll(primCCMap);
													newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
													newCC.put("id", currentColorChoiceId);
													cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												}
											}
								
										}
										
										
										
									}else if(primaryCCAId !=null && currentCCAId == null ){
										
										
										
										// The material has no choice for this colorway yet. A
										// selected-choice connection from the material connection
										// to the colorway is created first, because the precise
										// choice hangs off it. "select id dump" returns the new
										// connection id.
										if(currentColorChoiceId == null && connId != null){
											currentColorChoiceId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_SELECTED_CHOICE+"' fromrel "+connId+" to "+matColorway_uniqueIdentifierValue+" select id dump");
											currentCCMap.put("id", currentColorChoiceId);
											
										}
										
										
										if((!toBeRemovedAssignmentList.contains(primaryCCAId)) && (ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(primaryCAType))){
										
											String newAssignmentPrimaryValue = (String) primCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
												String marketingName 		 = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to."+ApparelDomainConstants.SELECT_MARKETING_NAME);
												String newAssignmentId 		 = createOtherObject(context, newAssignmentPrimaryValue);
												DomainObject cAObj = DomainObject.newInstance(context,newAssignmentId);
												
												if(newAssignmentId != null && newAssignmentId.indexOf(".") > 0 ){
													
													String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+newAssignmentId+" select id dump");
													Map newCC = new HashMap();
													newCC.putAll(primCCMap);
													newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
													newCC.put("id", currentColorChoiceId);
													cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
												}
												
										}else{
											if(primaryCCAId.indexOf(".") > 0 ){					
												String newConnectionId = MqlUtil.mqlCommand(context, "add connection '"+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"' fromrel "+currentColorChoiceId+" to "+primaryCCAId+" select id dump");
												Map newCC = new HashMap();
												newCC.putAll(primCCMap);
												newCC.put("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id", newConnectionId);
												newCC.put("id", currentColorChoiceId);
												cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, newCC);
											}
										}
										
									}
									
		
								}else{
									
									String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
									if(relId != null && !"".equals(relId)){
										DomainRelationship.disconnect(context, relId);
									}
									Map blankRow = new HashMap();
									blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
									blankRow.putAll(getBlankDTMMap());
									cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
									
								}
								
							}
							
						}
						
						
					}
				}else if(primaryCount == 0 || primaryCount > 1){
					
					for (Iterator materIter = materialList.iterator(); materIter.hasNext();) {
						
						Map cINfo = (Map) materIter.next();
						
						String isDtm           =  (String) cINfo.get(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH);
						String connId          =  (String) cINfo.get("id[connection]");
											
						if("true".equalsIgnoreCase(isDtm)){
							
							
							for (int i=0;i< productChoiceIdList.size() ;i++) {
								String matColorway_uniqueIdentifierValue = (String) productChoiceIdList.get(i);
								Map currentCCMap =  ((cINfo!=null && cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue)!=null)?(Map) cINfo.get("key_CC_"+matColorway_uniqueIdentifierValue):new HashMap());
								
								String currentCCAId= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.id");
								String currentCAType= (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].to.type");
								String relId = (String) currentCCMap.get("frommid["+ApparelDomainConstants.RELATIONSHIP_PRECISE_CHOICE+"].id");
								// A per-material copy is deleted together with its connection. The
								// shared placeholders and non-assignment objects are only
								// disconnected, never deleted.
								if(currentCCAId != null && !toBeRemovedAssignmentList.contains(currentCCAId) && ApparelDomainConstants.TYPE_COLOR_ASSIGNMENT.equals(currentCAType)){
									DomainObject.deleteObjects(context, new String[]{currentCCAId});
								}else if(relId != null){
									DomainRelationship.disconnect(context, relId);
								}
								HashMap dtmValues = new HashMap();
								dtmValues.put(ApparelDomainConstants.ATTRIBUTE_IS_DYE_TO_MATCH, "FALSE");
								DomainRelationship.setAttributeValues(context, connId, dtmValues);
								Map blankRow = new HashMap();
								blankRow.putAll((currentCCMap!=null && currentCCMap.size() >0)?currentCCMap:new HashMap());
								blankRow.putAll(getBlankDTMMap());
								cINfo.put("key_CC_"+matColorway_uniqueIdentifierValue, blankRow);
								cINfo.put(ApparelDomainConstants.SELECT_IS_DYE_TO_MATCH, "FALSE");
								
							}
							
							
						}
						
						
					}
	
				}
				
				// The sync flag is cleared only after all materials are processed. A failure
				// aborts the transaction and leaves the flag set.
				chosenColorwaysObj.setAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_SYNC_PM_DTM, "false");
					
			}
			
		
			
		} catch (Exception exp) {
			ContextUtil.abortTransaction(context);
			exp.printStackTrace();
			throw exp;
		}
    	ContextUtil.commitTransaction(context);
    	// The same list is returned, updated in place to match the database changes.
    	return materialList;
    }

}
