package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Builds preview BOM rows for a product configuration by walking its logical-feature structure and
 * merging the parts evaluated for each feature.
 */
public class ProductConfiguration extends DomainObject {

	/**
	 * Builds the preview BOM rows for a product configuration, resolving the
	 * parts of each logical feature and their BOM attributes.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param args
	 *            holds objectId, parentOID and expandLevel
	 * @return MapList - list of feature rows with their evaluated parts
	 * @throws Exception
	 *             if operation fails
	 */

	public MapList getPreviewBOMForProductConfiguration(Context context,
			String[] args) throws Exception {

		// This is created as a MapList because it is returned cast to MapList.
		List lstAllEvaluatedChildren = new MapList();

		try {
			List lstFeatureList = new MapList();
			HashMap programMap = (HashMap) JPO.unpackArgs(args);
			String objectId = (String) programMap.get("objectId");
			String parentOID = (String) programMap.get("parentOID");
			String expandLevel = (String) programMap.get("expandLevel");
			DomainObject dObject = new DomainObject(objectId);

			DomainObject domParentObject = null;
			short sExpandLevel;
			// An empty, null or "null" level means one level. "All", ignoring case, becomes 0. Any
			// other non-numeric text throws and is rethrown as a FrameworkException.
			if(expandLevel == null || "".equals(expandLevel) || "null".equals(expandLevel)) {
				sExpandLevel = 1;
			} else {
			    if (expandLevel.equalsIgnoreCase("All")) {
                    sExpandLevel = 0;
                } else {
                    sExpandLevel = Short.parseShort(expandLevel);
                }
			}
			String strSelectedType = dObject.getInfo(context, "type");
			boolean isVariant = false;
			// Only a Product Configuration is read directly. Any other selected object is replaced
			// by parentOID.
			if (mxType.isOfParentType(context, strSelectedType,
					ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION)) {
				isVariant = true;
			} else {
				// the selected object is not a configuration, read the parent instead
				dObject = new DomainObject(parentOID);
			}

			StringList mustSelects = new StringList("type");
			mustSelects.add("id");
			mustSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			mustSelects.add("attribute["
					+ PropertyUtil.getSchemaProperty(context,
							"attribute_FilterCompiledForm") + "]");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.type");
			mustSelects
					.add("to["
							+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
							+ "].from.id");
			mustSelects
					.add("from["
							+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
							+ "].torel["
							+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
							+ "].to.id");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.id");
			mustSelects.add("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.type");
			
			StringList relSelect = new StringList();
			relSelect.add("from["
					+ ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS
					+ "].torel["
					+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
					+ "].to.id");
			
			Map objectParentMapObject = dObject.getInfo(context, mustSelects, relSelect);

			String strObjectType = (String) objectParentMapObject.get("type");
			String attributeBOMXML = (String) objectParentMapObject.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			String parentType = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.type");
			String parentId = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION
					+ "].from.id");
			String featureParentType = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.type");
			String featureParentId = (String) objectParentMapObject.get("to["
					+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION
					+ "].from.id");

			// When the selected object is not a configuration, the expansion starts from the
			// selected object itself.
			if (!isVariant) {
				parentId = objectId;
			}
			if (isVariant) {
				// domParentObject is set only for a configuration and is read only in the product
				// variant branch.
				domParentObject = new DomainObject(parentId);
			}

			String strMarketingNameAttribute = "attribute["
				+ ConfigurationConstants.ATTRIBUTE_MARKETING_NAME + "]";
			
			String strDisplayNameAttribute = "attribute["
				+ ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]";
					
			StringList slObjectSelect = new StringList("type");
			slObjectSelect.add("id");
			slObjectSelect.add("name");
			slObjectSelect.add("revision");
			slObjectSelect.add("physicalid");
			slObjectSelect.add("current");	
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);                        
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
			slObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);			
			slObjectSelect.add(strMarketingNameAttribute);
			slObjectSelect.add(strDisplayNameAttribute);			

			StringList slRelationshipSelect = new StringList();
			// The connection id is the key used later to match effectivity rows and the GBOMRelId
			// values in the BOM XML.
			slRelationshipSelect.addElement("id[connection]");
			slRelationshipSelect
					.addElement(DomainObject.SELECT_ATTRIBUTE_USAGE);
			slRelationshipSelect.addElement("from["
					+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES
					+ "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
					+ "]");
			slRelationshipSelect.add("attribute["
					+ ConfigurationConstants.ATTRIBUTE_USAGE + "]");
			slRelationshipSelect
					.add("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE
							+ "]");
			slRelationshipSelect.add("from.id");
			slRelationshipSelect.add(ConfigurationConstants.SELECT_INTERFACE_EBOM);
			
			String sRelationshipWhere = "";
			String strFilterCompiledForm =  (String) objectParentMapObject.get("attribute["
                    + PropertyUtil.getSchemaProperty(context,
                            "attribute_FilterCompiledForm") + "]");
			String sObjectWhere = "";
			String sPlaceholderSelectedFeatureId = "";
			
			StringBuffer sbVarExpandObjectType = new StringBuffer();
			sbVarExpandObjectType
					.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(DomainConstants.TYPE_PART);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(DomainConstants.TYPE_PART_FAMILY);
			sbVarExpandObjectType.append(",");
			sbVarExpandObjectType.append(ProductLineConstants.TYPE_PRODUCTS);
			String sVarExpandObjectType = sbVarExpandObjectType.toString();

			StringBuffer sbVarExpandRelationshipType = new StringBuffer();
			sbVarExpandRelationshipType
					.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES);
			sbVarExpandRelationshipType.append(",");
			sbVarExpandRelationshipType.append(ConfigurationConstants.RELATIONSHIP_GBOM);
			
			// Custom Parts are expanded as well when the custom part mode is enabled
			String sCustomPartMode = EnoviaResourceBundle.getProperty(context,
					"emxConfiguration.PreviewBOM.EnableCustomPartMode");

			// Custom GBOM is expanded only when the property equals "true", ignoring case.
			if (ProductLineCommon.isNotNull(sCustomPartMode)
					&& sCustomPartMode.equalsIgnoreCase("true")) {
				sbVarExpandRelationshipType.append(",");
				sbVarExpandRelationshipType
						.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
			}
			String sVarExpandRelationshipType = sbVarExpandRelationshipType
					.toString();
			
			int selectedFeatureLevel = 0;
			if ((parentType != null)
					&& mxType.isOfParentType(context, parentType,
							ConfigurationConstants.TYPE_PRODUCT_VARIANT)) {
				if (mxType.isOfParentType(context, domParentObject.getInfo(
						context, "type"),
						ConfigurationConstants.TYPE_PRODUCT_VARIANT)) {

					ProductVariant prodPartFamily = new ProductVariant(
							parentId);
					String sProductRootId = prodPartFamily
							.getInfo(
									context,
									"to["
											+ ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION
											+ "].from.id");

					// The expansion keeps connections that do not start from a Products object, or
					// that start from the root product. From other products it keeps only objects
					// that are not Logical Structures. The capacity of 16 is only an initial size.
					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond.append("from.type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\" || from.id ==\"");
					sbObjWhereCond.append(sProductRootId + "\"");
					sbObjWhereCond.append(" || ");
					sbObjWhereCond.append(" ( ");
					sbObjWhereCond.append("from.type.kindof ==\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(") && ");
					sbObjWhereCond
							.append("(type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(" )");
					sObjectWhere = sbObjWhereCond.toString();
					slRelationshipSelect
							.addElement("tomid["
									+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
									+ "].from.id");
					slRelationshipSelect.addElement("from.id");
					// This branch passes 0 where the other branches pass sExpandLevel.
					lstFeatureList = prodPartFamily
							.getProductVariantsLogicalStructureForPreviewBOM(
									context, sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, 0, selectedFeatureLevel,
									sRelationshipWhere,
									sObjectWhere, (short) 0, strFilterCompiledForm);
				}
			}else if((featureParentType != null) && mxType.isOfParentType(context, featureParentType,
				ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
				LogicalFeature logicalFeature = new LogicalFeature(
						parentId);
					// Only objects listed in the Product Feature List of featureParentId are
					// expanded.
					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond
							.append("tomid["
									+ ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST
									+ "].from.id ==\"");
					sbObjWhereCond.append(featureParentId + "\"");
					sObjectWhere = sbObjWhereCond.toString();
					lstFeatureList = logicalFeature
							.getLogicalFeatureStructure(context,
									sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, sExpandLevel,
									selectedFeatureLevel, sRelationshipWhere, sObjectWhere,
									(short) 0, strFilterCompiledForm);
			}else {
				// For a Products object no structure is read, so lstFeatureList stays empty and
				// the method returns an empty list.
				if (!mxType.isOfParentType(context, strObjectType,
						ConfigurationConstants.TYPE_PRODUCTS)) {
					LogicalFeature logicalFeature = new LogicalFeature(
							parentId);

					StringBuffer sbObjWhereCond = new StringBuffer(16);
					sbObjWhereCond.append("from.type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\" || from.id ==\"");
					sbObjWhereCond.append(parentId + "\"");
					sbObjWhereCond.append(" || ");
					sbObjWhereCond.append(" ( ");
					sbObjWhereCond.append("from.type.kindof ==\"");
					sbObjWhereCond
							.append(ConfigurationConstants.TYPE_PRODUCTS);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(") && ");
					sbObjWhereCond
							.append("(type.kindof !=\"");
					sbObjWhereCond
							.append(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);
					sbObjWhereCond.append("\"");
					sbObjWhereCond.append(" )");

					sObjectWhere = sbObjWhereCond.toString();

					lstFeatureList = logicalFeature
							.getLogicalFeatureStructure(context,
									sVarExpandObjectType,
									sVarExpandRelationshipType,
									slObjectSelect, slRelationshipSelect, false,
									true, sExpandLevel,
									selectedFeatureLevel, sRelationshipWhere, sObjectWhere,
									(short) 0, strFilterCompiledForm);
				}
			}

			// The map is keyed by feature id, and each entry holds the parts evaluated for that
			// feature.
			Map<String,MapList> mapEvaluatedParts=filterEvaluatedParts(context,lstFeatureList);
			
			StringList slObjId = new StringList();
			Iterator<String> i = mapEvaluatedParts.keySet().iterator();
			while(i.hasNext()){
				String childObjectId=(String)i.next();
				slObjId.add(childObjectId);
			}	
			
			String[] arrObjectIds =new String[slObjId.size()];
			StringList objectSelectStmts = new StringList();
			objectSelectStmts.add("from["
					+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
			StringList slSelectStmt=objectSelectStmts;
			
			StringList slSelectRel=new StringList();
			slSelectRel.add("from["
					+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
					
			// Result rows are paired with slObjId by position, so this call must keep the order of
			// the ids passed in.
			MapList partMapList = DomainObject.getInfo(context, arrObjectIds=(String[])slObjId.toArray(arrObjectIds), slSelectStmt, slSelectRel);
			
			HashMap hmChildParts=new HashMap();
			for(int k=0;k<slObjId.size();k++){
						hmChildParts.put(slObjId.get(k),partMapList.get(k));
			}		
			
			StringList strList =new StringList();			
			Iterator<String> it = mapEvaluatedParts.keySet().iterator();
			while(it.hasNext()){
				String childObjectId=(String)it.next();
				MapList mlParts=(MapList) mapEvaluatedParts.get(childObjectId);
				if(mlParts!=null && mlParts.size()>0){
					for(int j=0;j<mlParts.size();j++){
						Map mpParts=(Map)mlParts.get(j);
						strList.add((String) mpParts.get("id[connection]"));
					}
				}
			}
			
			arrObjectIds =new String[strList.size()];
			objectSelectStmts = new StringList();
			objectSelectStmts.add("frommid["+ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE +"].torel.from.id");
			slSelectStmt=objectSelectStmts;
			MapList mlConnIds = new MapList();
			// arrObjectIds now holds connection ids, and effectivity rows are keyed by them in the
			// same order. A connection id that appears twice keeps only its last row.
			mlConnIds = DomainRelationship.getInfo(context,arrObjectIds = (String[])strList.toArray(arrObjectIds),slSelectStmt);
			HashMap hmEffectiveParts=new HashMap();
			  for(int m=0;m<mlConnIds.size();m++){
				  String strConnId=(String) arrObjectIds[m];
				  Map mpVariantDetail=(Map)mlConnIds.get(m);
				  hmEffectiveParts.put(strConnId,mpVariantDetail);
			  }
			  
				// parts whose effectivity does not cover every variant of the feature are flagged
				Iterator it1 = mapEvaluatedParts.keySet().iterator();
				// Parts whose effectivity does not cover every variant the feature varies by are
				// flagged. Example: the feature varies by A and B and the part is effective for A
				// only, so it is flagged. A feature with no varies-by values flags nothing,
				// because an empty list is contained in any list.
				while(it1.hasNext()){
					boolean blnVar=true;
					String childObjectId=(String)it1.next();
					MapList mlParts=(MapList) mapEvaluatedParts.get(childObjectId);
					if(mlParts!=null && mlParts.size()>0){
						Map mpPartsVarValue=(Map)hmChildParts.get(childObjectId);
						StringList slRef = new StringList();
						
						// A single value comes back as a String and several as a StringList. Both
						// are normalised into slRef.
						Object objRefList=(Object)mpPartsVarValue.get("from["
								+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
						
						if((!ConfigurationUtil.isObjectNull(context, objRefList))){
						if(objRefList instanceof StringList)
							slRef=(StringList)mpPartsVarValue.get("from["
											+ ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id");
						else if(objRefList instanceof String)
							slRef.add((String)mpPartsVarValue.get("from["
		                    + ConfigurationConstants.RELATIONSHIP_VARIES_BY + "].to.id"));
						}
						
						for(int p=0;p<mlParts.size();p++){
							StringList slEffVar=new StringList();
							Map mpParts=(Map)mlParts.get(p);
							Map mpEffVar=(Map)hmEffectiveParts.get((String)mpParts.get("id[connection]"));
							Object eff=(Object)mpEffVar.get("frommid["
											+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id");
							if(!ConfigurationUtil.isObjectNull(context, eff)){
								if(eff instanceof StringList)
									slEffVar=(StringList)mpEffVar.get("frommid["
											+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id");
						    	else if(eff instanceof String)
						    	 slEffVar.add((String)mpEffVar.get("frommid["
												+ ConfigurationConstants.RELATIONSHIP_EFFECTIVY_USAGE + "].torel.from.id"));
						    }
							
							// The flag is written into the part maps held by mapEvaluatedParts.
							// The row loop reads those same maps, so this pass must run before
							// that loop.
							if(!slEffVar.containsAll(slRef)){
							    mpParts.put("notResolvedCompletelyKey", "true");
						    }
					  }
				   }
				}
				
				HashMap hmChangeControlledValues = new HashMap();
		        List slObjectList = new MapList();	

				it = mapEvaluatedParts.keySet().iterator();			
					
				while(it.hasNext()) {
					String childObjectId=(String)it.next();
					MapList mlParts=(MapList) mapEvaluatedParts.get(childObjectId);
					if(mlParts!=null && mlParts.size()>0){						
					
						for(int j=0;j<mlParts.size();j++){
							Map mpParts	=(Map)mlParts.get(j);
							String strChildId = (String) mpParts.get("id");
							Map mpChanents = new HashMap();
							mpChanents.put("id", strChildId);
							slObjectList.add(mpChanents);															
						}						
					}	      			
				}
				
				HashMap hMap = new HashMap();
				hMap.put("objectList", slObjectList);				
				// The returned Vector is read by position against slObjectList. A part id seen
				// under several features keeps the last value.
				Vector vChangeControlledValues = (Vector)JPO.invoke(context, "enoECMChangeUX", null, "getHTMLForChangeControlValue", JPO.packArgs(hMap), Vector.class);				
		       							
				int vChangeControlledValuesSize = vChangeControlledValues.size();
				for(int k = 0; k < vChangeControlledValuesSize; k++) {
					hmChangeControlledValues.put((String)((Map)slObjectList.get(k)).get("id"), (String)vChangeControlledValues.get(k));
				}													
				
			  StringBuffer sbVarExpandRelationshipTypeForPart = new StringBuffer(
					ConfigurationConstants.RELATIONSHIP_GBOM);
			  if (ProductLineCommon.isNotNull(sCustomPartMode)
						&& sCustomPartMode.equalsIgnoreCase("true")) {
			         sbVarExpandRelationshipTypeForPart.append(",");						
					 sbVarExpandRelationshipTypeForPart.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
			  }
				
				StringList objSelects = new StringList();				
				objSelects.addElement("physicalid");
				objSelects.addElement("name");
				objSelects.addElement("id");
				objSelects.addElement("revision");
				objSelects.addElement("type");
				
				List listFeatures = null;
				boolean isXmlParsingEnabled = false;
				Object XMLDocument = null;
				Object DomDoc = null;
				// With these settings any DOCTYPE is rejected and external entities are not
				// resolved when parsing the stored BOM XML.
				SAXBuilder builder = new SAXBuilder();				
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);				
				// An empty or absent BOM XML leaves listFeatures null and isXmlParsingEnabled
				// false, so the XML lookups below are skipped.
				if (attributeBOMXML != null && !(attributeBOMXML.equals(""))) {
					listFeatures = builder.build(new StringReader(attributeBOMXML)).getRootElement().getChildren("Feature");
					isXmlParsingEnabled = true;
				} else {
					builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>")).getRootElement();
				}
				for (int i1 = 0; i1 < lstFeatureList.size(); i1++) {
					MapList mlChildPart = new MapList();
					Map mlsEBOMPartDetails = new HashMap();
					Map mapFeature = (Map) lstFeatureList.get(i1);
					String isLeaf = (String) mapFeature.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
					String featureId = (String) mapFeature.get("id");					
					String strUsage = (String) mapFeature.get(DomainObject.SELECT_ATTRIBUTE_USAGE);
					mlsEBOMPartDetails.put(strMarketingNameAttribute, mapFeature.get(strMarketingNameAttribute));                                               
					mlsEBOMPartDetails.put(strDisplayNameAttribute, mapFeature.get(strDisplayNameAttribute));
					String strQuantity =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
					String strFind =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
					String strComp =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
					String strReference =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
					String strUsagePart =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_USAGE + "]");
					String strForceReuse =(String) mapFeature.get("attribute["
							+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]");
					MapList lstResolvedParts = new MapList();
					
					// Force Part Reuse "Yes" uses the evaluated parts only and ignores the BOM
					// XML. Any other value with BOM XML present uses the XML-resolved parts
					// followed by the evaluated ones. "No" without XML uses the evaluated parts.
					// Any other value without XML leaves the list empty.
					if (strForceReuse != null
							&& strForceReuse.equalsIgnoreCase("Yes")) {
						lstResolvedParts = (MapList) mapEvaluatedParts
								.get(featureId);
					} else {
						if(isXmlParsingEnabled){
							lstResolvedParts = getResolvedPartsFromBOMXML(context,featureId,listFeatures,parentId);		        
							lstResolvedParts.addAll((Collection) mapEvaluatedParts.get(featureId));
						}
						else if (strForceReuse != null && strForceReuse.equalsIgnoreCase("No")) {
					        lstResolvedParts = (MapList) mapEvaluatedParts.get(featureId);
						}
					}
					// iResOccurrence is compared with 1 in the non-leaf branch to decide whether a
					// part the XML does not resolve may still be kept.
					int iResOccurrence = getGBOMCount(context,lstResolvedParts,ConfigurationConstants.TYPE_PART);

					StringList strResolvedPartIds = new StringList();
					StringList strResolvedPartRelIds = new StringList();
					MapList mpListBOMXMLmaps = new MapList();
					// Only the first Feature element whose id matches, ignoring case, is used. Its
					// Resolved children win, and Pending children are read only when no Resolved
					// child exists.
					if(listFeatures != null){
						for(int k=0;k<listFeatures.size();k++){
							Element Feature  = (Element) listFeatures.get(k);
							String strFeatureId = Feature.getAttributeValue("id");
							if(featureId.equalsIgnoreCase(strFeatureId)){
								List<Element> Resolved = Feature.getChildren("Resolved");
								List<Element> Pending = Feature.getChildren("Pending");
								List<Element> partList = null;
								if(Resolved.size()>0){
									partList = Resolved;
								}else if(Pending.size()>0){
									partList = Pending;
								}
								if(partList != null){
									for(int l=0;l<partList.size();l++){
										Element Resolved1 = (Element) partList.get(l);
										Element attList = Resolved1.getChild("BOMAttributes");
									 	
										HashMap mpResolvedAtt = new HashMap();
										if(attList!=null){
											List<Element> att = attList.getChildren();
											for(int m=0;m<att.size();m++){
												Element attChild = (Element)att.get(m);
												// Child names are matched by substring in the order
												// Find, Component, Reference, Quantity, Usage. A
												// name containing several of these counts only for
												// the first one that matches.
												if(attChild.getName().contains("Find"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, attChild.getText());
												else if(attChild.getName().contains("Component"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, attChild.getText());
												else if(attChild.getName().contains("Reference"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, attChild.getText());
												else if(attChild.getName().contains("Quantity"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, attChild.getText());
												else if(attChild.getName().contains("Usage"))
													mpResolvedAtt.put(ConfigurationConstants.ATTRIBUTE_USAGE, attChild.getText());
												// PartNumber and PartRelId are set only when
												// BOMAttributes has at least one child.
												mpResolvedAtt.put("PartNumber", Resolved1.getAttributeValue("id"));
												mpResolvedAtt.put("PartRelId", Resolved1.getAttributeValue("GBOMRelId"));
											}
									    	 mpListBOMXMLmaps.add(mpResolvedAtt);
									    }
										// Part ids and relationship ids are recorded even when the
										// element has no BOMAttributes.
										strResolvedPartIds.add(Resolved1.getAttributeValue("id"));
										strResolvedPartRelIds.add(Resolved1.getAttributeValue("GBOMRelId"));
							        }
				                }
								break;
							}
					   	}//end for loop of feature list
					}

					ArrayList arrEBOMPartIds = new ArrayList();
					ArrayList arrEBOMDuplicatePartIds = new ArrayList();
					ArrayList arrEBOMPartFamilyIds = new ArrayList();
					boolean isFirst = false;
					
					if (isLeaf.equalsIgnoreCase("Yes")) {						
						for (int i2 = 0; i2 < lstResolvedParts.size(); i2++) {
							Map mpPartDetails = (Map) lstResolvedParts.get(i2);
							String sObjectId = (String) mpPartDetails.get("id");
							String strObjectName = (String) mpPartDetails.get("name");
							String strObjectRevision = (String) mpPartDetails
									.get("revision");
							String strPartType = (String) mpPartDetails.get("type");
							String strRelationshipId = (String) mpPartDetails.get("name[connection]");
							String strRelId = (String) mpPartDetails.get("id[connection]");
							String sourcePhysicalId = (String)mpPartDetails.get("physicalid");
							String sReleasePhase = (String) mpPartDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
							String sChangeControlled = (String) hmChangeControlledValues.get(sObjectId);
							String strASBOMPartUsage = "";		
														
							// The relationship type decides the usage label. Any type other than
							// GBOM or Custom GBOM leaves it empty.
							if (strRelationshipId.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
								strASBOMPartUsage = "Standard";

							} else if (strRelationshipId
									.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
								strASBOMPartUsage = "Custom";
							}

							// each part starts from the feature's BOM attributes
							String strPartQuantity = strQuantity;
							String strPartFind = strFind;
							String strPartComp = strComp;
							String strPartReference = strReference;
							String strPartUsage = strUsagePart;
							// Parts carrying the EBOM interface take their BOM attributes from
							// their own GBOM connection. Other parts inherit the feature's
							// attributes.
							if (mpPartDetails.get("interface["
									+ ConfigurationConstants.INTERFACE_EBOM
									+ "]").toString().equalsIgnoreCase("TRUE")) {
								strPartQuantity = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_QUANTITY
												+ "]");
								strPartFind = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
												+ "]");
								strPartComp = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
												+ "]");
								strPartReference = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
												+ "]");
								strPartUsage = (String) mpPartDetails
										.get("attribute["
												+ ConfigurationConstants.ATTRIBUTE_USAGE
												+ "]");
							}

							HashMap mpPartDetails1 = new HashMap();
							ArrayList arrPartIds = new ArrayList();
							HashMap mpPartDetailsfeature = new HashMap();

							// Without BOM XML resolutions, Part Families, Custom parts and flagged
							// parts are only collected as ids. Only the remaining standard parts
							// produce rows.
							if (strResolvedPartIds.isEmpty()) {
								if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {									
									arrEBOMPartFamilyIds.add(sObjectId);
								} else {
									if (strASBOMPartUsage.equalsIgnoreCase("Custom")) {										
										arrEBOMDuplicatePartIds.add(sObjectId);
									} else if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
										arrEBOMDuplicatePartIds.add(sObjectId);
									}
									else{										
										arrPartIds.add(sObjectId);
										mpPartDetailsfeature.put("name", strObjectName);
										mpPartDetailsfeature.put("id", sObjectId);
										mpPartDetailsfeature.put("revision",
												strObjectRevision);
										mpPartDetailsfeature
												.put("PartRelId", strRelId);
										mpPartDetailsfeature.put("type", strPartType); 
										mpPartDetailsfeature.put("physicalid",sourcePhysicalId);																			 
										mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
										mpPartDetailsfeature.put("GBOMRelId", strRelId);
										mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
										mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
										mlsEBOMPartDetails.put("PartDetails",
												mpPartDetailsfeature);
										mlsEBOMPartDetails.put("PartUsage",
												strASBOMPartUsage);
										// arrEBOMPartFamilyIds is one list shared by every row of
										// this feature, so each row sees every family found in the
										// whole loop, not only those found before it.
										mpPartDetails1.put("partIds",
												arrPartIds);
										mpPartDetails1.put("partFamilyIds",
												arrEBOMPartFamilyIds);										
										mlsEBOMPartDetails.put("evaluatedParts",mpPartDetails1);
										mlsEBOMPartDetails.put("parentOID",
												parentOID);
										mlsEBOMPartDetails.put("Usage",
												strUsagePart);
										mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
										mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_QUANTITY
														+ "]",
														strPartQuantity);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
														+ "]",
														strPartFind);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
														+ "]",
														strPartComp);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
														+ "]",
														strPartReference);
										mlsEBOMPartDetails
												.put("attribute["
														+ ConfigurationConstants.ATTRIBUTE_USAGE
														+ "]",
														strPartUsage);

										// The first kept part fills mapFeature itself. Later parts
										// become copies of it that carry the first part's keys,
										// overwritten by the current part's details.
										if (!isFirst) {
											mapFeature.putAll(mlsEBOMPartDetails);
											isFirst = true;

										} else {

											Map mpFeatureCopy = new HashMap();
											mpFeatureCopy.putAll(mapFeature);
											mpFeatureCopy
													.putAll(mlsEBOMPartDetails);
											mlChildPart.add(mpFeatureCopy);

										}
									}
								}
							}
							else {
									if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {
									arrEBOMPartFamilyIds.add(sObjectId);
								 } else {
								        // With BOM XML resolutions present, any part whose GBOM
								        // connection is not listed in the XML becomes a duplicate.
								        if (!(strResolvedPartRelIds
										.contains(strRelId))) {									
											arrEBOMDuplicatePartIds.add(sObjectId);
										} else if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
											arrEBOMDuplicatePartIds.add(sObjectId);							
										} else {
											mpPartDetailsfeature.put("name", strObjectName);
											mpPartDetailsfeature.put("id", sObjectId);
											mpPartDetailsfeature.put("revision",strObjectRevision);
											mpPartDetailsfeature.put("PartRelId", strRelId); 
											mpPartDetailsfeature.put("physicalid",sourcePhysicalId);
											mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
											mpPartDetailsfeature.put("GBOMRelId", strRelId);
											mpPartDetailsfeature.put("type", strPartType);										
											mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
											mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
											arrPartIds.add(sObjectId);	
											mlsEBOMPartDetails.put("PartDetails",mpPartDetailsfeature);											
											mpPartDetails1.put("partIds",arrPartIds);
											mpPartDetails1.put("partFamilyIds",arrEBOMPartFamilyIds);										
									        mlsEBOMPartDetails.put("evaluatedParts",mpPartDetails1);
											// BOM attributes from the BOM XML override those of the part
											if(mpListBOMXMLmaps != null && mpListBOMXMLmaps.size()>0){											
												// Only non-empty XML values override the part's
												// attributes. When several XML entries share the
												// same PartRelId, the later one wins.
												for(int b=0;b<mpListBOMXMLmaps.size();b++){
													HashMap mpBomAttributes = (HashMap)mpListBOMXMLmaps.get(b);
												    String strPartRelId = (String)mpBomAttributes.get("PartRelId");
													if(ProductLineCommon.isNotNull(strPartRelId) && strPartRelId.equalsIgnoreCase(strRelId) && mpBomAttributes != null && mpBomAttributes.size()>0){
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
															strPartFind = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
															strPartComp = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
															strPartReference = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
															strPartUsage = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
														if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
															strPartQuantity = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
													}
											    }
										    }										
																					
											mlsEBOMPartDetails.put("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY + "]",strPartQuantity);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]",strPartFind);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+ "]",strPartComp);
											mlsEBOMPartDetails.put("attribute["	+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+ "]",strPartReference);
											mlsEBOMPartDetails.put("attribute["+ ConfigurationConstants.ATTRIBUTE_USAGE + "]",strPartUsage);
		    								mlsEBOMPartDetails.put("PartUsage",strASBOMPartUsage);
		    								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
											mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
											mlsEBOMPartDetails.put("parentOID",parentOID);
											mlsEBOMPartDetails.put("Usage", strUsage);											
											if (!isFirst) {
											    mapFeature.putAll(mlsEBOMPartDetails);
											    isFirst = true;
										    } else {
  										    	Map mpFeatureCopy = new HashMap();
												mpFeatureCopy.putAll(mapFeature);
												mpFeatureCopy.putAll(mlsEBOMPartDetails);
												mlChildPart.add(mpFeatureCopy);
											}										
                                     	}								
								}
							}
							// mpPartDetails1 is already referenced by the row stored in this pass,
							// so the shared duplicate list is attached to that row as well.
							mpPartDetails1.put("duplicatePartIds", arrEBOMDuplicatePartIds);

						  }
						   // When no part is kept, the feature row is still emitted, with an empty
						   // partIds list plus the collected families and duplicates.
						   if (!isFirst) {
							HashMap mpPartDetails1 = new HashMap();
							mpPartDetails1.put("partIds", arrEBOMPartIds);
							mpPartDetails1.put("partFamilyIds", arrEBOMPartFamilyIds);
							mpPartDetails1.put("duplicatePartIds", arrEBOMDuplicatePartIds);
							mlsEBOMPartDetails.put("evaluatedParts",
									mpPartDetails1);
							mlsEBOMPartDetails.put("parentOID", parentOID);
							mlsEBOMPartDetails.put("Usage", strUsage);
							
														
							mapFeature.putAll(mlsEBOMPartDetails);
						 }
						 // The feature row always comes before its extra per-part rows.
						 lstAllEvaluatedChildren
								.add(mapFeature);
						 lstAllEvaluatedChildren.addAll(mlChildPart);
						
					}

					else {
						int breakme = -1;
						boolean isOptional = false;
						// The single standard part index is looked up only when the BOM XML
						// resolves nothing. A result of -1 means no such part exists.
						if(strResolvedPartRelIds.isEmpty()){
							breakme=getSingleStandardPartIndex(context, lstResolvedParts);
							if(breakme!=-1){
								isOptional =true;
								
							}
						}
						
						for (int i2 = 0; i2 < lstResolvedParts.size(); i2++) {
							Map mpPartDetails = (Map) lstResolvedParts.get(i2);
							String sObjectId = (String) mpPartDetails.get("id");
							String strObjectName = (String) mpPartDetails.get("name");
							String strObjectRevision = (String) mpPartDetails
									.get("revision");
							String strPartType = (String) mpPartDetails.get("type");
							String strRelId = (String) mpPartDetails.get("id[connection]");
							String sourcePhysicalId = (String)mpPartDetails.get("physicalid");
							String sourceRelId = (String)mpPartDetails.get("name[connection]");							
							String sReleasePhase = (String) mpPartDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
							String sChangeControlled = (String)hmChangeControlledValues.get(sObjectId);
							String strASBOMPartUsage = "";							
							if (sourceRelId.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
								strASBOMPartUsage = "Standard";
							} else if (sourceRelId
									.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)) {
								strASBOMPartUsage = "Custom";
							}
							// A flagged part is listed as a duplicate before any other rule runs,
							// even when the BOM XML resolves it.
							if(mpPartDetails.get("notResolvedCompletelyKey") != null && mpPartDetails.get("notResolvedCompletelyKey").toString().equalsIgnoreCase("true")){
								arrEBOMDuplicatePartIds.add(sObjectId);
							
							} else {
								
								// parts not resolved in the BOM XML are only kept when they are the single standard part
								if(!(strResolvedPartRelIds.contains(strRelId))
										&& (iResOccurrence != 1 || mxType.isOfParentType(context, strPartType,ConfigurationConstants.TYPE_PART_FAMILY) || strASBOMPartUsage.equals("Custom"))
										&& (!isOptional || i2 != breakme)){
									// This is reached only for parts the BOM XML does not resolve
									// and that are not the single standard part kept when nothing
									// is resolved. With no XML, an iResOccurrence of 1 and a
									// standard part, the earlier condition fails and the part is
									// kept instead.
									if (mxType.isOfParentType(context, strPartType,
										ConfigurationConstants.TYPE_PART_FAMILY)) {
									arrEBOMPartFamilyIds.add(sObjectId);							
								} 
								else{
									arrEBOMDuplicatePartIds.add(sObjectId);
								}  	

								}else {
								// This branch writes the feature-level strQuantity, strFind and
								// the other values, not per-part copies. A later part of the same
								// feature therefore starts from the values the previous kept part
								// left.
								if (mpPartDetails.get("interface["+ ConfigurationConstants.INTERFACE_EBOM+ "]").toString().equalsIgnoreCase("TRUE")) {
									strQuantity = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY+ "]");
									strFind = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER+ "]");
									strComp = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+ "]");
									strReference = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+ "]");
									strUsagePart = (String) mpPartDetails
											.get("attribute["+ ConfigurationConstants.ATTRIBUTE_USAGE+ "]");
								}  	
								arrEBOMPartIds.add(sObjectId);								
								HashMap mpPartDetailsfeature = new HashMap();
								mpPartDetailsfeature.put("name", strObjectName);
								mpPartDetailsfeature.put("id", sObjectId);
								mpPartDetailsfeature.put("revision",
										strObjectRevision);
								mpPartDetailsfeature.put("PartRelId", strRelId);
								mpPartDetailsfeature.put("type", strPartType);
								mpPartDetailsfeature.put("physicalid",sourcePhysicalId);							
								mpPartDetailsfeature.put("PartUsage", strASBOMPartUsage);
								mpPartDetailsfeature.put("GBOMRelId", strRelId);
								mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);
								mpPartDetailsfeature.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
								// mlsEBOMPartDetails is shared by the whole feature, so the last
								// kept part decides PartDetails and the BOM attributes, while
								// partIds collects every kept part.
								mlsEBOMPartDetails.put("PartDetails",
										mpPartDetailsfeature);
								
								// Only the first BOM XML attribute map is applied here, whatever
								// its PartRelId.
								if(mpListBOMXMLmaps != null && mpListBOMXMLmaps.size()>0){		
									HashMap mpBomAttributes = (HashMap)mpListBOMXMLmaps.get(0);
									if(mpBomAttributes != null && mpBomAttributes.size()>0){
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
											strFind = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
											strComp = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
											strReference = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
											strUsagePart = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
										if(ProductLineCommon.isNotNull((String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
											strQuantity = (String)mpBomAttributes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
									}
								}
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_QUANTITY
										+ "]", strQuantity);
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_FIND_NUMBER
										+ "]", strFind);
								mlsEBOMPartDetails
										.put("attribute["
												+ ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION
												+ "]", strComp);
								mlsEBOMPartDetails
										.put("attribute["
												+ ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR
												+ "]", strReference);
								mlsEBOMPartDetails.put("attribute["
										+ ConfigurationConstants.ATTRIBUTE_USAGE
										+ "]", strUsagePart);
								mlsEBOMPartDetails.put("PartUsage",strASBOMPartUsage);
																
								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE, sReleasePhase);																
								mlsEBOMPartDetails.put(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED, sChangeControlled);
							 }
						   }
						}
							// A non-leaf feature always produces exactly one row, even when no
							// part is kept.
							HashMap mpPartDetails1 = new HashMap();
							mpPartDetails1.put("partIds", arrEBOMPartIds);
							mpPartDetails1.put("partFamilyIds",	arrEBOMPartFamilyIds);
							mpPartDetails1
									.put("duplicatePartIds",
											arrEBOMDuplicatePartIds);
							mlsEBOMPartDetails.put("evaluatedParts",
									mpPartDetails1);
							mlsEBOMPartDetails.put("parentOID", parentOID);
							mlsEBOMPartDetails.put("Usage", strUsage);
							mapFeature.putAll(mlsEBOMPartDetails);
						lstAllEvaluatedChildren.add(mapFeature);

					}

				}

				// The marker map has no id. It is appended last, and only when at least one
				// feature row exists, so consumers must skip it.
				if ((lstAllEvaluatedChildren != null) && (!lstAllEvaluatedChildren.isEmpty())) {
					Map programmap=new HashMap();
					programmap.put("expandMultiLevelsJPO", "true");
					lstAllEvaluatedChildren.add(programmap);
				}

			
		} catch (Exception ex) {
			// Every failure leaves as a FrameworkException that carries only the original message.
			throw new FrameworkException(ex.getMessage());
		}

		return (MapList) lstAllEvaluatedChildren;
	}

}
