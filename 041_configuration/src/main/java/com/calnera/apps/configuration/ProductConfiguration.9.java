package com.calnera.apps.configuration;

import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;
import com.calnera.util.MxXMLUtils;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject {

	private String _BOMXML      = "";

    /**
     * Creates EBOM connections for every feature entry in BOMXMLData, marks the feature's Pending
     * XML elements as Resolved, and commits the matching GBOM relationships. The first failure
     * stops the run, and connections already made stay in place.
     */
    protected void connectPartsWithEBOM(Context context,HashMap BOMXMLData)  throws Exception {
    	Set keySet = BOMXMLData.keySet();

    	String connectToId = "";

    	Iterator itr;
        String key = "";
        DomainObject connectToObject = new DomainObject();
        DomainObject partObject = new DomainObject();

        String errorMessage = "";
        String errorMessageKey = "emxProduct.Error.InvalidProductConfiguration";
        SAXBuilder builder = new SAXBuilder();

        // These parser settings reject any document with a DOCTYPE and stop external entities from
        // being resolved while the stored BOM XML is parsed.
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

		Document BOMXMLDocument  = null;
		Document BOMXMLDocument1 = null;

		// The XML is parsed once, before the loop, and line 75 only aliases it. Renames from
		// Pending to Resolved therefore pile up across features, and every write at line 210
		// carries all earlier ones.
		BOMXMLDocument1 = builder.build(new StringReader(_BOMXML));
		List featureElements = BOMXMLDocument1.getRootElement().getChildren("Feature");

		Element rootFeature  = null;

        String Language      = context.getSession().getLanguage();
		String sPartId       = "";

		int isPartExists	 = 22;

        HashMap featuresMap  = new HashMap();

        // Connected "parent part|child part" pairs mapped to "parent feature|feature"
        HashMap connectedChildren = new HashMap();
        String  rootPartIds  = "";

        itr=keySet.iterator();

	    while(itr.hasNext()) {

	        key             = (String) itr.next();

	        BOMXMLDocument  = BOMXMLDocument1;

            if (key.contains("*"))
            {
            	StringTokenizer strFind = new StringTokenizer(key, "*");

            	while(strFind.hasMoreTokens()) {

            		// Tokens are rejoined in pairs with "*", so "A*B" looks up "A*B" again. An odd
            		// token count makes the second nextToken throw.
            		featuresMap = (HashMap)BOMXMLData.get(strFind.nextToken()+"*"+strFind.nextToken());
            	}

            }else
            {
            	featuresMap = (HashMap)BOMXMLData.get(key);
            }

	        // A key with no entry in BOMXMLData leaves featuresMap null, so this line throws.
	        StringList partIds    = (StringList)featuresMap.get("partIds");
	        MapList connectToObjectData = (MapList)featuresMap.get("partInfo");
	        String currentPartsFeatureId =(String)featuresMap.get("ParentId");
	        String optionalChoices = (String)featuresMap.get("OptionalChoices");
	        String sIsLeafPart = (String)featuresMap.get("isLeaf");

	        if(!ProductLineCommon.isNotNull(sIsLeafPart))
	        {
	        	sIsLeafPart = "No";
	        }

	        // A null ParentId marks the root feature. It only records its parts here and creates
	        // no connection itself.
	        if(currentPartsFeatureId==null){
	            // Put this root.
	        	rootPartIds = ConfigurationUtil.convertStringListToString(context, partIds);
	        }
	        else{
	          int level = 0;
	          // The lookup climbs ParentId links until it reaches a feature with exactly one part,
	          // or the root.
	          HashMap levelFamilyIdMap = getconnectToPartInfo(context, currentPartsFeatureId, BOMXMLData);

	          boolean isParentFeatureResolved = (Boolean)levelFamilyIdMap.get("isParentFeatureResolved");
	          // Part that the parts of the current feature get connected to.
	          connectToId = (String)levelFamilyIdMap.get("connectToObjectId");
	          connectToObject = new DomainObject(connectToId);
	          if(ProductLineCommon.isNotNull(optionalChoices)&&optionalChoices.equalsIgnoreCase("true")){
	        	  errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessageKey,Language);
	   	    	  throw new FrameworkException(errorMessage);
	          }

	          // A non-leaf feature is skipped when it has no part and rejected when it has more
	          // than one. Only leaf features may connect several parts.
	          if(partIds.size()!=1 && ( !(sIsLeafPart.equalsIgnoreCase("Yes"))) )
	          {
	        	  if(partIds.size() >1){
	        		  errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessageKey,Language);
	        		  throw new FrameworkException(errorMessage);
	        	  }
	        	  continue;
	          }

	          // Every exception below, including the localized ones, is rethrown with the
	          // EBOMGenerationFail text prefixed to its message.
	          try {
	        	  //Need to connect all the parts which are checked for current feature.
	        	  for(int index=0;index<partIds.size();index++){
	        		   sPartId = (String)partIds.get(index);

	        		   for(int part=0;part<connectToObjectData.size();part++){

	                	   Map mPartData = (Map)connectToObjectData.get(part);
	                	   String tempPartId = mPartData.get("id").toString();
	                	   String GBOMRelId = mPartData.get("GBOMRelId").toString();
	                	   int removableAction = 0;

	                	   if(tempPartId.equals(sPartId))
	                       {
	        		 			partObject = new DomainObject(sPartId);

	        		        String sUsage                = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_USAGE);
	        		        String sReferenceDesignator  = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
	        		        String sComponentLocation    = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION);
	        		        String sQuantity             = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_QUANTITY);
	        		        String sFindNumber           = (String)mPartData.get(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER);

	        		        StringList relSelects = new StringList();
	        		        relSelects.add(DomainObject.SELECT_ID);

	        		        if(connectToObject.checkAccess(context, (short)isPartExists))
	        		        {
	        		        		DomainRelationship domrelship = new DomainRelationship();
	        		        		// A part cannot be connected under itself.
	        		        		if(sPartId.equals(connectToId)){
	        		        			errorMessage = "emxConfiguration.GenerateEBOM.Error.SamePart";
	        		        			errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration",errorMessage,Language);
	        		        			throw new FrameworkException(errorMessage);
	        		        		}
	      		        		// When the parent feature is already resolved, no BOM line is
	      		        		// created. The XML and the GBOM Committed flag are still updated
	      		        		// below.
	      		        		if(!isParentFeatureResolved)
	      		        		{
				                    String tempStatus = FrameworkUtil.lookupStateName(context, ConfigurationConstants.POLICY_EC_PART, "state_Obsolete");
	        		        		if(partObject.getInfo(context,DomainObject.SELECT_CURRENT).equalsIgnoreCase(tempStatus))
	        		        		{
	        		        			errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Error.ObsoletePart",Language);
	        		        			throw new FrameworkException(errorMessage);
	        		        		}

	        		        		String connectedKey = new String();
	        		        	    String connectedFeatureId =new String();
	        		        	    String connectedParentFeatureId =new String();
		        		        		    // Pairs are keyed "connectTo|part" and valued
		        		        		    // "parentFeature|feature". For example, "P1|C1" maps
		        		        		    // to "F0|F2".
		        		        		    if(connectedChildren.containsKey(connectToId + "|" + sPartId)){
				    		        	    	connectedKey=(String)connectedChildren.get(connectToId + "|" + sPartId);
    			    		        	    	StringList connectedValues = FrameworkUtil.split(connectedKey,"|");
    			    		        	    	connectedParentFeatureId = ((String)connectedValues.get(0)).toString().trim();
        			    		        	    connectedFeatureId = ((String)connectedValues.get(1)).toString().trim();
        		        		        	}

		        		        	// Connect when the pair is new, or when it was made under the
		        		        	// same parent feature but for another feature, or when
		        		        	// connecting to the root. rootPartIds is compared as a whole
		        		        	// string. It is only set once the root key has been visited,
		        		        	// and HashMap order is unspecified.
		        		        	if(connectedKey.isEmpty() || ((connectedParentFeatureId.equalsIgnoreCase(currentPartsFeatureId)) && (!connectedFeatureId.equalsIgnoreCase(key)))|| connectToId.equals(rootPartIds))
		        		        	{
		        		        		Map<String, String> addBOMRelAttrs = new HashMap<String, String>();
		        		        		Map<String, String> addBOMObjAttrs = new HashMap<String, String>();
		        		        		// The first entry of createBOM's result is used as the id
		        		        		// of the new relationship.
		        		        		StringList outputList =   BOMMgtUtil.createBOM(context, connectToId, sPartId, addBOMRelAttrs,addBOMObjAttrs);
		        		        		String newBOMId = (String) outputList.get(0);
			 			                DomainRelationship dom = new DomainRelationship(newBOMId);
			 			                Map newRelAttrValues = new HashMap();
			 			                // The pair is recorded before the attributes are set, so a
			 			                // later feature sees it even if setting them fails.
			 			                connectedChildren.put(connectToId + "|" +sPartId, currentPartsFeatureId + "|" +key);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, sReferenceDesignator);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, sComponentLocation);
			 			                newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, sQuantity);
					                	newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER , sFindNumber);
		        		        		newRelAttrValues.put(ConfigurationConstants.ATTRIBUTE_USAGE, sUsage);
			 			                dom.setAttributeValues(context,newRelAttrValues);
		        		        	}
	      		        		}
							int featureLength = featureElements.size();
		        		        for (int i = 0; i < featureLength; i++) {
		        				rootFeature = (Element) featureElements.get(i);
		        					String id =  rootFeature.getAttributeValue("id");
		        				// Feature ids are matched case-insensitively. The whole document
		        				// is written to this object's BOMXML attribute once per matched
		        				// part.
		        				if(key.equalsIgnoreCase(id)){

		        					List childPendingElements = rootFeature.getChildren("Pending");
		        					for(Object chkPendingElement : childPendingElements){
		        						Element pendingElement = (Element) chkPendingElement;
		        		        		 pendingElement.setName("Resolved");
			        				}
		        		            XMLOutputter out = MxXMLUtils.getOutputter(true);

		        		             setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_BOMXML, out.outputString(BOMXMLDocument));

		        					break;
		        				}

		        		        }

		        		        DomainRelationship GBOMRelationship = new DomainRelationship(GBOMRelId);
		        		        // Committed is set under the pushed context, and the pop must
		        		        // follow it.
		        		        ContextUtil.pushContext(context);
		        		        GBOMRelationship.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_COMMITTED, "Yes");
		        		        ContextUtil.popContext(context);

	        		        	 removableAction = part;

		        		        	// Removing the matched entry shifts the next one into this
		        		        	// index, and part-- keeps it from being skipped. The removal
		        		        	// changes the caller's partInfo list, so a repeated part id
		        		        	// finds no data.
		        		        	connectToObjectData.remove(removableAction);
		        		        	part--;

	        		         }
	        		        else
	        		        {
	        			        errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Error.EBOMGenerate.NoConnectAcccess",Language)+ context.getUser();
	        			        throw new FrameworkException(errorMessage);
	        		         }
	                   }
	        	  }

	        	}
	        	}catch(Exception e)
	            {
	              errorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Alert.EBOMGenerationFail",Language);
		          throw new FrameworkException(errorMessage+e.getLocalizedMessage());
	        }
		 }
	   }
     }

    /**
     * Finds the part that a feature's parts hang under. One part on the parent makes that part the
     * target, with its Resolved flag. A part family on the parent is an error. Otherwise the
     * search climbs to the grandparent, and at the root it takes the root's first part, which
     * throws when the root has no parts.
     */
    private HashMap getconnectToPartInfo(Context context,String parentFeature,HashMap BOMXMLData) throws Exception {

    	HashMap connectToPartInfo     = new HashMap();

    	HashMap parentFeatureDetails  = (HashMap)BOMXMLData.get(parentFeature);
    	StringList currentFeatureParts       = (StringList)parentFeatureDetails.get("partIds");
    	StringList currentFeatureFamilyParts = (StringList)parentFeatureDetails.get("partFamilyIds");
    	String grandParentFeatureId   = "";

    	DomainObject feature;
    	boolean bIsParentFeatureResolved   = false;

		 if(currentFeatureParts.size()==1){
			 grandParentFeatureId = (String)currentFeatureParts.get(0);
		 if(parentFeatureDetails.containsKey("Resolved"))
		 {
			 // A Resolved key with a null value counts as not resolved.
			 if(parentFeatureDetails.get("Resolved") != null)
				 bIsParentFeatureResolved = (Boolean)parentFeatureDetails.get("Resolved");
		 	  }
			 connectToPartInfo.put("connectToObjectId",grandParentFeatureId);
			 connectToPartInfo.put("isParentFeatureResolved",bIsParentFeatureResolved);
    	  		}
    	 else if(currentFeatureFamilyParts.size() >0)
    	  		{

    		 feature = DomainObject.newInstance(context, parentFeature);

    		 String i18NMessage = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.EBOMGenerate.PartFamilyExists", context.getSession().getLanguage());
    		 i18NMessage += feature.getInfo(context, DomainObject.SELECT_NAME);

		    	 throw new FrameworkException(i18NMessage);

    		 }
    	 else{
    		 grandParentFeatureId  = (String)parentFeatureDetails.get("ParentId");

    		 if(grandParentFeatureId !=null)
    		 {
    				connectToPartInfo=getconnectToPartInfo(context, grandParentFeatureId, BOMXMLData);
    			 }else{
    	    	 connectToPartInfo.put("connectToObjectId",(String)((StringList)parentFeatureDetails.get("partIds")).get(0));
    	    	 connectToPartInfo.put("isParentFeatureResolved",false);
    			 }
    	}

         return connectToPartInfo;

    }

	 public static void updateBOMXMLAttributeOnPC(Context context,String pcId) throws Exception {
	    }

    /**
     * Reads type, name, revision, state, release phase and change control of one part, plus the
     * isLastRevision result. Any failure is rethrown as a FrameworkException carrying the original
     * toString.
     */
    public static Map getPartInfo(Context context,String partId) throws FrameworkException
    {
    	Map partMap = null;
        try{
        	DomainObject measureConversion = new DomainObject(partId);
			StringList sListObjectSelect = new StringList();
			sListObjectSelect.add(DomainObject.SELECT_TYPE);
	    	sListObjectSelect.add(DomainObject.SELECT_NAME);
	    	sListObjectSelect.add(DomainObject.SELECT_REVISION);
	    	sListObjectSelect.add(DomainObject.SELECT_CURRENT);
	    	sListObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_RELEASE_PHASE);
	    	sListObjectSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_CHANGE_CONTROLLED);

	    	partMap = measureConversion.getInfo(context,sListObjectSelect);
	    	boolean bIsLatestReivison = measureConversion.isLastRevision(context);
	    	partMap.put("HigherRevisionExists", bIsLatestReivison);

            }catch(Exception ex){
            throw new FrameworkException (ex.toString());
         }
         return partMap;
    }
    /**
     * Reads type and name of a product configuration, the id of the object it hangs under via the
     * product configuration relationship, and its top-level part id.
     */
    public static Map getPCInfo(Context context,String PCId) throws FrameworkException
    {
    	Map partMap = null;
        try{
        	DomainObject PCObject = new DomainObject(PCId);
			StringList sListObjectSelect = new StringList();
			sListObjectSelect.add(DomainObject.SELECT_TYPE);
	    	sListObjectSelect.add(DomainObject.SELECT_NAME);
	    	sListObjectSelect.add("to[" + ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION + "].from.id");
	    	sListObjectSelect.add("from[" + ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART + "].to.id");


	    	partMap = PCObject.getInfo(context,sListObjectSelect);
            }catch(Exception ex){
            throw new FrameworkException (ex.toString());
         }
         return partMap;
    }
    private StringList formExpression(Context context, MapList productLineList,String fieldValue)throws Exception
    {
      StringList formexpressionList = new StringList();
      return formexpressionList;
    }

    public static Map getFeatureElementsBOMXML(String _BOMXML) throws Exception {
		HashMap featureIdObjMap = new HashMap();
		return featureIdObjMap;
	}

    public void updateBOMXMLForRemoveFeature(Context context,String pcId,StringList featureIds) throws Exception {
	}

    public void updateBOMXMLForUsageAndQuantity(Context context,String pcId,StringList connectToObjDetails) throws Exception {
    }

    public void updateBOMXMLForGBOM(Context context,String pcId,StringList orderedFeatureIds) throws Exception {
	}

}
