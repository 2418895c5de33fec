package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.util.MxXMLUtils;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject {
	
	 /**
	  * Returns the index of the only entry that is of type Part and connected by the standard GBOM
	  * relationship (matched case-insensitively). Returns -1 when there is none or more than one.
	  * Custom GBOM entries never count.
	  */
	 private  int getSingleStandardPartIndex(Context context, MapList partList)
	            throws Exception {
	        int returnIndex = -1;
	        int returnCount = 0;

	        for (int index = 0; index < partList.size(); index++) {
	            Map<?, ?> part = (Map<?, ?>) partList.get(index);
	            String relType = (String) part.get("name[connection]");
	            String typeStandardCustom = "";

	            if (relType.equalsIgnoreCase(
	                    ConfigurationConstants.RELATIONSHIP_GBOM)) {
	                typeStandardCustom = "Standard";
	            } else if (relType.equalsIgnoreCase(
	                        ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
	                typeStandardCustom = "Custom";
	            }

	            if (mxType.isOfParentType(context,
	                        (String) part.get("type"),
	                        ConfigurationConstants.TYPE_PART)
	                    && typeStandardCustom.equals("Standard")) {
	                returnCount++;

	                // A second standard part returns -1 at once, so the result means "exactly
	                // one".
	                if (returnCount == 1) {
	                    returnIndex = index;
	                } else {
	                    // More than one standard 
	                    return -1;
	                }
	            }
	        }

	        return returnIndex;
	    }

	 
	 /**
	  * Reads the first Feature element whose id matches strFeatureId (ignoring case), collects its
	  * part ids, then queries the feature's active GBOM structure for those ids only. Returns an
	  * empty list when the element list is null, no feature matches, or it has no rows.
	  */
	 private MapList getResolvedPartsFromBOMXML(Context context, String strFeatureId, List bomXMLElements, String context_LF)throws Exception {
		   
	        MapList resolvedParts = new MapList();
	        StringList partIds = new StringList();
	        StringList gbomRelIds = new StringList();
	        MapList mlAllBOM = new MapList();

	        if(bomXMLElements != null){
	        boolean flag = false;
	        	for (int i=0; i < bomXMLElements.size(); i++){
	        		Element feature = (Element) bomXMLElements.get(i);
	        		
	        		String id = feature.getAttributeValue("id");

	        		if (strFeatureId.equalsIgnoreCase(id)){
	        			//Feature element 
	        			flag = true;
	        			//Read all the resolved parts
	        			List pending = feature.getChildren("Pending");
	        			List resolved = feature.getChildren("Resolved");
	        			
	        			List resolvedRows = null;
	        			
	        			//if resolved exists use resolved otherwise pending
	        			if(resolved.size()>0){
	        			    resolvedRows = resolved;
	        			}else if(pending.size()>0){
	        			    resolvedRows = pending;
	        			}
	        			
	        			if(resolvedRows != null){
	        			for(int j=0; j<resolvedRows.size(); j++){
	        				Element gbomElement = (Element) resolvedRows.get(j);
	        				//G-BOM element
	        				//Read BOM Attributes for each resolved parts
	        				Element bomAttributes = (Element) gbomElement.getChild("BOMAttributes");
	        				HashMap partAttributes = new HashMap();
	        				
	        				if(bomAttributes != null){
	        				
	        					List attributeElements = bomAttributes.getChildren();
	        					for(int k=0; k<attributeElements.size(); k++){
	        						 Element attributeElement = (Element) attributeElements.get(k);
	        						 // Attribute element names are matched by substring, checked
	        						 // in the order Find, Component, Reference, Quantity, Usage.
	        						 if(attributeElement.getName().contains("Find")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Component")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Reference")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Quantity")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, attributeElement.getText());
	        						 }else if(attributeElement.getName().contains("Usage")){
	        						     partAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, attributeElement.getText());
	        						 }
	                                partAttributes.put("PartNumber", gbomElement.getAttributeValue("id"));
	                                partAttributes.put("PartRelId", gbomElement.getAttributeValue("GBOMRelId"));
	        					}
	        					mlAllBOM.add(partAttributes);
	        				}
	        		        
	        		        //get the part-ids
	        		        partIds.add(gbomElement.getAttributeValue("id"));
	        		        gbomRelIds.add(gbomElement.getAttributeValue("GBOMRelId"));
	        			} //end of resolved/pending for
	        		  }//end of if
	        		} //end of if
	        		
	        		// Only the first matching Feature element is read; later elements with the
	        		// same id are ignored.
	        		if (flag)
	        			break;
	        	} //end of for loop
	        }//end of if

	        if (partIds.size() > 0) {
	            String strNoRecurse = "";
	            
	            //get the part-ids
	            StringBuffer strIds = new StringBuffer();
	            strIds.append("\""); 
	            for (int i = 0; i < partIds.size(); i++) { 
	                   strIds.append(
	                   (String) partIds.get(i)); 
	                   strIds.append(",");
	            }
	            // partIds is non-empty here, so a trailing comma always exists to remove. For
	            // example, ids A and B give "A,B" in quotes.
	            strIds.deleteCharAt(strIds.length() - 1);
	            strIds.append("\"");
	            String partIdList = new StringBuffer("id matchlist(").append(strIds.toString()).append(")\",\"").toString(); 
	            
	            String strCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
	            StringBuffer relPattern = new StringBuffer(ConfigurationConstants.RELATIONSHIP_GBOM);
	            // Custom GBOM connections are included only when the property is "true" in any
	            // case. Otherwise only standard GBOM connections are returned.
	            if (ProductLineCommon.isNotNull(strCustomPartMode) && strCustomPartMode.equalsIgnoreCase("true")) {
	                relPattern.append(",");
	                relPattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
	            }

	            StringList objectSelects = new StringList();
	            objectSelects.addElement("physicalid");
	            objectSelects.addElement("name");
	            objectSelects.addElement("id");
	            objectSelects.addElement("revision");
	            objectSelects.addElement("type");
	            objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
	            objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);
	        	
	            StringList relSelects = ConfigurationUtil.getBasicRelSelects(context);
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
	            
	            LogicalFeature lf = new LogicalFeature(strFeatureId);
	            lf.setGBOMContext(context, context_LF);
	            resolvedParts = lf.getActiveGBOMStructure(context, "", "", objectSelects, relSelects, false, true, 1, 0, partIdList, null, (short) 0, "");
	        } //end of if  
	  
	  return resolvedParts;
	}
	public static void generateBOMXML(Context context) throws Exception {
	}  
	
	/**
	 * To get GBOM Count
	 * @param context
	 * @param mlParts
	 * @param type
	 * @return number of entries whose type is of the given type
	 * @throws Exception
	 */
	private int getGBOMCount (Context context, MapList mlParts, String type) throws Exception{
		int count = 0;
		for (int i=0 ; i< mlParts.size() ; i++){
			String strType = (String) ((Map)mlParts.get(i)).get("type");
		if(mxType.isOfParentType(context,strType, type) ){
				count ++;
			}
		}
		return count;
	}
	/**
	 * To process the apply action - updates the BOM XML with the chosen parts and back-annotates them. 
	*/
	public void processApplyAction(Context context, HashMap hmParameters,String strObjectId, String strChanges) throws Exception{		
		try {						
			// hmParameters must hold "objectList", whose first map holds "modifiedFeatures". A
			// missing entry throws and is rethrown as FrameworkException.
			MapList objectList = (MapList) (((Map) ((MapList) hmParameters.get("objectList")).get(0)).get("modifiedFeatures"));
			// With no modified features, the change string is only back-annotated as BOM
			// attributes (568).
			if(objectList != null && objectList.size() > 0){
			String featureType = "";
			// StringTokenizer treats each character of "~~" as a separate delimiter. A single '~'
			// therefore also splits tokens, and empty tokens are skipped.
			StringTokenizer strLarge = new StringTokenizer(strChanges,"~~"); 			
			DomainObject boProductConfiguration = new DomainObject(strObjectId);	
			setId(strObjectId);
			StringList selFeatList = new StringList();
			selFeatList.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type");	
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type");	
			selFeatList.add("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.id");
			selFeatList.add("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") +"]");
			Map moConfigMap = boProductConfiguration.getInfo(context, selFeatList);	
			
			String strCompFormOfFilterExpr = (String) moConfigMap.get("attribute["+ PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm") + "]");
					
			String strXML = (String)moConfigMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			// featureType is set only when the parent through Product Configuration is a Logical
			// Structures type and a non-empty feature type is present.
			if(mxType.isOfParentType(context,(String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.type"),ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)){
				if(moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type") != null && ProductLineCommon.isNotNull((String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type"))){
					featureType = (String)moConfigMap.get("to[" + ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION + "].from.type");
				}
			}
			
			boolean isBOMXML=false;
			Element docElement = null;
			List features = new MapList();
			Document doc = null;
			
			SAXBuilder builder = new SAXBuilder();

		
			// The stored BOM XML is parsed with DOCTYPE declarations and external entities turned
			// off, so the text cannot pull in outside content. These flags must be set before
			// build() is called.
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// With no stored BOM XML, an empty EngineeringBOM root is used and features stays
			// empty. Every feature then takes the branch that adds a new element (519).
			if(strXML != null && !strXML.equals("")){
				isBOMXML=true;
				doc = builder.build(new StringReader(strXML));
				docElement = doc.getRootElement();
				features = docElement.getChildren("Feature");
			}else{
				doc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));
				docElement = doc.getRootElement();	
			}
			
			MapList xmlParts = new MapList();
			while (strLarge.hasMoreElements() ){
				StringTokenizer strPart = (StringTokenizer) (new StringTokenizer (strLarge.nextToken(),":"));

				String strFeatureId =  strPart.nextToken().trim();
				// Keeps only the text after the first comma; with no comma, indexOf gives -1 and
				// the whole token is kept. For example, "a,b" becomes "b".
				strFeatureId = strFeatureId.substring(strFeatureId.indexOf(",")+1, strFeatureId.length());
				// Each change token must have the form "prefix,featureId:key=value,key=value". A
				// token without ':' throws here, and the error surfaces as FrameworkException.
				StringTokenizer strPartDetails = (StringTokenizer) (new StringTokenizer((strPart.nextToken().trim()),","));
				HashMap	hmPartDetails = new HashMap ();
				hmPartDetails.put("featureId",strFeatureId);
				String strContextPartId="";
				if(strPartDetails != null)	{
						while ((strPartDetails.hasMoreElements() )){
							// Keys are matched by substring in a fixed order, so the earliest
							// keyword wins. A key holding both "Reference" and "Part" is stored as
							// the reference designator. Only "status" is matched case-sensitively
							// in lower case.
							StringTokenizer strPartDetail = (StringTokenizer) (new StringTokenizer((strPartDetails.nextToken().trim()),"="));
							//Find Num
							String contextValue = strPartDetail.nextToken().toString();
							if(contextValue.contains("Find") )
							{	
								if(strPartDetail.hasMoreElements())
								{
									
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, strPartDetail.nextToken().toString().trim()	);
									
								}else
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, "");
								
							}else
								//Component
								if(contextValue.contains("Component") )
								{
									
									if(strPartDetail.hasMoreElements())
									{
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, strPartDetail.nextToken().toString().trim());
										
									}else
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, "");
									
								}else
									//Reference
									if(contextValue.contains("Reference")  )
									{
										
										if(strPartDetail.hasMoreElements())
										{
											hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, strPartDetail.nextToken().toString().trim());
											
										}else
											hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, "");
									}else
										//Quantity 
										if(contextValue.contains("Quantity"))
										 {
										// Quantity, Usage, Back, Part and status read their value
										// without a check, so a bare key with no '=' value throws.
										// Find, Component and Reference fall back to "" instead.
										hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, strPartDetail.nextToken().toString().trim());
										}else
											//Usage
											 if(contextValue.contains("Usage"))
											 {
												 hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_USAGE, strPartDetail.nextToken().toString().trim());
											 }else
												//Back annotate
												 if(contextValue.contains("Back"))
												 {
													 hmPartDetails.put("BackAnnotate", strPartDetail.nextToken().toString().trim());
												 }else
													//Part number
													 if(contextValue.contains("Part"))
													 {
														 hmPartDetails.put("PartNumber", strPartDetail.nextToken().toString().trim());
													 }else
														 //status
														 if(contextValue.contains("status"))
														 {
															 hmPartDetails.put("status", strPartDetail.nextToken().toString().trim());
														 }
										 
										else if(contextValue.contains("GBOMRelID") && strPartDetail.hasMoreTokens()) {
											hmPartDetails.put("GBOMRelID", strPartDetail.nextToken().toString().trim());
										}
						}
						// One map is added per change token, even when none of its keys were
						// recognised.
						xmlParts.add(hmPartDetails);
				}				
			}
			
			for	(int i = 0; i < objectList.size()  ; i ++){
				HashMap	changedFeatureMap = new HashMap ();
				
				changedFeatureMap = (HashMap) objectList.get(i);
				String strFeatureId = (String)changedFeatureMap.get("featureId");
				String strMode = (String)changedFeatureMap.get("mode");
				String strPartId =  (String)changedFeatureMap.get("partId");
				String strPartFamilyId = (String)changedFeatureMap.get("PartMode");
				String strRelId =  (String)changedFeatureMap.get("RelId");
				
				
				HashMap	hmPartDetails = new HashMap ();				
				String strOldId =   (String)changedFeatureMap.get("RemovedPart");
				String strOldRelId =  (String)changedFeatureMap.get("RemovedPartRelId");
				String forcePartReuse 	= (String)changedFeatureMap.get("ForcePartReuse");	
				String isLFLeaf 		= (String)changedFeatureMap.get("isLFLeaf");
				// A missing flag counts as "No", which skips the force-reuse part lookup.
				if(isLFLeaf == null){
					isLFLeaf = "No";
				}
				String strpartFamilyId = "";
				if(ProductLineCommon.isNotNull((String)changedFeatureMap.get("partFamilyId")) && !changedFeatureMap.get("partFamilyId").toString().equals("")){
					strpartFamilyId = (String)changedFeatureMap.get("partFamilyId");
				}
				
				String strStandardCustomType ="";
				// Only PartMode "custom" (any case) gives Custom. Null or any other value gives
				// Standard.
				if(ProductLineCommon.isNotNull(strPartFamilyId) && strPartFamilyId.equalsIgnoreCase("custom")){
					strStandardCustomType = "Custom";
				}else{
					strStandardCustomType = "Standard";
				}
				
				String strStatus = null;
				
				// Takes the first change entry for this feature and part that is not yet marked
				// Processed. Marking it at 412 lets a second modified-feature entry for the same
				// pair use the next change token. Only non-empty values are copied.
				for (int j = 0; j < xmlParts.size(); j++)
				{	
					HashMap	hmPart = new HashMap ();
					hmPart = (HashMap) xmlParts.get(j);
					String strPart ="";
					strPart=(String)hmPart.get("featureId");
					String strpart 			= (String)hmPart.get("PartNumber");
					String strtemp1 			= (String)hmPart.get("Processed");
						if(ProductLineCommon.isNotNull(strPart) 
								&& strPart.equals(strFeatureId)
								&& ProductLineCommon.isNotNull(strpart)  
								&& strpart.equals(strPartId) 
								&& strtemp1 == null )	{
						
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_QUANTITY));
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get(ConfigurationConstants.ATTRIBUTE_USAGE)) )
							{
									hmPartDetails.put(ConfigurationConstants.ATTRIBUTE_USAGE, (String)hmPart.get(ConfigurationConstants.ATTRIBUTE_USAGE));
							}
							
							if (ProductLineCommon.isNotNull((String)hmPart.get("BackAnnotate")) )
							{
									hmPartDetails.put("BackAnnotate", (String)hmPart.get("BackAnnotate"));
							}
							
							if (ProductLineCommon.isNotNull((String)hmPartDetails.get("PartNumber")) )
							{
								hmPartDetails.put("PartNumber", (String)hmPart.get("PartNumber"));  
							}
							if (ProductLineCommon.isNotNull((String)hmPart.get("status")) )
							{
								strStatus = (String)hmPart.get("status");
								hmPartDetails.put("status", strStatus);  
							}
							hmPart.put("Processed", "Yes");
							break;
						}
				}			
				
				// Generate
				if(strMode.equalsIgnoreCase("generate") || strMode.equalsIgnoreCase("generatebyreplace") || strMode.equalsIgnoreCase("replacebyaddexisting") || strMode.equalsIgnoreCase("replacebycreatepart")   
					|| strMode.equalsIgnoreCase("createpart") || strMode.equalsIgnoreCase("addexisting") || strMode.equalsIgnoreCase("duplicate")){
					
					DomainObject doPart = new DomainObject(strPartId);
					StringList strlPartInfo = new StringList("type");
					strlPartInfo.add("name");
					strlPartInfo.add("revision");
					strlPartInfo.add("physicalid");
					Map mapPartInfo = doPart.getInfo(context, strlPartInfo);
						
						// "duplicate" is not back-annotated and keeps the RelId passed in.
						if(strMode.equalsIgnoreCase("generate") || strMode.equalsIgnoreCase("generatebyreplace") 
										|| strMode.equalsIgnoreCase("replacebyaddexisting") || strMode.equalsIgnoreCase("replacebycreatepart") 
										|| strMode.equalsIgnoreCase("createpart") || strMode.equalsIgnoreCase("addexisting")){				
							strRelId = backAnnotatePartToLF(context,strFeatureId,strPartId,strpartFamilyId, strStandardCustomType, strObjectId,strOldRelId);						
						}
						
						String strOldRelId1 = "";
						String strOldVal1 ="";
						
							if(isBOMXML){
								
								String strIndex = null;
								
								for (int l = 0; l < features.size(); l++){
									Element feature = (Element) features.get(l);
									String id = feature.getAttributeValue("id");
		
									if (id.equalsIgnoreCase(strFeatureId)){
										// A null index means the BOM XML has no element for this
										// feature yet.
										strIndex = Integer.toString(l);			
										break;						
									}
								}
		
								if(strIndex != null){
									Element feature  = (Element) features.get(Integer.parseInt(strIndex));
									//Read all the resolved parts
									List pending = feature.getChildren("Pending");
									List resolved = feature.getChildren("Resolved");
									List resolved1 = new MapList();
									//if resolved exists use resolved otherwise pending
									if(resolved != null && resolved.size()>0){
										resolved1.addAll(resolved);
									}else if(pending != null && pending.size()>0){
										resolved1.addAll(pending);
									}
									
									// Status "add" appends a new part element to the existing
									// feature. Any other status rewrites matching rows in place.
									if(strStatus != null && strStatus.equalsIgnoreCase("add")){
										mapPartInfo.put("PartUsage", strStandardCustomType);
										mapPartInfo.put("GBOMRelId", strRelId);
										addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, false, feature);
									}else{
			        				
										if(resolved1 != null){
											for(int l1 =0;l1<resolved1.size();l1++){
												Element part = (Element)resolved1.get(l1);
												String strgbomRel = part.getAttributeValue("GBOMRelId");
												// A row is rewritten when its GBOMRelId equals
												// RemovedPartRelId. When RemovedPartRelId is null,
												// every row is rewritten. An empty, non-null id
												// rewrites none. strOldRelId1 and strOldVal1 end up
												// holding the last rewritten row's values.
												if((ProductLineCommon.isNotNull(strOldRelId) && (strOldRelId.equals(strgbomRel)))||strOldRelId==null){
													strOldRelId1 = part.getAttributeValue("GBOMRelId");
													strOldVal1 = part.getAttributeValue("PartUsage");
													part.setAttribute("id", strPartId);
													part.setAttribute("physicalid", (String)mapPartInfo.get("physicalid"));
													part.setAttribute("type",(String)mapPartInfo.get("type"));
													part.setAttribute("name", (String)mapPartInfo.get("name"));
													part.setAttribute("rev",(String)mapPartInfo.get("revision"));
													part.setAttribute("PartUsage", strStandardCustomType);
													part.setAttribute("GBOMRelId",strRelId);
													Element gbomAttributes = part.getChild("BOMAttributes");
													// Old BOM attributes are dropped with the part swap,
													// so they are not carried over onto the new part.
													if(gbomAttributes!=null){
														part.removeChild("BOMAttributes");
													}
												}
											}
										}
									}
								}else{
									 // The feature has no element yet, so one is added carrying
									 // this part.
									 mapPartInfo.put("PartUsage", strStandardCustomType);
									 mapPartInfo.put("GBOMRelId", strRelId);
									 addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, true,null);
									 
										// Chooses which old relationship may be deactivated later.
										// A null status or "cut" always uses RemovedPartRelId.
										// "changed" uses it only when the removed part differs
										// from the new one. Any other status leaves it "".
										if(strStatus == null){
				        					strOldRelId1 = strOldRelId;
				        				} else if(strStatus.equals("cut")){
				        					strOldRelId1 = strOldRelId;
				        				}else if(strStatus.equals("changed")){
				        					if(strOldId!=null && !strOldId.equals(strPartId)){
				        						strOldRelId1 = strOldRelId;
				        					}
				        				}
									 
									 
									 MapList partList = new MapList();
									 // Reuse parts are fetched only for a leaf logical feature
									 // with ForcePartReuse "Yes". Otherwise partList stays empty
									 // and 516 is skipped.
									 if(isLFLeaf.equals("Yes") && forcePartReuse != null && (forcePartReuse != null && forcePartReuse.equals("Yes"))){
											LogicalFeature lfFeature=new LogicalFeature(strFeatureId);
											 //need to get only one part in list
											 partList = lfFeature.getActiveGBOMStructure(context,ConfigurationConstants.TYPE_PART,ConfigurationConstants.RELATIONSHIP_GBOM,strlPartInfo,ConfigurationUtil.getBasicRelSelects(context),false,true,1,0,null,null,(short)0,strCompFormOfFilterExpr);
									 }
									 
									 if(partList.size()>0){
										 addLeafLFPartsToBOMXML(context,strFeatureId, doc, partList,strOldId,strOldRelId,strStatus);
									 }
								}
							}else{
								 //need to get only one part in list
								 MapList partList = new MapList();
								 if(isLFLeaf.equals("Yes") && forcePartReuse != null && (forcePartReuse != null && forcePartReuse.equals("Yes"))){
										LogicalFeature lfFeature=new LogicalFeature(strFeatureId);
										 partList = lfFeature.getActiveGBOMStructure(context,ConfigurationConstants.TYPE_PART,ConfigurationConstants.RELATIONSHIP_GBOM,strlPartInfo,ConfigurationUtil.getBasicRelSelects(context),false,true,1,0,null,null,(short)0,strCompFormOfFilterExpr);
								 }
								 
								 mapPartInfo.put("PartUsage", strStandardCustomType);
								 mapPartInfo.put("GBOMRelId", strRelId);
								 addFeaturePartElementToBOMXML(context, docElement, strFeatureId, mapPartInfo, true,null);
								 
									if(strStatus == null){
			        					strOldRelId1 = strOldRelId;
			        				} else if(strStatus.equals("cut")){
			        					strOldRelId1 = strOldRelId;
			        				}else if(strStatus.equals("changed")){
			        					if(strOldId!=null && !strOldId.equals(strPartId)){
			        						strOldRelId1 = strOldRelId;
			        					}
			        				}
								 
								 if(partList.size()>0){
									 addLeafLFPartsToBOMXML(context,strFeatureId, doc, partList,strOldId,strOldRelId,strStatus);
								 }
							}
							
						// The whole document is rewritten to the attribute on every modified
						// feature, so each write includes all earlier changes from this call.
						XMLOutputter serializer = MxXMLUtils.getOutputter(true);
						boProductConfiguration.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML,
								serializer.outputString(doc));
																
						
						// The old connection is made inactive only in the replace modes. The new
						// part must not be Custom, the replaced row's PartUsage must not be
						// Custom, and an old relationship id must have been found. Custom
						// connections are never deactivated here.
						if(strMode.equalsIgnoreCase("generatebyreplace") || strMode.equalsIgnoreCase("replacebycreatepart") 
								|| strMode.equalsIgnoreCase("replacebyaddexisting")
									 ){
							
							if((!ProductLineCommon.isNotNull(strPartFamilyId) || !strPartFamilyId.equalsIgnoreCase("custom")) 
										&& (!ProductLineCommon.isNotNull(strOldVal1) || !strOldVal1.equalsIgnoreCase("Custom"))
										&& strOldRelId1!=null  && strOldRelId1.length()>0){
								Part.makeInactive(context, strFeatureId, new StringList(strOldRelId1));
							}
						}
					}
					
					// Back-annotation runs for every modified feature, including modes that left
					// the BOM XML untouched. It uses the details matched at 363.
					if(strChanges!=null && !strChanges.equals("")){
						backAnnotateBOMAttributesOnLF(context,strObjectId,doc,strFeatureId,hmPartDetails,strRelId);	
					}
				}
			}else{
				if(strChanges!=null && !strChanges.equals(""))
				 backAnnotateBOMAttributes(context,strObjectId,strChanges,null,null);	
		   	}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException(e.getMessage());
		}
		
	}
}
