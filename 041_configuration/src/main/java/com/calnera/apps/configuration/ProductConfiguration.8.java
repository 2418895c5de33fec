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
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.util.MxXMLUtils;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * ProductConfiguration
 * This class contains the methods to do operations on Configured part creation.
 */
public class ProductConfiguration extends DomainObject
{

	/**
	 * Serialized BOM XML kept between features so that nodes written for one feature are seen by
	 * later ones.
	 */
	private String _BOMXML = "";

	/**
	 * generateEBOMStructure
	 * This method is used to generate the Engineering BOM structure.
	 * @param context
	 * @param productId
	 * @param features
	 * @param parentObject
	 * @throws Exception if the operation fails
	 * @returns void
	 */
	protected void generateEBOMStructure(Context context, String productId, MapList features, DomainObject parentObject) throws Exception {
		
		if(ProductLineCommon.isNotNull(_BOMXML)) {
			_BOMXML = getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
		}
		
		// Insertion order is kept. The root entry goes in first, followed by features in the order
		// of the features list.
		LinkedHashMap ebomMap = new LinkedHashMap();
		StringList validRule = new StringList(parentObject.getId(context));
		Map validationInfo = new HashMap();
		validationInfo.put("partIds", validRule);
		DomainObject productObject = new DomainObject(productId);
		StringList objectSelects = new StringList(DomainConstants.SELECT_TYPE);
		objectSelects.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id");
		Map productInfo = productObject.getInfo(context, objectSelects);
		String typeVariantProduct = (String)productInfo.get(DomainConstants.SELECT_TYPE);
		
		if(mxType.isOfParentType(context,typeVariantProduct,ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			// For a product variant, the root key is the id found at the from end of Product
			// Version rather than productId. Only the root entry carries the parent object's id in
			// partIds.
			ebomMap.put((String)productInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION+"].from.id"), validationInfo);
		}
		else{
			ebomMap.put(productId, validationInfo);
			}
		StringList totalPartIds = new StringList();
		String mEBOMParentId = null;
		String mGBOMParentId = null;
		// An empty default keeps the matching loop from running when no XML is stored yet.
		List removeNodeList = new MapList();
		
		SAXBuilder builder = new SAXBuilder();	
		// Doctype declarations and external entities are refused, so parsing the stored attribute
		// text cannot pull in outside resources.
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = null;		
		Element root = null;
		
		if(_BOMXML ==null || _BOMXML.equals("")){			
				// With no stored XML, the document starts as an empty EngineeringBOM root.
				doc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));				
				root = doc.getRootElement();
		}	else {
			doc = builder.build(new StringReader(_BOMXML));
			root = doc.getRootElement();
			// This is a live list of the root's children. A node detached below drops out of it,
			// and Feature nodes appended later in this loop show up in it for later features.
			removeNodeList = root.getChildren("Feature");
		}
		// Read once and reused as the filter for every GBOM expansion below.
		String filterCompiledForm =getInfo(context, "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
		for(int i=0; i<	features.size(); i++) {
			Map attributesMap = new HashMap();
			try {
				Map featureMap = (Map)features.get(i);
				String sFeatureId = (String)featureMap.get(DomainConstants.SELECT_ID);
				String sLogicalStructId = (String)featureMap.get("from.id");
				String sAttrQuantity = "";
				StringList partIds = new StringList();
				StringList partFamilyIds = new StringList();
				MapList partsInfo = new MapList();
				
				// The reuse branch calls equalsIgnoreCase on this value, so a null leaf level
				// there throws and is reported as an EBOM generation failure.
				String strLeafSelect=(String)featureMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL); //ignore case required
				String sForceReuseSelect = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE + "]");
					
				boolean isUnderlyingProductResolved = false;
				boolean isResolvedConnectorRemoved = false;
				
				// Stored Feature nodes are matched to the feature by id, ignoring case. Only the
				// first match is used because of the break.
				for (int j = 0; j < removeNodeList.size(); j++) {
					Element node = (Element) removeNodeList.get(j);
					String nodeId = node.getAttributeValue("id");
					if(!sFeatureId.equalsIgnoreCase(nodeId))
						continue;
					isUnderlyingProductResolved = true;
					List resolvedList = node.getChildren("Resolved");
					StringList gbomIds = new StringList();
					if (resolvedList.size() > 0) {
						for(int k=0; k<resolvedList.size(); k++) {
							Element _xmlNode =  (Element) resolvedList.get(k);
							String attrGBOMRelId = _xmlNode.getAttributeValue("GBOMRelId");
							gbomIds.add(attrGBOMRelId);
						}
					}
					
					/*Check if all ids in resolved tags are present in gbom*/
					
					LogicalFeature gFeature = new LogicalFeature(sFeatureId);
					gFeature.setGBOMContext(context, sLogicalStructId);
					StringList gProdObjectSelects = new StringList();
					gProdObjectSelects.addElement("physicalid");
					gProdObjectSelects.addElement(DomainConstants.SELECT_NAME);
					gProdObjectSelects.addElement(DomainConstants.SELECT_ID);
					gProdObjectSelects.addElement(DomainConstants.SELECT_REVISION);
					gProdObjectSelects.addElement(DomainConstants.SELECT_TYPE);
					MapList gbomResult = gFeature.getActiveGBOMStructure (
							context, 
							ConfigurationConstants.TYPE_PART , 
							"", 
							gProdObjectSelects, 
							ConfigurationUtil.getBasicRelSelects(context), 
							false, true, 1,0, null, null, 
							(short)0, filterCompiledForm);
					StringList connectorsGBOM = new StringList();
					for(int k=0; k<gbomResult.size();k++){
						Map gConnectedInfo =(Map) gbomResult.get(k);
						connectorsGBOM.add((String)gConnectedInfo.get("id[connection]"));
					}
					// If any GBOMRelId recorded under Resolved is no longer an active GBOM
					// connection, the whole stored Feature node is dropped and the feature is
					// rebuilt through the reuse branch. With no Resolved children the list is
					// empty, containsAll is true, and the Pending branch runs instead.
					if(!connectorsGBOM.containsAll(gbomIds)){		
							isResolvedConnectorRemoved = true;
							isUnderlyingProductResolved = false;
							// This change is only in memory. It reaches the stored attribute only
							// if the document is written out later in this call.
							node.removeContent();
							node.detach();						
					}else if (resolvedList.size() > 0) {
						for(int k=0; k<resolvedList.size(); k++) {
							Element _xmlNode =  (Element) resolvedList.get(k);
							String sMasterPartId = _xmlNode.getAttributeValue("id");
							partIds.add(sMasterPartId);

							Map gResolved = new HashMap();
							gResolved.put("id", sMasterPartId);
							gResolved.put("PartUsage", _xmlNode.getAttributeValue("PartUsage"));
							gResolved.put("GBOMRelId", _xmlNode.getAttributeValue("GBOMRelId"));
							gResolved.put("name", _xmlNode.getAttributeValue("name"));
							gResolved.put("physicalid", _xmlNode.getAttributeValue("physicalid"));
							gResolved.put(DomainConstants.SELECT_TYPE, _xmlNode.getAttributeValue("type"));
							gResolved.put("revision", _xmlNode.getAttributeValue("rev"));
							getBOMAttributesFromBOMXML(context, _xmlNode, gResolved, featureMap);
							partsInfo.add(gResolved);
							// Each iteration overwrites Resolved, so only the last part's
							// hasRelationship answer is kept for the feature.
							attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {sMasterPartId,"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
						}
						
					}else {
							List pendingList = node.getChildren("Pending");
							if (pendingList.size() > 0) {
								for(int k=0; k<pendingList.size(); k++) {
									Element pNode =  (Element) pendingList.get(k);
									String sMasterPartId = pNode.getAttributeValue("id");
									partIds.add(sMasterPartId);

									Map gPending = new HashMap();
									gPending.put("id", sMasterPartId);
									gPending.put("PartUsage", pNode.getAttributeValue("PartUsage"));
									gPending.put("GBOMRelId", pNode.getAttributeValue("GBOMRelId"));
									gPending.put("name", pNode.getAttributeValue("name"));
									gPending.put("physicalid", pNode.getAttributeValue("physicalid"));
									gPending.put(DomainConstants.SELECT_TYPE, pNode.getAttributeValue("type"));
									gPending.put("revision", pNode.getAttributeValue("rev"));
									getBOMAttributesFromBOMXML(context, pNode, gPending, featureMap);
									partsInfo.add(gPending);
									
									attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {sMasterPartId,"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
									
								}
							}
					}
					break;
				}

				boolean isSingleStandardPartReused = false;
				// Java binds && before ||, so this reads as "not resolved from the XML, and either
				// Force Part Reuse is Yes or a recorded connection has vanished". A feature whose
				// stored node was just dropped is therefore always regenerated, whatever its Force
				// Part Reuse value.
				if(!isUnderlyingProductResolved && (sForceReuseSelect !=null && sForceReuseSelect.equals("Yes") || isResolvedConnectorRemoved)){	
										
					LogicalFeature gFeature = new LogicalFeature(sFeatureId);
					gFeature.setGBOMContext(context, sLogicalStructId);
					StringList gProdObjectSelects = new StringList();
					gProdObjectSelects.addElement("physicalid");
					gProdObjectSelects.addElement(DomainConstants.SELECT_NAME);
					gProdObjectSelects.addElement(DomainConstants.SELECT_ID);
					gProdObjectSelects.addElement(DomainConstants.SELECT_REVISION);
					gProdObjectSelects.addElement(DomainConstants.SELECT_TYPE);
					MapList gbomResult = gFeature.getActiveGBOMStructure (
							context, 
							ConfigurationConstants.TYPE_PART , 
							"", 
							gProdObjectSelects, 
							ConfigurationUtil.getBasicRelSelects(context), 
							false, true, 1,0, null, null, 
							(short)0, filterCompiledForm);
					
					int isSingleStandardPartIndex = getSingleStandardPartIndex (context, gbomResult); 
					
					// -1 means no single standard part was found.
					if(isSingleStandardPartIndex != -1 ){
						isSingleStandardPartReused = true;
					}
					
					// A leaf feature gets a Feature node even when the GBOM query returns nothing.
					// A non-leaf feature without a single reusable standard part only gets flagged
					// OptionalChoices.
					if((gbomResult.size() > 0 && isSingleStandardPartReused) || strLeafSelect.equalsIgnoreCase("Yes")){
							Element featureNode = new Element("Feature");
							featureNode.setAttribute("type", (String)featureMap.get(DomainConstants.SELECT_TYPE));
							featureNode.setAttribute("name", (String)featureMap.get(DomainConstants.SELECT_NAME));
							featureNode.setAttribute("rev", (String)featureMap.get(DomainConstants.SELECT_REVISION));
							featureNode.setAttribute("physicalid", (String)featureMap.get("physicalid"));
							featureNode.setAttribute("isLeaf", strLeafSelect);
							featureNode.setAttribute("id", sFeatureId);
							// Because this is appended to the root, a later occurrence of the same
							// feature id finds this node in the live Feature list and reuses its
							// parts.
							root.addContent(featureNode);
						
						
						if(isSingleStandardPartReused) {
							Map gConnectedInfo =(Map) gbomResult.get(isSingleStandardPartIndex);
							Element resolvedNode = new Element("Resolved");
							partIds.add((String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							Map gResolved = new HashMap();
							gResolved.put("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							gResolved.put("PartUsage","Standard");
							gResolved.put("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
							gResolved.put("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
							gResolved.put("physicalid", (String)gConnectedInfo.get("physicalid"));
							gResolved.put(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
							gResolved.put("revision", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));


							resolvedNode.setAttribute("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
							resolvedNode.setAttribute("physicalid", (String)gConnectedInfo.get("physicalid"));
							resolvedNode.setAttribute(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
							resolvedNode.setAttribute("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
							resolvedNode.setAttribute("rev", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));
							resolvedNode.setAttribute("PartUsage","Standard");
							resolvedNode.setAttribute("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
							featureNode.addContent(resolvedNode);
							// The node was built just above with no BOMAttributes child, so only
							// feature and relationship values apply here.
							getBOMAttributesFromBOMXML(context, resolvedNode, gResolved, featureMap);
							
							partsInfo.add(gResolved);
						
							attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {(String)gConnectedInfo.get(DomainConstants.SELECT_ID),"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
							
						} else {
							for(int j=0; j<gbomResult.size();j++){
								Element resolvedNode = new Element("Resolved");
								Map gConnectedInfo =(Map) gbomResult.get(j);
								String relationshipName = (String)gConnectedInfo.get("name[connection]");
								// Only connections of the GBOM relationship become Resolved parts.
								// A connection with no name here throws and fails the whole
								// generation.
								if(relationshipName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)) {
									partIds.add((String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									Map gResolved = new HashMap();
									gResolved.put("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									gResolved.put("PartUsage","Standard");
									gResolved.put("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
									gResolved.put("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
									gResolved.put("physicalid", (String)gConnectedInfo.get("physicalid"));
									gResolved.put(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
									gResolved.put("revision", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));

						
									resolvedNode.setAttribute("id", (String)gConnectedInfo.get(DomainConstants.SELECT_ID));
									resolvedNode.setAttribute("physicalid", (String)gConnectedInfo.get("physicalid"));
									resolvedNode.setAttribute(DomainConstants.SELECT_TYPE, (String)gConnectedInfo.get(DomainConstants.SELECT_TYPE));
									resolvedNode.setAttribute("name", (String)gConnectedInfo.get(DomainConstants.SELECT_NAME));
									resolvedNode.setAttribute("rev", (String)gConnectedInfo.get(DomainConstants.SELECT_REVISION));
									resolvedNode.setAttribute("PartUsage","Standard");
									resolvedNode.setAttribute("GBOMRelId", (String)gConnectedInfo.get("id[connection]"));
									featureNode.addContent(resolvedNode);
									getBOMAttributesFromBOMXML(context, resolvedNode, gResolved, featureMap);
									
									partsInfo.add(gResolved);
								
									attributesMap.put("Resolved", Boolean.parseBoolean(hasRelationship(context, new String[] {(String)gConnectedInfo.get(DomainConstants.SELECT_ID),"from",ConfigurationConstants.RELATIONSHIP_EBOM })));
								}
								
							}
						}
						XMLOutputter outputter = MxXMLUtils.getOutputter(true);
						// From here productObject is this object, not productId. The XML is
						// written back both to the BOMXML attribute and to the field, so later
						// features see the same text.
						productObject = new DomainObject(getId(context));
						productObject.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML, outputter.outputString(doc));
						_BOMXML = outputter.outputString(doc);	
					}else if(gbomResult.size() > 0) {
						attributesMap.put("OptionalChoices", "true");
					}
				}
				
				totalPartIds.addAll(partIds);
				attributesMap.put("partIds", partIds);
				attributesMap.put("partFamilyIds", partFamilyIds);
				attributesMap.put("partInfo", partsInfo);
				attributesMap.put("ParentId", sLogicalStructId);
				// Always empty at this level. Part quantities travel in partInfo.
				attributesMap.put("Quantity", sAttrQuantity);
				attributesMap.put("isLeaf", strLeafSelect);
				// A feature seen twice under the same parent keeps its first entry and the new one
				// is discarded. Under a different parent it gets a second entry keyed
				// "featureId*parentId".
				if(ebomMap.containsKey(sFeatureId)) {
					Map temp = (HashMap)ebomMap.get(sFeatureId);
					String tempParentId = (String)temp.get("ParentId");
					if(!tempParentId.equalsIgnoreCase(sLogicalStructId)){
						ebomMap.put(sFeatureId + "*" + sLogicalStructId, attributesMap);
					}
				} else {
					ebomMap.put(sFeatureId, attributesMap);
				}
				
			}catch (Exception e) {
				// Any failure for one feature aborts the whole run. Only the cause's message is
				// kept, not the exception itself.
				String strErrorMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.EBOMGenerationFail", context.getSession().getLanguage());
				throw new FrameworkException(strErrorMsg + e.getMessage());
			}
		}

		
		// At least one part must have been found across all features before anything is connected.
		if(totalPartIds.isEmpty()) {
			String sErrorMsg = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Alert.EBOMGenerationUnsuccessful", context.getSession().getLanguage());
			throw new FrameworkException(sErrorMsg);
		}
		connectPartsWithEBOM(context, ebomMap);
	}

	/**getBOMAttributesFromBOMXML
	 * This method is used to get attributes for Part is connected. If Interface layer of EBOM is not created and store those values in XML if defined at choices level.
	 * @param context
	 * @param resolvedElement
	 * @param partInfo
	 * @param featureMap
	 * @throws FrameworkException
	 * @Returns void
	 */
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void getBOMAttributesFromBOMXML(Context context, Element resolvedElement, Map partInfo, Map featureMap) throws Exception {
		try {
			String sAttrQuantity = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
			String sAttrFindNumber = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
			String sAttrCompLocation = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
			String sAttrReferenceDesignator = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
			String sAttrUsage  = (String)featureMap.get("attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]");	
			
			String attrGBOMRelId = resolvedElement.getAttributeValue("GBOMRelId");
			//Creating an Array to hold the one GBOM Rel ID.
			String[] relIds = { attrGBOMRelId };	
			
			StringList relSelects = new StringList();
			relSelects.add(ConfigurationConstants.SELECT_INTERFACE_EBOM);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_QUANTITY);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
			relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_USAGE);
		
			// One relationship id is passed, so the single result map at index 0 is used.
			Map connectedGBOMPart = (Map)DomainRelationship.getInfo(context, relIds, relSelects).get(0);			
		
			// Values are layered. Feature map values come first, then the GBOM relationship's own
			// attributes when its interface flag is TRUE, then any BOMAttributes text stored in
			// the XML.
			if(((String)connectedGBOMPart.get(ConfigurationConstants.SELECT_INTERFACE_EBOM)).equalsIgnoreCase("TRUE")){
				sAttrQuantity = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_QUANTITY + "]");
				sAttrFindNumber = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_FIND_NUMBER + "]");
				sAttrCompLocation = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION + "]");
				sAttrReferenceDesignator = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR + "]");
				sAttrUsage = (String)connectedGBOMPart.get("attribute[" + ConfigurationConstants.ATTRIBUTE_USAGE + "]");
			}
			Element attrNode = resolvedElement.getChild("BOMAttributes");
			if(attrNode !=null) {
				List attrList = attrNode.getChildren();
				for(int k=0; k< attrList.size(); k++) {
					Element _node = (Element) attrList.get(k);
					String nodeName = _node.getName();
					// Element names are matched by substring in this order, so a name containing
					// both "Find" and "Quantity" only sets the find number.
					if(nodeName.contains("Find")){
						sAttrFindNumber = _node.getText();
					} else if(nodeName.contains("Component")) {
						sAttrCompLocation = _node.getText();
					} else if(nodeName.contains("Reference")) {
						sAttrReferenceDesignator = _node.getText();
					} else if(nodeName.contains("Quantity")) {
						sAttrQuantity = _node.getText();
					} else if(nodeName.contains("Usage")) {
						sAttrUsage = _node.getText();
					}
				}
			}
			
			// Results are keyed by plain attribute name, not by select expression.
			partInfo.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sAttrQuantity);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sAttrFindNumber);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sAttrCompLocation);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sAttrReferenceDesignator);
			partInfo.put(ConfigurationConstants.ATTRIBUTE_USAGE, sAttrUsage);
	}
	catch (Exception e) {
		throw new FrameworkException(e.getMessage());
	}
	}
	
}
