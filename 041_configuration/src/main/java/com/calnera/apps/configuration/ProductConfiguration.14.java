package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.jdom.xpath.XPath;
import com.calnera.util.MxXMLUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject {
	
    /**
     * Back-annotates BOM attribute values for one GBOM connection under a Feature in the BOM XML,
     * either locally in the XML or on the relationship in the database, or cuts that connection's
     * element.
     */
    private void backAnnotateBOMAttributesOnLF(Context context,String strObjectId,Document doc,String strFeatureId,HashMap hmBOMAttribtutes,String sRelId) throws Exception
    {    	
        DomainObject cxtObjId = new DomainObject(strObjectId);
        String sFindNo = null;
        String sRefdes = null;
        String sCompLoc = null;
        String sUsage  = null;
        String sOverride  = null;        
        String backAnnotate = null;
        String status = null;
        // Only non-null values are kept; a missing or null map leaves every value null, so no
        // attribute is touched.
        if(hmBOMAttribtutes != null && hmBOMAttribtutes.size() > 0)
        {
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER)))
        		sFindNo = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION)))
        		sCompLoc = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR)))
        		sRefdes = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_USAGE)))
        		sUsage = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_USAGE);
        	// The Quantity value is carried in sOverride.
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)))
        		sOverride = (String)hmBOMAttribtutes.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get("BackAnnotate")))
        		backAnnotate = (String)hmBOMAttribtutes.get("BackAnnotate");
        	if(ProductLineCommon.isNotNull((String)hmBOMAttribtutes.get("status")))
        		status = (String)hmBOMAttribtutes.get("status");
        }

        // The id is bound as an XPath variable rather than concatenated into the expression, so
        // quotes in it cannot break the query.
        XPath xp = XPath.newInstance("//Feature[@id=$featureId]");
        xp.setVariable("featureId", strFeatureId);
    	Element eleFeat = (Element)xp.selectSingleNode(doc);
        List listResolved = eleFeat.getChildren("Resolved");
        List listPending = eleFeat.getChildren("Pending");
        // The chosen children are copied into this list, so detaching a matched element during the
        // cut below does not shift the indexes the loop walks.
        MapList mlChildElements = new MapList();
        // Resolved children take precedence; Pending children are considered only when the Feature
        // has no Resolved child at all.
        if(listResolved != null && listResolved.size() > 0)
        {
        	mlChildElements.addAll(listResolved);
        }
        else if(listPending != null && listPending.size() > 0){
        	mlChildElements.addAll(listPending);
        }
        
        for(int idx=0; idx < mlChildElements.size() ; idx++)
        {
        	Element eleComp 	= (Element)mlChildElements.get(idx);        	
        	String sGBOMRelId 	= eleComp.getAttributeValue("GBOMRelId");        	
        	if(sGBOMRelId.equals(sRelId)){
        		if(status!=null && status.equalsIgnoreCase("cut"))
        		{
        			// A cut that would leave the chosen list empty is refused with a localized
        			// error; the count is of Resolved children, or of Pending ones when none are
        			// Resolved.
        			if(mlChildElements.size()==1){
        				
        				throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Configuration", "emxConfiguration.PreviewBOM.LeafLevelRemoveLastNode.Error", context.getSession().getLanguage()));
        			}
        			eleComp.removeContent();
        			eleComp.detach();
        		}
    	       	else
    	       	{
    	        	Element bomAttr = eleComp.getChild("BOMAttributes");
    	        	boolean	isAttrPresent	=	false;
    	        	if(bomAttr != null)
    	        		isAttrPresent = true;
    	        	// Local back-annotation with no BOMAttributes yet builds one holding only the
    	        	// supplied values, in the order FindNumber, ComponentLocation,
    	        	// ReferenceDesignator, Quantity, Usage.
    	        	if(!isAttrPresent && backAnnotate != null && backAnnotate.equalsIgnoreCase("Local"))
    		        	{
    		        	Element bomAttrNew = new Element("BOMAttributes");
    		        	if(sFindNo != null)
    		        	{
    		        		Element eleFindNo 	= new Element("FindNumber");
    		        		eleFindNo.addContent(sFindNo);    		        		
    		        		bomAttrNew.addContent(eleFindNo);
    		        	}
    		        	if(sCompLoc != null)
    		        	{
    		        		Element eleCompLoc 	= new Element("ComponentLocation");
    		        		eleCompLoc.addContent(sCompLoc);    		        		
    		        		bomAttrNew.addContent(eleCompLoc);
    		        	}
    		        	if(sRefdes != null)
    		        	{
    		        		Element eleRefDes 	= new Element("ReferenceDesignator");
    		        		eleRefDes.addContent(sRefdes);    		        		
    		        		bomAttrNew.addContent(eleRefDes);
    		        	}
    		        	if(sOverride != null)
    		        	{
    		        		Element eleOverride 	= new Element("Quantity");
    		        		eleOverride.addContent(sOverride);    		        		
    		        		bomAttrNew.addContent(eleOverride);
    		        	}
    		        	if(sUsage != null)
    		        	{
    		        		Element eleUsage 	= new Element("Usage");
    		        		eleUsage.addContent(sUsage);    		        		
    		        		bomAttrNew.addContent(eleUsage);
    		        	}
    		        	
    		        	eleComp.addContent(bomAttrNew);
    			     }
    	        	else if(backAnnotate != null && backAnnotate.equalsIgnoreCase("Local")){
    	        		if(sFindNo != null){
    	        			Element eleFindNo = bomAttr.getChild("FindNumber");
    	        			if (eleFindNo == null){
    	        				eleFindNo 	= new Element("FindNumber");
			        			eleFindNo.addContent(sFindNo);
			        			bomAttr.addContent(eleFindNo);
    	        			}
    	        			else{
    	        				eleFindNo.setText(sFindNo);
    	    				}
	        		      }
		        		if(sCompLoc != null){
	    	        			Element eleCompLoc = bomAttr.getChild("ComponentLocation");
	    	        			if (eleCompLoc == null){
	    	        				eleCompLoc 	= new Element("ComponentLocation");
				        			eleCompLoc.addContent(sCompLoc);
				        			bomAttr.addContent(eleCompLoc);
	    	        			}
	    	        			else{
	    	        				eleCompLoc.setText(sCompLoc);
	    	    				}
	        		      }
		        		if(sRefdes != null){
	    	        			Element eleRefDes = bomAttr.getChild("ReferenceDesignator");
	    	        			if (eleRefDes == null){
	    	        				eleRefDes 	= new Element("ReferenceDesignator");
				        			eleRefDes.addContent(sRefdes);
				        			bomAttr.addContent(eleRefDes);
	    	        			}
	    	        			else{
	    	        				eleRefDes.setText(sRefdes); 				
	    	    				}
	        		      }
        		    	if(sOverride != null){
	    	        			Element eleOverride = bomAttr.getChild("Quantity");
	    	        			if (eleOverride == null){
	    	        				eleOverride 	= new Element("Quantity");
				        			eleOverride.addContent(sOverride);
				        			bomAttr.addContent(eleOverride);
	    	        			}
	    	        			else{
	    	        				eleOverride.setText(sOverride);
	    	    				}
	        		      }
        		    	if(sUsage != null){
	    	        			Element eleUsage	 = bomAttr.getChild("Usage");
	    	        			if (eleUsage == null){
	    	        				eleUsage 	= new Element("Usage");
				        			eleUsage.addContent(sUsage);
				        			bomAttr.addContent(eleUsage);
	    	        			}
	    	        			else{
	    	        				eleUsage.setText(sUsage);
	    	    				}
	        		      }

     	           }
    	        	else
    		        	{
    		        	DomainRelationship domRel = new DomainRelationship(sGBOMRelId);
    		    		HashMap attrMap = new HashMap();
    		    		if(sFindNo != null)
    		    			{
    		    				attrMap.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNo);
    			        		if(isAttrPresent && bomAttr.getChild("FindNumber") != null)
    			        			bomAttr.removeChild("FindNumber");
    		    			}
    		    		if(sCompLoc != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sCompLoc);
			        		if(isAttrPresent && bomAttr.getChild("ComponentLocation") != null)
			        			bomAttr.removeChild("ComponentLocation");
		    			}
    		    		if(sRefdes != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sRefdes);
			        		if(isAttrPresent && bomAttr.getChild("ReferenceDesignator") != null)
			        			bomAttr.removeChild("ReferenceDesignator");
		    			}
    		    		if(sOverride != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sOverride);
			        		if(isAttrPresent && bomAttr.getChild("Quantity") != null)
			        			bomAttr.removeChild("Quantity");
		    			}
    		    		if(sUsage != null)
		    			{
    		    			attrMap.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
			        		if(isAttrPresent && bomAttr.getChild("Usage") != null)
			        			bomAttr.removeChild("Usage");
		    			}
    		    		
    		    		String[] connIds = new String[1];
    		            connIds[0] = sGBOMRelId;
    		            StringList sl = new StringList();		            
    					sl.addElement("interface[" + ConfigurationConstants.INTERFACE_EBOM +"]");
    					MapList mpReturnList = DomainRelationship.getInfo(context,connIds, sl);
    					Map mp = (Map)mpReturnList.get(0);
    					String sEBOMInterface = mp.get("interface["+ ConfigurationConstants.INTERFACE_EBOM+"]").toString();
    					// Without the EBOM interface on the connection, its attributes cannot be
    					// set directly, so the interface is added and the values are set in one
    					// call.
    					if(sEBOMInterface.equalsIgnoreCase("False")){
    		    			ConfigurationUtil.addInterfaceAndSetAttributes(context, sGBOMRelId, "connection", ConfigurationConstants.INTERFACE_EBOM, attrMap);
    					}
    					else{       
    		    			domRel.setAttributeValues(context, attrMap);
    					}
    		    		// A BOMAttributes element left with no children is removed so the XML
    		    		// never keeps an empty container.
    		    		if(isAttrPresent && bomAttr.getChildren().size()==0)
    		        		eleComp.removeChild("BOMAttributes");
    	        	}
    	       }
        	}
        
        }//for loop

        // The whole document is saved back to the BOMXML attribute even when no child matched
        // sRelId.
        XMLOutputter xmlOutPutter = MxXMLUtils.getOutputter(true);
        cxtObjId.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_BOMXML,xmlOutPutter.outputString(doc));
    }
    
    /* Description : This method adds list of Leaf level Parts to build the BOM
    **
    **
    */
    private void addLeafLFPartsToBOMXML(Context context, String strObjectId, Document doc, MapList relatedParts, String strFeatureId, String sRelId, String strActionFlag) throws Exception
    {
    	try{
    		boolean bAddHideRows = false;
    		boolean bAddAllRows = false;
    		if(strActionFlag==null){
    			bAddHideRows = true;
    		}
    		else if(strActionFlag.equals("add")){
    			bAddAllRows = true;
    			bAddHideRows = true;
    		}
    		for(int idx=0; idx < relatedParts.size(); idx++){
    			Map mpPart = (Map)relatedParts.get(idx);
    			String sConRelId = (String)mpPart.get("id[connection]");
    			// && binds tighter than ||: a null flag adds every part except the one whose
    			// connection id equals sRelId, "add" adds every part, and any other flag adds
    			// nothing.
    			if(bAddHideRows && !sConRelId.equals(sRelId) || bAddAllRows){
    				String sPartUsage = "";
    	        	String sRelName	= (String)mpPart.get("name[connection]");
    	        	// Connections that are neither GBOM nor Custom GBOM get an empty PartUsage.
    	        	if(sRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM))
    	        	{
    	        		sPartUsage = "Standard";
    	        	}
    	        	else if(sRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
    	        		sPartUsage = "Custom";
    	        	}
    	        	// The caller's part map is modified in place with PartUsage and GBOMRelId.
    	        	mpPart.put("PartUsage", sPartUsage);
    	        	mpPart.put("GBOMRelId", sConRelId);
    	        	addFeaturePartElementToBOMXML(context, doc.getRootElement(), strObjectId, mpPart, true, null);
    			}
    		}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
   		// Only the message is kept; the original exception type and cause are not passed on.
   		throw new FrameworkException(e.getMessage());
    	}
    }//end of method
    
    /* Description : This method adds a Part as Pending element to the DOM
    **
    **
    */
    private void addFeaturePartElementToBOMXML(Context context, Element rootElem, String strObjectId, Map map, boolean mode, Element rParentElem) throws Exception
    {
    		try{
    			Element ePend = new Element("Pending");
    	    	ePend.setAttribute("id", (String)map.get("id"));
    	    	ePend.setAttribute("physicalid", (String)map.get("physicalid"));
    	    	ePend.setAttribute("type", (String)map.get("type"));
    	    	ePend.setAttribute("name", (String)map.get("name"));
    	    	// The map key "revision" is written as the attribute "rev".
    	    	ePend.setAttribute("rev", (String)map.get("revision"));
    	    	ePend.setAttribute("PartUsage", (String)map.get("PartUsage"));
    	    	ePend.setAttribute("GBOMRelId", (String)map.get("GBOMRelId"));
    	    	
    	    	if(mode){
	    	    	// If Feature Element not exist in the BOM XML then create it
	    	    	XPath xp = XPath.newInstance("//Feature[@id=$featureId]");
	    	    	xp.setVariable("featureId", strObjectId);
	    	    	Element eleFeat = (Element)xp.selectSingleNode(rootElem.getDocument());	    	    	
	    	    	// A missing Feature element is created from the object's database info, with
	    	    	// isLeaf taken from its leaf-level attribute, and gets the Pending element as
	    	    	// its first child.
	    	    	if(eleFeat == null)
	    	        {
	    	    		eleFeat = new Element("Feature");
	        	        DomainObject cxtObjId = new DomainObject(strObjectId);	
	        	        StringList strList = new StringList();
	        	        strList.addElement("physicalid");
	        	        strList.addElement("name");
	        	        strList.addElement("revision");
	        	        strList.addElement("type");
	        	        strList.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
	        	        
	        	        Map feaMap = cxtObjId.getInfo(context,strList);
	        	        eleFeat.setAttribute("type", (String)feaMap.get("type"));
	        	        eleFeat.setAttribute("name",(String)feaMap.get("name"));
	        	        eleFeat.setAttribute("rev",(String)feaMap.get("revision"));
	        	        eleFeat.setAttribute("physicalid",(String)feaMap.get("physicalid"));
	        	        eleFeat.setAttribute("isLeaf",(String)feaMap.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL));
	        	        eleFeat.setAttribute("id", strObjectId);	        	        
	    	        	eleFeat.addContent(ePend);
	    	        	rootElem.addContent(eleFeat);
	    	        }
	    	    	else{
	    	    		
	    		    	List listResolved = eleFeat.getChildren("Resolved");
		    	        List listPending = eleFeat.getChildren("Pending");
		    	        MapList mlChildElements = new MapList();
		    	        if(listResolved != null && listResolved.size() > 0)
		    	        {
		    	        	mlChildElements.addAll(listResolved);
		    	        }
		    	        else if(listPending != null && listPending.size() > 0){
		    	        	mlChildElements.addAll(listPending);
		    	        }
		    	        // When the Feature has Resolved children, only those are checked for a
		    	        // duplicate GBOMRelId; Pending children are then not checked.
		    	        StringList slPartIds = new StringList();
		    	        for(int idx=0; idx < mlChildElements.size() ; idx++)
		    	        {
		    	        	Element eleComp 	= (Element)mlChildElements.get(idx);
		    	        	String sGBOMRelId 	= eleComp.getAttributeValue("GBOMRelId");
		    	        	slPartIds.addElement(sGBOMRelId);
		    	        }
		    	        
	    	        	// A part whose GBOMRelId is already present is not added again.
	    	        	if(!slPartIds.contains((String)map.get("GBOMRelId"))){
	    	        		eleFeat.addContent(ePend);
	    	           }
	    	    	}
    	        }
    	    	else{
    	    		rParentElem.addContent(ePend);
    	    	}
    	    	
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    			throw new FrameworkException(e.getMessage());
    		}
    }//end of method
    
 }
