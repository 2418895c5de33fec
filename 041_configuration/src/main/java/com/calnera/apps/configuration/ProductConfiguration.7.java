package com.calnera.apps.configuration;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject
{
    /**
     * Set from the BOM XML attribute each time generateEngineeringBOM reads the configuration.
     */
    private String _BOMXML ="";
	
	/**
	 * Creates one part of the family's default part type, classifies it under the part family
	 * partFamilyId and returns the new part's id. The expression argument is not read.
	 */
	public String generatePart(Context context, String expression, String partFamilyId) throws Exception 
	{
		new DomainObject();
	    String needsReviewAttribute = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartType")+"]";
	    String needsReviewAttribute2= "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartPolicy")+"]";
	    DomainObject DefPartObject =  null;
	    try{
			Person.getPerson(context).getVaultName(context);
			DomainObject PartFamilyObject = new DomainObject(partFamilyId);
	    	StringList selectStmts = new StringList();
	    	selectStmts.add(needsReviewAttribute);
	    	selectStmts.add(needsReviewAttribute2);
	        //getting the type and policy attribute from part family object
	    	Map m = (Map)PartFamilyObject.getInfo(context, selectStmts);
	    	// Either value may be empty. getSchemaProperty below swaps in the real name when the
	    	// stored value is a symbolic name.
	    	String strPartAttr_type = (String)m.get(needsReviewAttribute);
	    	String strPartAttr_policy = (String)m.get(needsReviewAttribute2);
	    	
	    	//To get the symbolic translated name of type, policy.
	    	//IF policy or type are not symbolic names then function getSchemaProperty sends same name back. If symbolic then aka is returned. 
	    	String translatedPartAttr_type =  PropertyUtil.getSchemaProperty(context, strPartAttr_type);
	    	if(translatedPartAttr_type != null && !"".equals(translatedPartAttr_type))
		    	strPartAttr_type = translatedPartAttr_type;
		    
	    	String translatedPartAttr_Policy =  PropertyUtil.getSchemaProperty(context, strPartAttr_policy);
	    	if(translatedPartAttr_Policy != null && !"".equals(translatedPartAttr_Policy))
		    	strPartAttr_policy = translatedPartAttr_Policy;

	    	// A part family with no default policy is treated as EC Part, which also makes the
	    	// state below Production.
	    	if(strPartAttr_policy == null || "".equals(strPartAttr_policy))
		    	strPartAttr_policy = DomainObject.POLICY_EC_PART; 
	    	
	    	String strState = "Development";
	    	// The policy is never empty at this point. The state is Production for EC Part
	    	// (compared case-insensitively) and Development for any other policy.
	    	if(strPartAttr_policy != null && !"".equals(strPartAttr_policy))
	    	{
	        	if(strPartAttr_policy.equalsIgnoreCase(DomainObject.POLICY_EC_PART))
	            	strState = "Production";
	            else
	            	strState = "Development";
	    	}  
	    	
	    	// The revision sequence always comes from the EC Part policy. The part family's own
	    	// policy only decides the state below.
	    	String policy_name = DomainObject.POLICY_EC_PART;
	    	String revision = "";
	    	
	    	// revision was just set to empty, so this branch always runs. The first revision in
	    	// the EC Part policy sequence is used, or empty when that policy has no sequence.
	    	if( revision==null || revision.equals("") || revision.equals("None") )
	        {
	            Policy policy = new Policy( policy_name );
	            policy.open( context );
	            if ( policy.hasSequence() )
	               revision = policy.getFirstInSequence();
	        	else
	        		revision = "";
	        }
	        
	        PartFamily pf = new PartFamily(partFamilyId);
	        pf.open(context);
	        String partNameGen = "";
	        // The family's own name generator is used only when the attribute equals TRUE,
	        // ignoring case. Otherwise the name comes from the configured autonamer prefix.
	        if(pf.getAttributeValue(context,DomainObject.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON).equalsIgnoreCase("TRUE"))
	        {
	        	partNameGen =  pf.getPartFamilyMemberName(context);
	        }
	        else
	        {
	            String sKey    = "configuration.part.autonamer.revision";
	            String sPrefix = EnoviaResourceBundle.getProperty(context,sKey);
	            if (ProductLineCommon.isNotNull((String)sPrefix) && !sPrefix.equals(""))
	            {
	                try
	                {
	                	partNameGen = DomainObject.getAutoGeneratedName(context,"type_Part",sPrefix);
	                }
	                catch (Exception e)
	                {
	                	partNameGen = "";
	                }
	            }
	        }
	       
	        // Addition of Part to Part Family       
	        String partId = "";
	        partId = PartMgtUtil.createPart(context, strPartAttr_type, partNameGen, false, revision, strState, Boolean.valueOf("False"), new HashMap(), new HashMap());       
	        DefPartObject = new DomainObject(partId);
	        // With false, the part family is on the from side of Classified Item and the new part
	        // on the to side.
	        DefPartObject.connect(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_CLASSIFIED_ITEM), false, pf);
	    }
	    catch(Exception ex){
	    	// The cause is printed and wrapped, so callers always see a FrameworkException. When
	    	// it is thrown the return below is never reached.
	    	ex.printStackTrace();
	    	throw new FrameworkException(ex);
	    }
	    return DefPartObject.getId(context);
	}
	           
	public InclusionRule createRuleType(Context context, String objectId, String ruleType) throws Exception {
		return new InclusionRule();
	}

	protected String connectGeneratedPart(Context context, String partId, String parentPartId, String featureId,
			String quantity, String findNumber, String referenceDesignator, String componentLocation, String usage,
			boolean isReused, Map attributeMap, String relId) throws Exception {
		return ((DomainRelationship) null).toString();
	}
		
	/**
	 * Static entry point. It builds a ProductConfiguration on objectId and runs the full EBOM
	 * generation for it.
	 */
	public static void generateEBOMForProductConfiguration(Context context, String objectId)
		      throws FrameworkException
		  {
		    try
		    {
		  	  // The ENO_CFE_TP license is checked before the object is read at all. A failed check
		  	  // is wrapped as a FrameworkException.
		  	  FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		    }
		    catch(Exception ex)
		    {
		  	  throw new FrameworkException(ex);
		    }
		    
		    try
		    {
		    	ProductConfiguration  pc = new ProductConfiguration();
		      	pc.setId(objectId);
		  	 	pc.generateEngineeringBOM(context);
		    }
		    catch (Exception ex)
		    {
		    	// Only the exception's text is kept. The original cause is not attached to the
		    	// FrameworkException.
		    	throw new FrameworkException(ex.toString().trim());
		    }
		  }
	    
	    public void generateEngineeringBOM(Context context) throws Exception
	    {
	        try
	        {
	            // Everything up to the commit shares one transaction, so the top-level part
	            // created and connected below, the GBOM link and the EBOM structure all roll back
	            // together when any step throws.
	            ContextUtil.startTransaction(context, true);
	            DomainObject newPartObj =  new DomainObject();
	            String language = context.getSession().getLanguage();
	            StringList slObjSelectStmts = new StringList();
	            slObjSelectStmts.add("from["+ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART+"].to.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].from.id");
	            slObjSelectStmts.add("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION+"].from.type");
	            slObjSelectStmts.add(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);     
	            slObjSelectStmts.add("id");
	            slObjSelectStmts.add("attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
	            
	            // One getInfo call fetches the top-level part, the owning product or feature, the
	            // BOM XML and the compiled filter together.
	            Map mObjectInfo = getInfo(context, slObjSelectStmts);
	            Object objTopLevelPartID = mObjectInfo.get("from["+ ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART +"].to.id");
	            
	            String strConfigurationID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
	            String strConfigurationType = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
	            _BOMXML = (String)mObjectInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	            Product product = new Product(strConfigurationID);
	            DomainObject doTopLevelPart = null;
	            // The top-level part is created only when none is connected yet. On a second run
	            // the existing one is reused instead of generating another part.
	            if ( objTopLevelPartID == null )
	            {
	                MapList mplGbomParts = new MapList();
	                StringList objectSelects = new StringList();
	                objectSelects.addElement("type");
	                objectSelects.addElement("name");
	                objectSelects.addElement("revision");
	                objectSelects.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_DEFAULT_PART_POLICY + "].value");

	                StringList relSelects = new StringList();
	                relSelects.addElement("id[connection]");

	                mplGbomParts = product.getRelatedObjects(context,
	                        // Relationship pattern
	                        ConfigurationConstants.RELATIONSHIP_GBOM, // relationship pattern
	                        // Object pattern
	                        ConfigurationConstants.TYPE_PART_FAMILY, // object pattern
	                        objectSelects,   // object selects
	                        relSelects,      // relationship selects
	                        false,           // to direction
	                        true,            // from direction
	                        (short)1,        // recursion level
	                        null,            // object where clause
	                        null,0);

	                // Exactly one Part Family must sit under the product via GBOM. With zero or
	                // several there is no way to pick the top-level part, so the localized
	                // NoTopLevelPart error is raised.
	                if ( mplGbomParts.size() != 1 )
	                {
	                	String sProductErr = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.NoTopLevelPartFailure",context.getSession().getLanguage());
	                    throw new FrameworkException(sProductErr);
	                }
	                    
	                String type    = (String)((Map)mplGbomParts.get(0)).get("type");
	                String name    = (String)((Map)mplGbomParts.get(0)).get("name");
	                String revision = (String)((Map)mplGbomParts.get(0)).get("revision");
	                
	                // This is for to get the object for the policy TLP
	                DomainObject doPartFam = new DomainObject();
	                doTopLevelPart = generatePartFromPartFamily(context, type, name, revision, strConfigurationID);	
	                
	                DomainRelationship.connect(context,
	                                           this,
	                                           ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART,
	                                           doTopLevelPart);
	            }
	            else
	            {  	                
	                // The top-level part id is read through toString, because the select value is
	                // typed as Object.
	                doTopLevelPart = new DomainObject(objTopLevelPartID.toString());
	            }
	            
	    		String productID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
	    		// This check comes after the top-level part may already have been created and
	    		// connected. That work is undone by the abort in the catch block.
	    		if ( productID == null || productID.equals("") || productID.equals("null") )
	            {
	    			String sProductErr = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Error.NoProductFailure",context.getSession().getLanguage());
	                throw new Exception(sProductErr);
	            }
	    		
	    		MapList allFeatureStructures = new MapList();

	    		StringList relSelects = ConfigurationUtil.getBasicRelSelects(context);
	    		relSelects.add("from.id");
	    		relSelects.add("from.type");
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR+"]");
		        relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE+"]");
	            relSelects.add("attribute["+ ConfigurationConstants.ATTRIBUTE_FORCE_PART_REUSE +"]");	    		
	    		
	    		// The compiled filter is passed to every structure query, so the generated EBOM
	    		// follows this configuration's selections.
	    		String filterExpressionCompiledForm = (String)mObjectInfo.get("attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]");
	    		StringBuffer sbPattern = new StringBuffer(30);
                // The type pattern is the two types joined by a comma, for example "<Logical
                // Feature type>,<Products type>". The capacity 30 is only a starting size.
                sbPattern.append(ConfigurationConstants.TYPE_LOGICAL_FEATURE);
                sbPattern.append(",");                    
                sbPattern.append(ConfigurationConstants.TYPE_PRODUCTS);                    
                StringList objectSelects = new StringList("type"); {
                        objectSelects.add("id");
                        objectSelects.add("physicalid");                        
                        objectSelects.add("current");
                        objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEAF_LEVEL);
                        objectSelects.add("name");
                        objectSelects.add("revision");
	    		}
	    		
	            // The structure is read in one of three ways: Product Variant configurations read
	            // the variant's logical structure, Logical Feature configurations first link the
	            // top-level part to the product via GBOM, and all others read the product's
	            // structure directly.
	            if(mxType.isOfParentType(context,strConfigurationType,ConfigurationConstants.TYPE_PRODUCT_VARIANT))
	    		{
	            	// These connection selects are added only for Product Variants. The other
	            	// branches rely on the basic rel selects plus the attributes above.
	            	relSelects.addElement("id[connection]");
	            	relSelects.addElement("type[connection]");
	                relSelects.addElement("name[connection]");
	                relSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	                relSelects.addElement(SELECT_ATTRIBUTE_USAGE);
	                
	                ProductVariant productVariant = new ProductVariant(product);
		    		allFeatureStructures = productVariant.getProductVariantsLogicalStructure( context,
		    		null,
		    		null,
		    		objectSelects,            // object selects
		    		relSelects,               // relationship selects
		    		false,                 // to direction
		    		true,                  // from direction
		    		0,
		    		0,
		    		"",
		    		"",
		    		(short)0,
		    		filterExpressionCompiledForm);
	    		}            			
	            // for TYPE_LOGICAL_FEATURE
	            else if(mxType.isOfParentType(context,strConfigurationType,ConfigurationConstants.TYPE_LOGICAL_FEATURE))
	            {				
	            		String strFeatureConfigurationType = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION +"].from.type");
	                    String strFeatureConfigurationID = (String)mObjectInfo.get("to["+ ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION +"].from.id");
						//create a connection between the part and product
	                    DomainRelationship rel = DomainRelationship.connect(context,
	                                               product,
	                                               ConfigurationConstants.RELATIONSHIP_GBOM,
	                                               doTopLevelPart);
	                    
	                    // The GBOM link just made gets an effectivity expression tied to this
	                    // configuration.
	                    setEffectivityExpressionOnGBOMRel(context, strConfigurationID, this.getId(context), rel.toString(), null);
	                    //Check whether the model is a "Product Variant" in case of logical feature.
	            		if(ProductLineCommon.isNotNull(strFeatureConfigurationType) 
	            				&& mxType.isOfParentType(context, strFeatureConfigurationType, ConfigurationConstants.TYPE_PRODUCT_VARIANT))
	            		{    
	            			relSelects.addElement("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id");
	            			// This builds a where clause of the form tomid[<feature list
	            			// rel>].from.id =="<feature configuration id>". It keeps only features
	            			// listed by that variant. The initial capacity 16 only sizes the
	            			// buffer.
	            			StringBuffer sbFeatureWhere = new StringBuffer(16);
	            			sbFeatureWhere.append("tomid["+ConfigurationConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST+"].from.id" +" ==\"");
	            			sbFeatureWhere.append(strFeatureConfigurationID +"\"");
	            			 
	            			allFeatureStructures = product.getLogicalFeatureStructure(context,
	            					null,
	            					null,
	            					objectSelects,               // object selects
	            					relSelects,                  // relationship selects
	            					false,                 // to direction
	            					true,                  // from direction
	            					0,
	            					0,
	            					"",
	            					sbFeatureWhere.toString(),
	            					(short)0,
	            					filterExpressionCompiledForm);
	            		}else{
	            			allFeatureStructures = product.getLogicalFeatureStructure(context,
	            					sbPattern.toString(),
	            					null,
	            					objectSelects,               // object selects
	            					relSelects,                  // relationship selects
	            					false,                 // to direction
	            					true,                  // from direction
	            					0,
	            					0,
	            					"",
	            					"",
	            					(short)0,
	            					filterExpressionCompiledForm);
	            		}
	            }
	            else
	            {                    
	                    allFeatureStructures = product.getLogicalFeatureStructure(context,
	                    sbPattern.toString(),
	                    null,
	                    objectSelects,               // object selects
	                    relSelects,                  // relationship selects
	                    false,                 // to direction
	                    true,                  // from direction
	                    0,
	                    0,
	                    "",
	                    "",
	                    (short)0,
	                    filterExpressionCompiledForm);
	            }                    

	    		// Only an empty result raises the NoFeatureInBOM alert, with the Logical Feature
	    		// type as its argument. A null result passes through to generateEBOMStructure.
	    		if(allFeatureStructures !=null && allFeatureStructures.isEmpty())
	    		{
	    			String args[] = { ConfigurationConstants.TYPE_LOGICAL_FEATURE };
	    			String errMsg = MessageUtil.getMessage(context,null,"emxProduct.Alert.NoFeatureInBOM", args , null, context.getLocale(), "emxConfigurationStringResource");
	            	throw new FrameworkException(errMsg);	
	    		}
	    		
	            String connectID = doTopLevelPart.getId(context);
	            String sValue = ProductLineCommon.hasRelationship(context, new String[] { connectID, "from", RELATIONSHIP_EBOM });
	            
	            // hasRelationship answers with the text "false" when the top-level part has no
	            // outgoing EBOM connection. Any other answer means an EBOM already hangs from that
	            // part, and generation stops rather than adding a second structure under it.
	            if (!sValue.equalsIgnoreCase("false"))
	            {
	                String sKey    = "emxProduct.Alert.NoEBOMConnection";
	                String sEBOMError = EnoviaResourceBundle.getProperty(context, "Configuration", sKey, language);
	                throw new FrameworkException(sEBOMError);
	            }
	            
	            // The EBOM is built only after the top-level part exists, has no EBOM yet, and at
	            // least one feature was found.
	            generateEBOMStructure(context,strConfigurationID,allFeatureStructures,doTopLevelPart);
	                                   
	            ContextUtil.commitTransaction(context);
	        }
	        catch(Exception ex)
	        {
	            // The abort runs for every exception, including the message-only ones thrown for a
	            // missing product, feature or existing EBOM. The original exception is rethrown
	            // unchanged.
	            ContextUtil.abortTransaction(context);
	            throw ex;
	        }
	    }
	    
	        /**
	         * Generates Part from Part Family for EBOM Generation
	         * @param context the eMatrix <code>Context</code> object
	         * @param type
	         * @param partFamName
	         * @param partFamRev
	         * @param productID
	         * @return DomainObject
	         * @throws Exception if the operation fails
	         */
	    private DomainObject generatePartFromPartFamily(Context context, String type, String partFamName, String partFamRev, String productID)throws Exception
	    {
	        MapList partFamObjects = new MapList();
	        StringList objectSelects = new StringList();
	        objectSelects.addElement("id");
	        partFamObjects = DomainObject.findObjects(context,
	                type,    // typePattern
	                partFamName,        // namePattern
	                partFamRev,               // revPattern
	                null,                     // owner pattern
	                null,                     // vault pattern
	                null,                     // where expression
	                false,                    // expand type
	                objectSelects);
	        Iterator itr = partFamObjects.iterator();
	        HashMap partFamMap = new HashMap();
	        String partFamId = "";
	        DomainObject partFamDO = new DomainObject();
	        // With several matches the id of the last map wins. With no match partFamId keeps its
	        // empty starting value.
	        while (itr.hasNext())
	        {
	            partFamMap = (HashMap)itr.next();
	            partFamId = (String)partFamMap.get("id");
	        }
	
	        // From here on the steps match generatePart, but any exception propagates unwrapped
	        // and nothing is printed.
	        String needsReviewAttribute = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartType")+"]";
	        String needsReviewAttribute2= "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_DefaultPartPolicy")+"]";
	        DomainObject DefPartObject =  null;
	        Person.getPerson(context).getVaultName(context);
	        DomainObject PartFamilyObject = new DomainObject(partFamId);
	        StringList selectStmts = new StringList();
	        selectStmts.add(needsReviewAttribute);
	        selectStmts.add(needsReviewAttribute2);
	
	        Map m = (Map)PartFamilyObject.getInfo(context, selectStmts);
	        String strPartAttr_type = (String)m.get(needsReviewAttribute);
	        String strPartAttr_policy = (String)m.get(needsReviewAttribute2);
	        String translatedPartAttr_type =  PropertyUtil.getSchemaProperty(context, strPartAttr_type);
	        if(translatedPartAttr_type != null && !"".equals(translatedPartAttr_type))
	            strPartAttr_type = translatedPartAttr_type;
	
	        String translatedPartAttr_Policy =  PropertyUtil.getSchemaProperty(context, strPartAttr_policy);
	        if(translatedPartAttr_Policy != null && !"".equals(translatedPartAttr_Policy))
	            strPartAttr_policy = translatedPartAttr_Policy;
	
	        if(strPartAttr_policy == null || "".equals(strPartAttr_policy))
	            strPartAttr_policy = DomainObject.POLICY_EC_PART;
	
	        // Same rule as in generatePart: Production for EC Part, Development for any other
	        // policy, with EC Part assumed when none is set.
	        String strState = "Development";
	        if(strPartAttr_policy != null && !"".equals(strPartAttr_policy))
	        {
	            if(strPartAttr_policy.equalsIgnoreCase(DomainObject.POLICY_EC_PART))
	                strState = "Production";
	            else
	                strState = "Development";
	        }
	        String policy_name = DomainObject.POLICY_EC_PART;
	        String revision = "";
	
	        // revision starts empty, so the part always gets the first sequence revision of the EC
	        // Part policy, whatever policy the part family names.
	        if( revision==null || revision.equals("") || revision.equals("None") )
	        {
	            Policy policy = new Policy( policy_name );
	            policy.open( context );
	            if ( policy.hasSequence() )
	                revision = policy.getFirstInSequence();
	            else
	                revision = "";
	        }
	
	        PartFamily pf = new PartFamily(partFamId);
	        pf.open(context);
	        String partNameGen = "";
	        if(pf.getAttributeValue(context,DomainObject.ATTRIBUTE_PART_FAMILY_NAME_GENERATOR_ON).equalsIgnoreCase("TRUE"))
	            partNameGen =  pf.getPartFamilyMemberName(context);
	        else
	        {
	            String sKey    = "configuration.part.autonamer.revision";
	            String sPrefix = EnoviaResourceBundle.getProperty(context,sKey);
	            if (ProductLineCommon.isNotNull((String)sPrefix) && !sPrefix.equals("")){
	                try{
	                    partNameGen = DomainObject.getAutoGeneratedName(context,"type_Part",sPrefix);
	                }catch (Exception e)
	                {
	                    partNameGen = "";
	                }
	            }
	        }
	
	        // Addition of Part to Part Family
	        String partId = "";
	        partId = PartMgtUtil.createPart(context, strPartAttr_type, partNameGen, false, revision, strState, Boolean.valueOf("False"), new HashMap(), new HashMap());
	        DefPartObject = new DomainObject(partId);
	        // As in generatePart, the new part is classified under the family, with the part
	        // family on the from side.
	        DefPartObject.connect(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_CLASSIFIED_ITEM), false, pf);
	        return DefPartObject;
	    }



}
