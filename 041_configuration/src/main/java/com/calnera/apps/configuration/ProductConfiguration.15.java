package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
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

/**
 * A DomainObject subclass whose instance methods bind it to the object they work on through setId.
 */
public class ProductConfiguration extends DomainObject
{
    /**
     * Method to perform back annotation of BOM attributes
     * @param context
     * @param sBackAnnotationData
     * @param gbomRelId
     * @throws Exception
     */
    private void backAnnotateBOMAttributes(Context context, String sObjectId, String sBackAnnotationData, String gbomRelId, String sBackAnnotationDataForRemovedParts) throws Exception{
        // Applies back-annotation entries to the BOMXML attribute of sObjectId. The entries can
        // cut a part entry, add or edit local attribute overrides in the XML, or write the
        // attributes to the GBOM relationship itself. sBackAnnotationDataForRemovedParts is not
        // read here.
        try{
        	
            // StringTokenizer treats "~~" as a set of delimiter characters, so every single '~'
            // splits entries and empty entries are skipped. Each entry has the form
            // "composite:key=value,key=value,...". A '~', ':' or ',' inside a value therefore
            // breaks the entry apart.
            StringTokenizer stTokBackAnnotatedData = new StringTokenizer(sBackAnnotationData, "~~");
            
            DomainObject domObj = new DomainObject(sObjectId);
            // The id is bound to this instance as well as to domObj, which does all the reads and
            // writes here.
            setId(sObjectId);
            StringList slBOMRelSelectables = new StringList(); 
            slBOMRelSelectables.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
            // The compiled filter is used only when listing the GBOM structure of a leaf-level
            // feature that is not yet in the XML.
            slBOMRelSelectables.add("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm")+"]");
            
            Map bomRelInfo = domObj.getInfo(context, slBOMRelSelectables);
            String sXMLOutput = (String)bomRelInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
            String sCompiledFilter = (String)bomRelInfo.get("attribute["+PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm")+"]");
          
            StringTokenizer stToken = null;
            Element featuresRoot = null;
            List listOfFeature = new MapList();
            SAXBuilder builder = new SAXBuilder();
            // A DOCTYPE makes parsing fail, and external entities are not resolved. The stored
            // BOMXML is parsed as plain markup only.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            Document rootDoc = null;
            if(sXMLOutput != null && !sXMLOutput.equals("")){
                rootDoc = builder.build(new StringReader(sXMLOutput));
                featuresRoot = rootDoc.getRootElement();
                listOfFeature = featuresRoot.getChildren("Feature");
            }else{
                // When BOMXML is empty, the method starts from a bare EngineeringBOM root.
                // listOfFeature then stays empty, so every entry goes through the new-feature
                // branch.
                rootDoc = builder.build(new StringReader("<EngineeringBOM></EngineeringBOM>"));
                featuresRoot = rootDoc.getRootElement();
            }
            
            while(stTokBackAnnotatedData.hasMoreElements())
            {
                stToken = new StringTokenizer(stTokBackAnnotatedData.nextToken(), ":");

                String sCompositeTokenValue = stToken.nextToken().trim();
                // The feature id is everything after the first comma of the composite token. For
                // example, "x,1.2.3" gives "1.2.3". With no comma, indexOf returns -1 and the
                // whole token is used.
                String sFeatureTokID = sCompositeTokenValue.substring(sCompositeTokenValue.indexOf(",")+1, sCompositeTokenValue.length());

                String sFindNumber = null;
                String sReferenceDesignator = null;
                String sComponentLocation = null;
                String sQuantity = null;
                String sUsage = null;
                String sScope = null;
                String sPart = null;
                String sStatus = null;
                String sGBOMRelId = null;

                stToken = new StringTokenizer(stToken.nextToken().trim(), ",");

                if(stToken != null)
                {
                    while(stToken.hasMoreElements())
                    {
                        StringTokenizer stAttributeToken = new StringTokenizer(stToken.nextToken().trim(), "=");


                        String sToken = stAttributeToken.nextToken().toString();

                        // Keys are matched by substring in this fixed order, and the first hit
                        // wins. For example, a key "PartUsage" is taken as Usage, not Part,
                        // because "Usage" is tested first. Reordering these branches changes which
                        // field a key fills.
                        if(sToken.contains("Find"))
                        {
                            // Find, Component and Reference accept an empty value ("Find Number=")
                            // and store "" for it. The tokenizer drops the empty token after '=',
                            // so hasMoreElements is false.
                            if(stAttributeToken.hasMoreElements())
                                sFindNumber = stAttributeToken.nextToken().toString().trim();
                            else
                                sFindNumber = "";
                        }
                        else if(sToken.contains("Component"))
                        {
                            if(stAttributeToken.hasMoreElements())
                                sComponentLocation = stAttributeToken.nextToken().toString().trim();
                            else
                                sComponentLocation = "";
                        }
                        else if(sToken.contains("Reference"))
                        {
                            if(stAttributeToken.hasMoreElements())
                                sReferenceDesignator = stAttributeToken.nextToken().toString().trim();
                            else
                                sReferenceDesignator = "";
                        }
                        else if(sToken.contains("Quantity"))
                        {
                            // Quantity, Usage, Back, Part and status must carry a value. Without
                            // one, nextToken throws, and the whole call fails as a
                            // FrameworkException. A value that itself contains '=' keeps only its
                            // text up to the first '='.
                            sQuantity = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Usage"))
                        {
                            sUsage = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Back"))
                        {
                            sScope = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("Part"))
                        {
                            sPart = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("status"))
                        {
                            sStatus = stAttributeToken.nextToken().toString().trim();
                        }
                        else if(sToken.contains("GBOMRelID"))
                        {
                            if(stAttributeToken.hasMoreTokens()){
                                sGBOMRelId = stAttributeToken.nextToken().toString().trim();
                                
                            }
                        }
                    }
                }

                // An entry without its own GBOMRelID falls back to the relationship id passed by
                // the caller. Without either, cut and attribute edits match nothing.
                if(sGBOMRelId == null && gbomRelId != null){
                    sGBOMRelId = gbomRelId;
                }
                 
                // Entries with no Part key, or with Part "???", are skipped entirely and change
                // nothing.
                if(sPart != null && !sPart.equalsIgnoreCase("???")){
                    boolean foundFeature = false;
                    for(int i=0;i<listOfFeature.size();i++){
                        Element eleFeature = (Element)listOfFeature.get(i);
                        String sFeatureTokContainsID = eleFeature.getAttributeValue("id");
                        // This is a containment test, not equality: the token's feature id only
                        // has to contain the Feature element's id. The first Feature that matches
                        // is processed, and so is every later one that also matches.
                        if(sFeatureTokID.contains(sFeatureTokContainsID)){
                            foundFeature = true;
                            List listResolved = eleFeature.getChildren("Resolved");
                            List listPending = eleFeature.getChildren("Pending");
                            List listResolvedOrPending = new MapList();
                            
                            // Resolved entries take precedence. Pending entries are used only when
                            // the feature has no Resolved child at all.
                            if(listResolved != null && listResolved.size() > 0){
                                listResolvedOrPending.addAll(listResolved);
                            }else{
                                if(listPending != null && listPending.size() > 0){
                                    listResolvedOrPending.addAll(listPending);
                                }
                            }
                            
                            if(listResolvedOrPending != null && listResolvedOrPending.size() > 0){
                                Element eleResolvedOrPending = null;
                                StringList slUpdatedPhyId = new StringList();
                                for(int j=0;j<listResolvedOrPending.size();j++){
                                    eleResolvedOrPending = (Element)listResolvedOrPending.get(j);
                                    String sResolvedOrPendingPhyId = eleResolvedOrPending.getAttributeValue("id");
                                    String sActualGBOMRelId = eleResolvedOrPending.getAttributeValue("GBOMRelId");
                                    slUpdatedPhyId.add(sResolvedOrPendingPhyId);
                                    /*
                                        Cut operation
                                     */
                                    if(sStatus.equalsIgnoreCase("cut") && sGBOMRelId != null && sActualGBOMRelId.equals(sGBOMRelId))
                                        {
                                            // The size is that of the copied list taken before any
                                            // removal. A feature whose only entry is cut raises a
                                            // localized error instead of being left empty.
                                            if(listResolvedOrPending.size() == 1){
                                                throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"Configuration","emxConfiguration.PreviewBOM.LeafLevelRemoveLastNode.Error", context.getSession().getLanguage()));
                                            }else{
                                                eleResolvedOrPending.removeContent();
                                                eleResolvedOrPending.detach();
                                            }
                                        }else{ 
                                    
                                            /*
                                                Adding/Editing Attributes of Custom BOM Back annotation
                                             */
                                            if(sGBOMRelId != null && sActualGBOMRelId.equals(sGBOMRelId) && !sStatus.equalsIgnoreCase("cut"))
                                            {
                                                Element eleAttributesRoot = eleResolvedOrPending.getChild("BOMAttributes");
                                                boolean hasBOMAttributes = false;
                                                if(eleAttributesRoot != null){
                                                    hasBOMAttributes = true;
                                                }
                                                
                                                // With Local scope and no BOMAttributes block yet, a
                                                // new block is built holding only the fields
                                                // supplied in this entry. Fields not given are not
                                                // written at all.
                                                if(!hasBOMAttributes && sScope != null && sScope.equalsIgnoreCase("Local")){
                                                    //append Attribute Root
                                                    //Adds sub elements - based on the values
                                                    Element eleNewAttributesRoot = new Element("BOMAttributes");
                                                    if(sFindNumber != null){
                                                        Element eleNewFind = new Element("FindNumber");
                                                        eleNewFind.addContent(sFindNumber);
                                                        eleNewAttributesRoot.addContent(eleNewFind);
                                                    }
                                                    if(sComponentLocation != null){
                                                        Element eleNewComp = new Element("ComponentLocation");
                                                        eleNewComp.addContent(sComponentLocation);
                                                        eleNewAttributesRoot.addContent(eleNewComp);
                                                    }
                                                    if(sReferenceDesignator != null){
                                                        Element eleNewRef = new Element("ReferenceDesignator");
                                                        eleNewRef.addContent(sReferenceDesignator);
                                                        eleNewAttributesRoot.addContent(eleNewRef);
                                                    }
                                                    if(sQuantity != null){
                                                        Element eleNewQty = new Element("Quantity");
                                                        eleNewQty.addContent(sQuantity);
                                                        eleNewAttributesRoot.addContent(eleNewQty);
                                                    }
                                                    if(sUsage != null){
                                                        Element eleNewUsage = new Element("Usage");
                                                        eleNewUsage.addContent(sUsage);
                                                        eleNewAttributesRoot.addContent(eleNewUsage);
                                                    }
                                                    eleResolvedOrPending.addContent(eleNewAttributesRoot);
                                                }/*Editing part attributes*/
                                                else if(sScope != null && sScope.equalsIgnoreCase("Local")){
                                                    if(sFindNumber != null){
                                                        Element eleChildFind = eleAttributesRoot.getChild("FindNumber");
                                                        if(eleChildFind == null){
                                                            Element eleNewFind = new Element("FindNumber");
                                                            eleNewFind.addContent(sFindNumber);
                                                            eleAttributesRoot.addContent(eleNewFind);
                                                        }else{
                                                          eleChildFind.setText(sFindNumber);
                                                        }
                                                    }
                                                    if(sComponentLocation != null){
                                                        Element eleChildComp = eleAttributesRoot.getChild("ComponentLocation");
                                                        if(eleChildComp == null){
                                                            Element eleNewComp = new Element("ComponentLocation");
                                                            eleNewComp.addContent(sComponentLocation);
                                                            eleAttributesRoot.addContent(eleNewComp);
                                                        }else{
                                                            eleChildComp.setText(sComponentLocation);
                                                        }
                                                    }
                                                    if(sReferenceDesignator != null){
                                                        Element eleChildRef = eleAttributesRoot.getChild("ReferenceDesignator");
                                                        if(eleChildRef == null){
                                                            Element eleNewRef = new Element("ReferenceDesignator");
                                                            eleNewRef.addContent(sReferenceDesignator);
                                                            eleAttributesRoot.addContent(eleNewRef);
                                                        }else{
                                                            eleChildRef.setText(sReferenceDesignator);
                                                        }
                                                    }
                                                    if(sQuantity != null){
                                                        Element eleChildQty = eleAttributesRoot.getChild("Quantity");
                                                        if(eleChildQty == null){
                                                            Element eleNewQty = new Element("Quantity");
                                                            eleNewQty.addContent(sQuantity);
                                                            eleAttributesRoot.addContent(eleNewQty);
                                                        }else{
                                                            eleChildQty.setText(sQuantity);
                                                        }
                                                    }
                                                    if(sUsage != null){
                                                        Element eleChildUsage = eleAttributesRoot.getChild("Usage");
                                                        if(eleChildUsage == null){
                                                            Element eleNewUsage = new Element("Usage");
                                                            eleNewUsage.addContent(sUsage);
                                                            eleAttributesRoot.addContent(eleNewUsage);
                                                        }else{
                                                            eleChildUsage.setText(sUsage);
                                                        }
                                                    }
                                                  
                                                }else{
                                                    // Any scope other than Local, including a missing
                                                    // Back key, writes the values to the relationship
                                                    // attributes in the database. Matching local
                                                    // overrides are then removed from the XML, so the
                                                    // stored value shows through.
                                                    DomainRelationship drSetAtttibutesCustom = new DomainRelationship(sActualGBOMRelId);
                                                    HashMap mapCustomBOMAttributes = new HashMap();
                                                    
                                                    if(sFindNumber != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNumber);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("FindNumber") != null){
                                                            eleAttributesRoot.removeChild("FindNumber");
                                                        }
                                                    }
                                                    
                                                    if(sComponentLocation != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("ComponentLocation") != null){
                                                            eleAttributesRoot.removeChild("ComponentLocation");
                                                        }
                                                    }
                                                    
                                                    if(sReferenceDesignator != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("ReferenceDesignator") != null){
                                                            eleAttributesRoot.removeChild("ReferenceDesignator");
                                                        }
                                                    }
                                                    if(sQuantity != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("Quantity") != null){
                                                            eleAttributesRoot.removeChild("Quantity");
                                                        }
                                                    }
                                                    if(sUsage != null){
                                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
                                                        if(hasBOMAttributes && eleAttributesRoot.getChild("Usage") != null){
                                                            eleAttributesRoot.removeChild("Usage");
                                                        }
                                                    }
                                                    
                                                    StringList lsSelectable = new StringList();
                                                    lsSelectable.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM+"]");
                                                    Map relInfo = (Map) DomainRelationship.getInfo(context, new String[]{sActualGBOMRelId}, lsSelectable).get(0); 
                                                    String isAttachedWithEBOM = relInfo.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                                                    
                                                    // An EBOM interface not yet on the relationship has
                                                    // to be added together with the attributes. Setting
                                                    // the attributes directly works only once the
                                                    // interface is present. The selectable returns a
                                                    // boolean string, hence the case-insensitive
                                                    // compare.
                                                    if(isAttachedWithEBOM.equalsIgnoreCase("False")){
                                                        ConfigurationUtil.addInterfaceAndSetAttributes(context, sActualGBOMRelId, "connection", ConfigurationConstants.INTERFACE_EBOM, mapCustomBOMAttributes);
                                                    }else{  
                                                        drSetAtttibutesCustom.setAttributeValues(context, mapCustomBOMAttributes);    
                                                    }
                                                    if(hasBOMAttributes){
                                                        // An override block left with no children is
                                                        // dropped, so no empty BOMAttributes element stays
                                                        // behind.
                                                        if(eleAttributesRoot.getChildren().size() == 0){
                                                            eleResolvedOrPending.removeChild("BOMAttributes");
                                                        }
                                                    }
                                                    
                                                }
                                            }                                           
                                        }
                                    
                                }
                            }
                        }
                    }
                    // The feature is not yet in the XML, so a new Feature element is built from
                    // the database. Its active GBOM parts, one level down, are listed as Pending
                    // entries.
                    if(!foundFeature){
                        Element eleNewFeature = new Element("Feature");
                        DomainObject doFeature = new DomainObject(sFeatureTokID);

                        StringList slFeatureSelectables = new StringList();
                        slFeatureSelectables.addElement("physicalid");
                        slFeatureSelectables.addElement("name");
                        slFeatureSelectables.addElement("revision");
                        slFeatureSelectables.addElement("type");
                        slFeatureSelectables.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
                        Map mapFeatureInfo = doFeature.getInfo(context, slFeatureSelectables);
                        
                        eleNewFeature.setAttribute("type",(String)mapFeatureInfo.get("type"));
                        eleNewFeature.setAttribute("name",(String)mapFeatureInfo.get("name"));
                        eleNewFeature.setAttribute("rev",(String)mapFeatureInfo.get("revision"));  
                        eleNewFeature.setAttribute("physicalid", (String)mapFeatureInfo.get("physicalid"));
                        eleNewFeature.setAttribute("isLeaf", (String)mapFeatureInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL));
                        eleNewFeature.setAttribute("id", sFeatureTokID);
                        
                        StringList slSelectable = new StringList("type");
                        slSelectable.add("name");
                        slSelectable.add("revision");
                        slSelectable.add("physicalid");
                        LogicalFeature  lf      =   new LogicalFeature(sFeatureTokID);
                        MapList structResultList    =   new MapList();
                        
                        // Leaf-level features list only Part objects over the GBOM relationship
                        // and apply the stored compiled filter. Other features use no type or
                        // relationship restriction and no compiled filter, and are narrowed to the
                        // single part "id==" + sPart.
                        if(mapFeatureInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL).toString().equalsIgnoreCase("Yes")) {
                            structResultList = lf.getActiveGBOMStructure(context,
                                    ConfigurationConstants.TYPE_PART,
                                    ConfigurationConstants.RELATIONSHIP_GBOM,
                                    slSelectable,
                                    ConfigurationUtil.getBasicRelSelects(context),
                                    false,
                                    true,
                                    1,
                                    0,
                                    null,
                                    null,
                                    (short) 0,
                                    sCompiledFilter);
                        }
                        else {
                            structResultList = lf.getActiveGBOMStructure(context,
                                    "",
                                    "",
                                    slSelectable,
                                    ConfigurationUtil.getBasicRelSelects(context),
                                    false,
                                    true,
                                    1,
                                    0,
                                    "id==" + sPart,
                                    null,
                                    (short) 0, 
                                    "");
                        }
                        
                        
                        for(int j=0;j<structResultList.size();j++){
                            Element eleNewPending = new Element("Pending");
                            Map mapGBOMRelInfoForPending = (Map)structResultList.get(j);
                            String sCustomBOMRelId = (String)mapGBOMRelInfoForPending.get("id");
                            String sGBOMInterfaceRelId = (String)mapGBOMRelInfoForPending.get("id[connection]");
                            String sGBOMPartUsage = "";
                            
                            String sConnectedRelName = (String)mapGBOMRelInfoForPending.get("name[connection]");
                            // PartUsage comes from the name of the connecting relationship. Any
                            // relationship other than GBOM or Custom GBOM leaves it as "".
                            if(sConnectedRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_GBOM)){
                                sGBOMPartUsage = "Standard";
                            }else if(sConnectedRelName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM)){
                                sGBOMPartUsage = "Custom";
                            }
                            
                            eleNewPending.setAttribute("id", sCustomBOMRelId);
                            eleNewPending.setAttribute("physicalid", (String)mapGBOMRelInfoForPending.get("physicalid"));
                            eleNewPending.setAttribute("type",(String)mapGBOMRelInfoForPending.get("type"));
                            eleNewPending.setAttribute("name",(String)mapGBOMRelInfoForPending.get("name"));
                            eleNewPending.setAttribute("rev",(String)mapGBOMRelInfoForPending.get("revision"));  
                            eleNewPending.setAttribute("PartUsage", sGBOMPartUsage);
                            eleNewPending.setAttribute("GBOMRelId", (String)mapGBOMRelInfoForPending.get("id[connection]"));
                            // On a cut, the Pending entry for the requested GBOM relationship is
                            // left out, so a newly added feature is written without it. The
                            // attribute branch below runs only when the status is not cut.
                            if(sStatus.equalsIgnoreCase("cut")){
                                if(!sGBOMInterfaceRelId.equals(sGBOMRelId)){
                                    eleNewFeature.addContent(eleNewPending);
                                }
                            }else{
                                eleNewFeature.addContent(eleNewPending); 
                            }
                            
                            if(sGBOMInterfaceRelId.equals(sGBOMRelId) && !sStatus.equalsIgnoreCase("cut")){
                                // This is the same Local-versus-database split as for existing
                                // features. Local values go into the XML under the new Pending
                                // entry. Other scopes set the relationship attributes.
                                if(sScope != null && sScope.equalsIgnoreCase("Local")){
                                    //append Attribute Root
                                    //Adds sub elements - based on the values
                                    Element eleUpdatedAttributesRoot = new Element("BOMAttributes");
                                    if(sFindNumber != null){
                                        Element eleNewFind = new Element("FindNumber");
                                        eleNewFind.addContent(sFindNumber);
                                        eleUpdatedAttributesRoot.addContent(eleNewFind);
                                    }
                                    if(sComponentLocation != null){
                                        Element eleNewComp = new Element("ComponentLocation");
                                        eleNewComp.addContent(sComponentLocation);
                                        eleUpdatedAttributesRoot.addContent(eleNewComp);
                                    }
                                    if(sReferenceDesignator != null){
                                        Element eleNewRef = new Element("ReferenceDesignator");
                                        eleNewRef.addContent(sReferenceDesignator);
                                        eleUpdatedAttributesRoot.addContent(eleNewRef);
                                    }
                                    if(sQuantity != null){
                                        Element eleNewQty = new Element("Quantity");
                                        eleNewQty.addContent(sQuantity);
                                        eleUpdatedAttributesRoot.addContent(eleNewQty);
                                    }
                                    if(sUsage != null){
                                        Element eleNewUsage = new Element("Usage");
                                        eleNewUsage.addContent(sUsage);
                                        eleUpdatedAttributesRoot.addContent(eleNewUsage);
                                    }
                                    eleNewPending.addContent(eleUpdatedAttributesRoot);
                                }/*Editing part attributes*/
                                else{
                                    DomainRelationship drCustomBOM = new DomainRelationship((String)mapGBOMRelInfoForPending.get("id[connection]"));
                                    HashMap mapCustomBOMAttributes = new HashMap();
                                    if(sFindNumber != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, sFindNumber);
                                    }
                                    if(sComponentLocation != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
                                    }
                                    if(sReferenceDesignator != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
                                    }
                                    if(sQuantity != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
                                    }
                                    if(sUsage != null){
                                        mapCustomBOMAttributes.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
                                    }
                                    
                                    StringList lsSelectable = new StringList();
                                    lsSelectable.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM+"]");
                                    Map relInfo = (Map) DomainRelationship.getInfo(context, new String[]{(String)mapGBOMRelInfoForPending.get("id[connection]")}, lsSelectable).get(0); 
                                    String isAttachedWithEBOM = relInfo.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                                    
                                    if(isAttachedWithEBOM.equalsIgnoreCase("False")){
                                        ConfigurationUtil.addInterfaceAndSetAttributes(context, (String)mapGBOMRelInfoForPending.get("id[connection]"), "connection", ConfigurationConstants.INTERFACE_EBOM, mapCustomBOMAttributes);
                                    }else{
                                        drCustomBOM.setAttributeValues(context, mapCustomBOMAttributes);  
                                    }
                                }
                            }
                        }
                        // The Feature is appended only after all of its Pending entries have been
                        // built.
                        featuresRoot.addContent(eleNewFeature);
                    }
                }
            }
            XMLOutputter outputter = MxXMLUtils.getOutputter(true);
            // The document is written back once, after every entry has been processed. An
            // exception part-way therefore leaves the stored BOMXML attribute as it was.
            domObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_BOMXML, outputter.outputString(rootDoc));
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     * Connects the part selectedGBOMId to the feature sFeatureRelId and returns the new
     * relationship. It uses a custom GBOM connection when partUsage is "Custom" (in any case) and
     * a standard one otherwise. It then marks the relationship uncommitted and applies
     * effectivity.
     */
    private String backAnnotatePartToLF(Context context, String selectedGBOMId, String sFeatureRelId, String parentId, String partUsage, String partId,String mxLoginModelObjectId) throws Exception
    {
        DomainRelationship drGBOM = null;
        try
        {
            DomainObject partObject = DomainObject.newInstance(context, selectedGBOMId);
            DomainObject featureObject = DomainObject.newInstance(context,sFeatureRelId);

            StringList selects = new StringList();
            selects.add("description");
            Map<?, ?> partInfo = partObject.getInfo(context, selects);
            String sDesc = featureObject.getInfo(context, "description");
            // The part's description is copied only when the feature has none, so an existing
            // feature description is never overwritten.
            if(sDesc == null || sDesc.isEmpty()){
                featureObject.setDescription(context, partInfo.get("description").toString());
            }

            if(partUsage.equalsIgnoreCase("Custom"))
            {
                // The connect helpers return a map keyed by feature id. The single feature passed
                // in is used to fetch its relationship id.
                String sCustomBOMRelId = Part.connectCustom(context, selectedGBOMId, new StringList(sFeatureRelId), false).get(sFeatureRelId).toString();
                drGBOM = new DomainRelationship(sCustomBOMRelId);
            }
            else
            {
                String sGBOMId = Part.connect(context, selectedGBOMId, new StringList(sFeatureRelId)).get(sFeatureRelId).toString();
                drGBOM = new DomainRelationship(sGBOMId);
            }

            // The Committed attribute is set under the pushed context, and the original context is
            // restored right after.
            ContextUtil.pushContext(context);
            drGBOM.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED,"No");
            ContextUtil.popContext(context);
            
            setEffectivityExpressionOnGBOMRel(context, selectedGBOMId, partId, drGBOM.toString(), mxLoginModelObjectId);    
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }

        return drGBOM.toString();
    }
    
    /**
     * With a model object id, the effectivity expression is taken from that model and set on
     * gbomId only if it is non-empty. Without one, the work is delegated in "Set" mode.
     */
    public static void setEffectivityExpressionOnGBOMRel(Context context, String reqInstanceId, String productGMId, String gbomId, String mxLoginModelObjectId) throws Exception{
        
        try{            

            if(mxLoginModelObjectId != null && !mxLoginModelObjectId.equals("")){
                String sExp = "";
                String effectivityExpr = ConfigurationUtil.getEffectivityExpression(context, mxLoginModelObjectId,false,true,false,true);
                
                if(!effectivityExpr.equals("") && effectivityExpr != null){
                     ConfigurationUtil.setEffectivityExpression(context, gbomId, effectivityExpr, true, false, true);
                }                       
            }else{
                // The callee takes productGMId before reqInstanceId, which is the reverse of this
                // method's parameter order.
                getAndSetEffectivityExpressiononGBOMRel(context, productGMId, reqInstanceId, gbomId, "Set");
            } 
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        
    }
    
    /**
     * Always delegates in "Set" mode. It takes the same swapped argument order as the
     * four-argument path without a model object.
     */
    public static void setEffectivityExpressionOnGBOMRel(Context context, String reqInstanceId, String productGMId, String gbomId) throws Exception{
        
        try{            
            getAndSetEffectivityExpressiononGBOMRel(context, productGMId, reqInstanceId, gbomId, "Set");
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        
    }
    
    /**
     * Always returns null, so callers must handle a null model.
     */
    public static String getGlobalModel(Context context) throws Exception{
        return null;
    }
    
    /**
     * Runs the shared helper in "Get" mode and returns its expression. Failures are rethrown as
     * FrameworkException with the original message.
     */
    public static String getEffectivityExpression(Context context, String lineItemModel, String logicalFeatureId, String requirementModel) throws Exception{
        String sExp = new String();
        
        try{            
            sExp = getAndSetEffectivityExpressiononGBOMRel(context, lineItemModel, logicalFeatureId, requirementModel, "Get");
        }catch(Exception e){
            e.printStackTrace();
            throw new FrameworkException(e.getMessage());
        }
        return sExp;
    }

}
