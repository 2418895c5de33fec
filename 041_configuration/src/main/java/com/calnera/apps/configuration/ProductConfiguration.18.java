package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineUtil;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.w3c.dom.Attr;

/**
 * Static helpers that read the options selected on a product configuration and render them as a
 * configuration filter expression in XML.
 */
public class ProductConfiguration extends DomainObject {

  /**
   * Returns one map per selected feature found under parentObjectId, holding physicalid, name,
   * selection status and a "children" list of option maps with the same three keys. Selections are
   * read from objectId. Any failure is rethrown as a FrameworkException carrying only the original
   * message.
   */
  public static MapList getPCCriteriaStructure(Context context, String objectId, String parentObjectId)
      throws Exception {
    MapList retList = new MapList();
    Map mSelectedOptions = new HashMap();

    String typeConfigurationFeature = "";
    String typeConfigurationOption = "";
    String relProductConfiguration = "";
    String relSelectedOptions = "";
    String relConfigurationStructures = "";
    String attrConfigurationSelectionStatus = "";
    String strChildrenKey = "children";

    Object objContext = null;
    relProductConfiguration = PropertyUtil.getSchemaProperty(context, "relationship_ProductConfiguration");
    typeConfigurationFeature = PropertyUtil.getSchemaProperty(context, "type_ConfigurationFeature");
    typeConfigurationOption = PropertyUtil.getSchemaProperty(context, "type_ConfigurationOption");
    relSelectedOptions = PropertyUtil.getSchemaProperty(context, "relationship_SelectedOptions");
    relConfigurationStructures = PropertyUtil.getSchemaProperty(context, "relationship_CONFIGURATIONSTRUCTURES");
    attrConfigurationSelectionStatus = PropertyUtil.getSchemaProperty(context, "attribute_ConfigurationSelectionStatus");

    StringList typesSL = ProductLineUtil.getChildrenTypes(context, typeConfigurationFeature);
    // getChildrenTypes lists only subtypes, so the base type is added to let objects of the exact
    // type match as well.
    typesSL.add(typeConfigurationFeature);

    StringList relatedTypesSL = ProductLineUtil.getChildrenTypes(context, typeConfigurationOption);
    relatedTypesSL.add(typeConfigurationOption);
    StringList stringListObjSelects = new StringList(3);
    stringListObjSelects.add("physicalid");
    stringListObjSelects.add("type");
    stringListObjSelects.add("name");

    StringList stringListRelSelects = new StringList(1);
    stringListRelSelects.add("physicalid[connection]");

    StringBuilder objectSelectBuffer = new StringBuilder();
    StringBuilder relationshipSelectBuffer = new StringBuilder();
    relationshipSelectBuffer.append(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES);
    objectSelectBuffer.append(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);

    // Expand all levels (till leaf entities)
    int intRecurseToLevel = 0;

    int intLimit = 0;

    try {

      DomainObject dObj = new DomainObject(objectId);

      StringList listSlAttr = new StringList(3);
      listSlAttr.add("to[" + relProductConfiguration + "].from.physicalid");

      listSlAttr.add("from[" + relSelectedOptions + "|torel.type.kindof["+relConfigurationStructures+"]==TRUE].torel.to.physicalid");
      listSlAttr.add("from[" + relSelectedOptions + "|torel.type.kindof["+relConfigurationStructures+"]==TRUE].attribute["+ attrConfigurationSelectionStatus+
      		"]");
     
      
      BusinessObjectWithSelect bwsCfgStruct = dObj.select(context, listSlAttr);
      bwsCfgStruct.getSelectDataList("to[" + relProductConfiguration + "].from.physicalid");
      StringList slSelectedOptList = bwsCfgStruct.getSelectDataList("from[" + relSelectedOptions + "].torel.to.physicalid");
      StringList slSelectionStatusList =  bwsCfgStruct.getSelectDataList("from[" + relSelectedOptions + "].attribute["+ 
    		  attrConfigurationSelectionStatus + "]");
      int iOCount = 0;
      if (null != slSelectedOptList && slSelectedOptList.size() > 0) {
        iOCount = slSelectedOptList.size();
        
        // set the selection status in Map for Options
        for (int i = 0; i < iOCount; i++) {
        	// Ids and statuses are paired by position, so both select lists must come back in the
        	// same order. If an id repeats, the later status wins.
        	mSelectedOptions.put((String)slSelectedOptList.get(i), (String)slSelectionStatusList.get(i));
	    }
        
      }

      Map m = null;
      
      String strRelWhere = "";
      
      MapList objList = new DomainObject(parentObjectId)
      .getRelatedObjects(
          context,
          relationshipSelectBuffer
              .toString(),
          objectSelectBuffer
              .toString(),
          stringListObjSelects,
          stringListRelSelects,
          false,
          true,
          (short)intRecurseToLevel,
          null,
          null,
          (short)intLimit, true, false,(short)1000, null, null,null, "", strRelWhere, (short) 0);

	  if(null != objList) {
	     for( int k = 0 ; k < objList.size(); k++ ) {
		      
		      m = (Map) objList.get(k);        
		      
		      // Rows of other types are skipped here, and the option scan below handles option
		      // rows.
		      if (typesSL.contains((String) m.get("type"))){
		    	  Map structureMap = new HashMap();
		    	  String id = (String)m.get("physicalid");
		          // Only ids present in the selection map are kept, so a feature or option that
		          // was never selected (or has no status) is left out of the result.
		          if(null != mSelectedOptions.get(id)){ 
		        	  structureMap.put("physicalid", id);
		        	  structureMap.put("name", (String) m.get("name"));
		        	  structureMap.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS, (String)mSelectedOptions.get(id));
		        	  
		        	  ArrayList <HashMap> al = new ArrayList<HashMap>();
		        	  structureMap.put(strChildrenKey, al);
		        	  retList.add(structureMap);
		          }
			     
				 // the options of the feature follow it directly in the expanded list
				 for(int j = k+1; j < objList.size(); j++ ) {
				     m = (Map) objList.get(j);      
					 if (!relatedTypesSL.contains((String) m.get("type"))){
						 // resume the outer loop on this row
						 k = j - 1;
						 break;
					 }
					 id = (String)m.get("physicalid");
					 if(null != mSelectedOptions.get(id)){
						 ArrayList al = (ArrayList)structureMap.get(strChildrenKey);
						 Map m1 = new HashMap();
						 m1.put("physicalid", id);
						 m1.put("name", (String) m.get("name"));
						 m1.put(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS, (String)mSelectedOptions.get(id));
						 al.add(m1);
					 }
					 // last row reached: the outer loop ends as well
					 if( j ==  objList.size() - 1 ){
						 // With k = j the outer k++ moves past the end, so rows already consumed
						 // as options are not scanned again. Example: 5 rows with a feature at 0
						 // and options at 1 to 4 end with k = 4, then 5.
						 k = j;
					 }
				 }
		      }
	     }
	  }
      return retList;
    } catch (Exception ex) {
      throw new FrameworkException(ex.getMessage());
    }
  }
  
  /*
   * helper method to generate the filter expression xml string.
   * @param context - the context data.
   * @param contextData - Map holding the maps "PCDetails", "ContextModel", "ContextModelVersion",
   *                      "ManufPlan", "Milestone" and "ContextDate".
   * @param retList - the features with their selected options and selection status.
   * @return String - in the form of an XML.
   * @throws Exception if the operation fails.
   */
  private static String generateFilterExpressionXML(Context context, Map<String, Map<String,String>> contextData,
		  MapList retList) throws Exception {
	  
	  String xmlSpecNameSpace		= "urn:com:lanvebex:config";
	  String xmlSpecSchemaLocation	= "urn:com:lanvebex:config CfgFilterExpression.xsd";
	  String xmlSchemaInstanceUrl	= "http://www.w3.org/2001/XMLSchema-instance";
	  
	  String strField = PropertyUtil.getSchemaProperty(context, "attribute_SelectionMode");
	  String namespaceSep = "";
	  // contextData must hold "PCDetails", "ContextModel", "ContextModelVersion" and
	  // "ContextDate". A missing one fails with a NullPointerException. "ManufPlan" and
	  // "Milestone" may be absent or empty.
	  String strSelectionMode = contextData.get("PCDetails").get(strField);
	  
	  String selectionModeText;
	  // Only "Build" maps to "Strict". Every other mode, null included, gives "150%".
	  if("Build".equalsIgnoreCase(strSelectionMode))
		  selectionModeText ="Strict";
	  else
		  selectionModeText ="150%";
	  
	  
	DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	StringWriter sw = new StringWriter();
		
	try {
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		org.w3c.dom.Document doc = dBuilder.newDocument();
		
		// create attributes for the root elements
		org.w3c.dom.Element rootElement = doc.createElement("CfgFilterExpression");
		doc.appendChild(rootElement);
		
		// The document is built without namespace awareness, so the namespace and schema location
		// are written as plain attributes that the serializer copies as they are.
		Attr attr = doc.createAttribute("xmlns");
		attr.setValue(xmlSpecNameSpace);
		rootElement.setAttributeNode(attr);
		
		attr = doc.createAttribute("xmlns:xsi");
		attr.setValue(xmlSchemaInstanceUrl);
		rootElement.setAttributeNode(attr);
		
		attr = doc.createAttribute("xsi:schemaLocation");
		attr.setValue(xmlSpecSchemaLocation);
		rootElement.setAttributeNode(attr);
		
		org.w3c.dom.Element filterSelection = doc.createElement("FilterSelection");
		rootElement.appendChild(filterSelection);
		
		attr = doc.createAttribute("SelectionMode");
		attr.setValue(selectionModeText);
		filterSelection.setAttributeNode(attr);
		
		org.w3c.dom.Element context1 = doc.createElement("Context");
		filterSelection.appendChild(context1);
		
		attr = doc.createAttribute("HolderName");
		attr.setValue(contextData.get("ContextModel").get("name"));
		context1.setAttributeNode(attr);
		
		attr = doc.createAttribute("HolderType");
		attr.setValue("Model");
		context1.setAttributeNode(attr);
		
		boolean bIsFeatureAdded = false;
		boolean bIsNOTFeatureAdded = false;
		
		Iterator fItr = retList.iterator();
		
		org.w3c.dom.Element notElement =null;
		org.w3c.dom.Element childFeature = null;
		while(fItr.hasNext()){
			Map featureMap = (Map) fItr.next();
			
			bIsFeatureAdded = false;
			bIsNOTFeatureAdded = false;
			ArrayList al = (ArrayList)featureMap.get("children");
			
			// create feature element and its attributes
			org.w3c.dom.Element feature = doc.createElement("Feature");
			
			attr = doc.createAttribute("Name");
			attr.setValue((String)featureMap.get("name"));
			feature.setAttributeNode(attr);
			
			attr = doc.createAttribute("Type");
			attr.setValue("ConfigFeature");
			feature.setAttributeNode(attr);
			
			String strFlagType = "";
			
			// A feature is appended to the document only when at least one option matches, so a
			// feature with no qualifying option leaves no trace in the output.
			if(null != al && al.size() > 0 ){
				
				Iterator cItr = al.iterator();
				while(cItr.hasNext()){
					Map optionMap = (Map)cItr.next();
					strFlagType = (String)optionMap
							.get(ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_STATUS);
					
					// In Refine mode a Dismissed option places its feature inside a NOT element.
					// Once that NOT exists for the feature, later Chosen options are ignored.
					// Which parent the feature lands under is settled by the first option that
					// attaches it.
					if("Refine".equalsIgnoreCase(strSelectionMode)){
						if ("Dismissed".equalsIgnoreCase(strFlagType)){
							if (!bIsNOTFeatureAdded) {
								notElement = doc.createElement("NOT");
								context1.appendChild(notElement);
								bIsNOTFeatureAdded = true;
								
								// for the first dismissed feature append the feature object to the NOT element
								if (!bIsFeatureAdded){
									notElement.appendChild(feature);
									bIsFeatureAdded = true;
								}
							}
							
							childFeature = doc.createElement("Feature");
							feature.appendChild(childFeature);
							
							attr = doc.createAttribute("Name");
							attr.setValue((String)optionMap.get("name"));
							childFeature.setAttributeNode(attr);
							
							attr = doc.createAttribute("Type");
							attr.setValue("ConfigFeature");
							childFeature.setAttributeNode(attr);
							
						} else if ("Chosen".equalsIgnoreCase(strFlagType) && 
								!bIsNOTFeatureAdded){
								{
									if (!bIsFeatureAdded){
										context1.appendChild(feature);
										bIsFeatureAdded = true;
									}
									
									childFeature = doc.createElement("Feature");
									feature.appendChild(childFeature);
									
									attr = doc.createAttribute("Name");
									attr.setValue((String)optionMap.get("name"));
									childFeature.setAttributeNode(attr);
									
									attr = doc.createAttribute("Type");
									attr.setValue("ConfigFeature");
									childFeature.setAttributeNode(attr);
								}
						}
					} else {
							// Outside Refine, options are written only in Build mode and only when
							// Required, Default or Chosen. Under any other mode no Feature element
							// is emitted.
							if (("Required".equalsIgnoreCase(strFlagType) ||
									"Default".equalsIgnoreCase(strFlagType) ||
									"Chosen".equalsIgnoreCase(strFlagType)) &&
									 "Build".equalsIgnoreCase(strSelectionMode)){
								
								if (!bIsFeatureAdded){
									context1.appendChild(feature);
									bIsFeatureAdded = true;
								}
								
								childFeature = doc.createElement("Feature");
								feature.appendChild(childFeature);
								
								attr = doc.createAttribute("Name");
								attr.setValue((String)optionMap.get("name"));
								childFeature.setAttributeNode(attr);
								
								attr = doc.createAttribute("Type");
								attr.setValue("ConfigFeature");
								childFeature.setAttributeNode(attr);
								
							}
						}
					}
			}
		}
						
			// build all the TreeSeries Elements
			org.w3c.dom.Element treeSeriesModel = doc.createElement("TreeSeries");
			context1.appendChild(treeSeriesModel);
			
			attr = doc.createAttribute("Name");
			attr.setValue(contextData.get("ContextModel").get("name"));
			treeSeriesModel.setAttributeNode(attr);
			
			attr = doc.createAttribute("Type");
			attr.setValue("ProductState");
			treeSeriesModel.setAttributeNode(attr);
			
			org.w3c.dom.Element singleModel = doc.createElement("Single");
			treeSeriesModel.appendChild(singleModel);
			
			attr = doc.createAttribute("Name");
			attr.setValue(contextData.get("ContextModelVersion").get("name"));
			singleModel.setAttributeNode(attr);
			
			attr = doc.createAttribute("Revision");
			attr.setValue(contextData.get("ContextModelVersion").get("revision"));
			singleModel.setAttributeNode(attr);
			
			
			//Manufacturing Plan building
			Map mLocalManufPlan = contextData.get("ManufPlan");
			// The manufacturing plan series is written only for a non-empty map, and its root is
			// always marked as not excluded.
			if ( null != mLocalManufPlan && (!mLocalManufPlan.isEmpty()) ) {
				
				org.w3c.dom.Element treeSeriesMPlan = doc.createElement("TreeSeries");
				context1.appendChild(treeSeriesMPlan);
				
				attr = doc.createAttribute("Name");
				attr.setValue(contextData.get("ContextModel").get("name"));
				treeSeriesMPlan.setAttributeNode(attr);
				
				attr = doc.createAttribute("Type");
				attr.setValue("ManufPlan");
				treeSeriesMPlan.setAttributeNode(attr);
				
				org.w3c.dom.Element treeManufPlan = doc.createElement("Tree");
				treeSeriesMPlan.appendChild(treeManufPlan);
				
				org.w3c.dom.Element treeMPlanRoot = doc.createElement("Root");
				treeManufPlan.appendChild(treeMPlanRoot);
				
				attr = doc.createAttribute("Name");
				attr.setValue(contextData.get("ManufPlan").get("name"));
				treeMPlanRoot.setAttributeNode(attr);
				
				attr = doc.createAttribute("Revision");
				attr.setValue(contextData.get("ManufPlan").get("revision"));
				treeMPlanRoot.setAttributeNode(attr);
				
				attr = doc.createAttribute("IsExcluded");
				attr.setValue("false");
				treeMPlanRoot.setAttributeNode(attr);
			}
			
			
			
			
			
			// milestone user data
			Map mLocalMilestones = contextData.get("Milestone");
			if ( null != mLocalMilestones  && (!mLocalMilestones.isEmpty()) ) {
				
				org.w3c.dom.Element milestones = doc.createElement("MilestonesTrack");
				context1.appendChild(milestones);
				
				attr = doc.createAttribute("Discipline");
				attr.setValue((String)mLocalMilestones.get("discipline"));
				milestones.setAttributeNode(attr);
				
				attr = doc.createAttribute("Name");
				attr.setValue((String)mLocalMilestones.get("name"));
				milestones.setAttributeNode(attr);
				
				String msFromStr = (String)mLocalMilestones.get("from");
				String msToStr   = (String)mLocalMilestones.get("to");
				
				// With no start milestone but an end milestone, a single milestone is written.
				// Example: from "" and to "M3" gives Single Name="M3". Every other case writes a
				// Tree whose Root is "from" and whose Leaf "to" is marked excluded.
				if (( null == msFromStr || msFromStr.length() < 1 ) && ( null != msToStr	&& msToStr.length() > 0 )) {
					org.w3c.dom.Element milestoneRange1 = doc.createElement("Single");
					milestones.appendChild(milestoneRange1);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("to"));
					milestoneRange1.setAttributeNode(attr);
					
				} else {
					org.w3c.dom.Element milestoneRange2 = doc.createElement("Tree");
					milestones.appendChild(milestoneRange2);
					
					org.w3c.dom.Element treeCriteriaRoot = doc.createElement("Root");
					milestoneRange2.appendChild(treeCriteriaRoot);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("from"));
					treeCriteriaRoot.setAttributeNode(attr);
					
					org.w3c.dom.Element treeCriteriaLeaf = doc.createElement("Leaf");
					milestoneRange2.appendChild(treeCriteriaLeaf);
					
					attr = doc.createAttribute("Name");
					attr.setValue((String)mLocalMilestones.get("to"));
					treeCriteriaLeaf.setAttributeNode(attr);
					
					attr = doc.createAttribute("IsExcluded");
					attr.setValue("true");
					treeCriteriaLeaf.setAttributeNode(attr);
					
				}
				
			}
			
			
			// Build Date part
			org.w3c.dom.Element dateRange1 = doc.createElement("Date");
			context1.appendChild(dateRange1);
			
			org.w3c.dom.Element dateRange2 = doc.createElement("Interval");
			dateRange1.appendChild(dateRange2);
			
			Map dateFromTo = contextData.get("ContextDate");
			
			// From and To are written only when their keys exist, so the Interval element may end
			// up empty.
			if(dateFromTo.containsKey("from") ){
				org.w3c.dom.Element from = doc.createElement("From");
				dateRange2.appendChild(from);
				
				attr = doc.createAttribute("Value");
				attr.setValue((String)dateFromTo.get("from"));
				from.setAttributeNode(attr);
			}
			
			if(dateFromTo.containsKey("to") ){
				org.w3c.dom.Element from = doc.createElement("To");
				dateRange2.appendChild(from);
				
				attr = doc.createAttribute("Value");
				attr.setValue((String)dateFromTo.get("to"));
				from.setAttributeNode(attr);
			}
			
			
			// serialize the document into the string writer
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);
			

	} catch (Exception ex) {
		// The original exception is kept as the cause.
		throw new FrameworkException(ex);
	}
	

      return sw.toString();
  }
  
}
