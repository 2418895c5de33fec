package com.calnera.apps.configuration;
import com.lanvebex.enovia.governance.modeler.GovernanceModelerCommon;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.xpath.XPath;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/** The <code>ProductConfiguration</code> is the main entry point to a Product Configuration.
 */
public class ProductConfiguration extends DomainObject {

	/** Checks whether the given Product Configurations can be deleted.
	*  <br>Usage : canBeDeleted(context,args)
	*  <br>Throws : If this Product Configurations can't be deleted
	<input name="context" type="Context"> The matrix.db.Context object
	<input name="partId" type="String"> The object Ids
	*/
	public static void canBeDeleted(Context context, String[] partId) throws Exception {
	      // Checking stops at the first Product Configuration that fails, so later ids are not
	      // checked. An object passes if its state is in the policy state list. It also passes if
	      // it is Active with Validation Status "Not Validated", but in that case only its owner
	      // may delete it.
	      ConfigTrace.TraceIn("FTRPRODUCTCONFIG", "canBeDeleted");
		  DomainObject pObj = DomainObject.newInstance(context);
		  Object paramMap = null;
          String allowedState = "";
          String currentState ="";
          String currentUser = context.getUser();
          StringList busSelects = new StringList(3);
          busSelects.add("current");
          busSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS+"]");
          busSelects.add("owner");
          MapList prodConfigMapList = DomainObject.getInfo(context, partId, busSelects);
          Iterator itr = prodConfigMapList.iterator();
          // The list is fetched once for all ids, and the trace labels it as the non-Frozen
          // states. When it is null or empty, the state check below is skipped and only the owner
          // rule applies.
          StringList allowedStates = GovernanceModelerCommon.getPolicyStates(context, "policy_ProductConfiguration", "state_Frozen", true);
          ConfigTrace.Trace("FTRPRODUCTCONFIG", "Non-Frozen PC's state List="+ allowedStates);
          while(itr.hasNext()){
        	  Map prodCfgMap = (Map)itr.next();
        	  ConfigTrace.Trace("FTRPRODUCTCONFIG" , "PC data="+prodCfgMap);
        	  currentState = (String)prodCfgMap.get("current");
        	  String rawValStatus = (String) prodCfgMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS+"]");
        	  String owner = (String) prodCfgMap.get("owner");
        	  // Active with "Not Validated" bypasses the state list but triggers the owner check
        	  // below.
        	  boolean isNotValidatedAndActive = false;
    		  // Active state with "Validation Status: Not Validated"
    		  if(currentState.equals("Active") && rawValStatus.equals("Not Validated")){
    			  isNotValidatedAndActive = true;
    		  }
        	  if(allowedStates!=null && !allowedStates.isEmpty()){
        		  // If Current state is not in the allowed state list,. then operation not allowed
            	  if(!allowedStates.contains(currentState) && !isNotValidatedAndActive){
                  	String[] args = new String[1];
                  	// The alert shows the allowed states in the list's string form.
                  	args[0] = allowedStates.toString();
          		 	String errMgs = MessageUtil.getMessage(context,  null, "emxProduct.Alert.ProductConfigurationInvalidState", args, null, context.getLocale(),"emxConfigurationStringResource");
          		 	throw new FrameworkException(errMgs.toString());
                  }
        	  }
        	// Throw Exception in case of Salable, cannot delete other user's Product Configuration
        	  if(isNotValidatedAndActive && !owner.equalsIgnoreCase(currentUser)){
        		  // The owner comparison above ignores case.
        		  String errMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.SalableProductConfigurationDelete", context.getSession().getLanguage());
          		  throw new FrameworkException(errMsg.toString());
        	  }
          }
	  ConfigTrace.TraceOut("FTRPRODUCTCONFIG");
	}

	/** Delete Product Configurations after checking that they can be deleted.
	* <br>Usage : deleteObjects(context,args)
	* <br>Throws : If the Product Configurations can't be deleted
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Ids
	*/
	public static void deleteObjects(Context context, String[] partId) throws FrameworkException, Exception {
		//Validate if can delete Product Configuration
		canBeDeleted(context,partId);
		//Delete as User Agent
	        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
		//Delete object
		ProductLineCommon.deleteObjects(context,partId);
		// The check above ran before the context push, so canBeDeleted compared each owner with
		// the calling user rather than User Agent. Only the delete runs as User Agent, and this
		// pop returns the context to the caller.
		ContextUtil.popContext(context);
	}

	/** Check salable for Product Configuration.
	* <br>Usage : isSalableProductConfiguration(context,id)
	<input name="context" type="Context"> The matrix.db.Context object
	<input name="id" type="String"> The object id
	<output name="arg1" type="boolean"> true if salable, false otherwise
	*/
	public static boolean isSalableProductConfiguration(Context context, String id) throws FrameworkException {
		// Any failure inside the JPO call is rethrown as a FrameworkException carrying only the
		// trimmed text of the original exception. This includes a null result, which fails when
		// unboxed.
		try {
			Map args = new HashMap();
			args.put("id",id);
			String [] emxArgs = JPO.packArgs(args);
			boolean result = (Boolean) JPO.invoke(
					context,
					"emxProductConfigurationBase",
					emxArgs,
					"checkProductConfigSalable",
					emxArgs, Boolean.class);
			return result;
		} catch (Exception ex) {
			throw new FrameworkException(ex.toString().trim());
		}

	}

	/** Generate Precise BOM. Returns an empty list here.
	* <br>Usage : generatePreciseBOMForProductConfiguration(context,arg1)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Id
	*/
	public ArrayList generatePreciseBOMForProductConfiguration(Context context, String partId) throws Exception {
		return new ArrayList();
	}

	/** Evaluate and connect Precise BOM. Returns false here.
	* <br>Usage : evaluateAndConnectPreciseBOM(context,args)
	* <input name="context" type="Context"> The matrix.db.Context object
	*/
	protected boolean evaluateAndConnectPreciseBOM(Context context, MapList partList, Map argumentMap) throws Exception {
		return false;
	}

	/** Check for Part Connection to Product Configuration. Returns null here.
	* <br>Usage : checkPartConnToProductConfiguration(context, strObjectId, mlCPs)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="strObjectId" type="String"> The Part Revision
	* <input name="mlCPs" type="dmcs.util.MapList"> The Configuration Part Revision MapList
	*/
	protected String checkPartConnToProductConfiguration(Context context, String strObjectId, MapList mlCPs) throws Exception {
		return null;
	}

	/** Get all the the Precise BOM parts.
	* <br>Usage : getAllPreciseBOMParts(context,partId)
	* <br>Throws : If operation failed
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="partId" type="String"> The Product Configuration object Id
	* <output name="arg1" type="dmcs.util.MapList"> A MapList with precise BOM parts.
	*/
	public MapList getAllPreciseBOMParts(Context context, String partId) throws Exception {
		DomainObject object = new DomainObject(partId);
		StringList objectSelectArgs = new StringList();
	      String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
	      objectSelectArgs.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      objectSelectArgs.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	      objectSelectArgs.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");

	      Map objectInfo = object.getInfo(context,objectSelectArgs);
	      String compiledForm = (String)objectInfo.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      // This is the object holding this Product Configuration through the Product
	      // Configuration relationship. Both branches below read the logical feature structure
	      // under it.
	      String toObjectId = (String) objectInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.id");
	      String toObjectType = (String) objectInfo.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION+"].from.type");

		MapList mlPCsLogicalStructure  = new MapList();
		if(toObjectType != null && mxType.isOfParentType(context,toObjectType,ConfigurationConstants.TYPE_PRODUCT_VARIANT))
		{
			ProductConfiguration prodConfigFromProductVariant = new ProductConfiguration(partId,"NONINTERACTIVE_MODE");

			mlPCsLogicalStructure  = prodConfigFromProductVariant.getLogicalFeatureStructure(context, toObjectId,false);
	    }
	    else
	    {
	        StringList busSelects = new StringList(SELECT_TYPE);
	        busSelects.add(SELECT_ID);
	        busSelects.add(SELECT_PHYSICALID);

	        StringList relSelects = new StringList();
	        relSelects.addElement(SELECT_RELATIONSHIP_ID);
	        String SELECT_ATTRIBUTE_RULE_TYPE = "attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]";
	        relSelects.addElement(SELECT_ATTRIBUTE_RULE_TYPE);
	        relSelects.addElement(SELECT_ATTRIBUTE_USAGE);

	        relSelects.addElement("from." + SELECT_ID);
	        relSelects.addElement("from[" + ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES + "]");

	        ProductConfiguration prodConfigFromEBOM = new ProductConfiguration(partId,"NONINTERACTIVE_MODE");
	        mlPCsLogicalStructure = prodConfigFromEBOM.getLogicalFeatureStructure(context,toObjectId,false);
		}

	    // Maps each depth to the part level string last assigned at that depth. Keys are Integer,
	    // and the int lookups below autobox to Integer, so they hit the same entries.
	    HashMap levels = new HashMap();
	    Integer currentLevel = 0;
		Map newMap = null;
	    String parentLevel = null;
	    MapList requiredResult = new MapList();
	    MapList mlLogicalFeatureStructure = new MapList();
	    StringList relSelects;
	    String curlevel;
	    StringList partSelect;
	    Map tempMap;
	    // Only GBOM rows whose connection is the target of a Precise BOM relationship from this
	    // Product Configuration pass this filter.
	    String strWhere = "tomid["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"].from.id ==" + partId;
	    relSelects = new StringList();
	    relSelects.add("id[connection]");

	    partSelect = new StringList();
	    partSelect.add(ProductLineConstants.TYPE_PART);
	    partSelect.add("level");

	    // Worked example for depths 1,2,2,1. The first row gets "1". The second is derived from
	    // levels[1] as a child (true). The third is derived from levels[2] as a sibling (false).
	    // The fourth is derived from levels[1] as a sibling.
	    for (int k=0; k < mlPCsLogicalStructure.size(); k++) {
			Map lfMap = (Map)mlPCsLogicalStructure.get(k);
			// A level that is not a number makes valueOf throw NumberFormatException.
			Integer intLevel = Integer.valueOf((String)lfMap.get("level"));
			if(intLevel.intValue()>currentLevel.intValue())
			{
				// For a first row at a positive depth, currentLevel is still 0, so numbering
				// starts at "1".
				if(currentLevel.intValue()!=0)
				{
					parentLevel = (String)levels.get(intLevel.intValue()-1);
					curlevel = generatePartLevel(context,parentLevel,true);
				}
				else
				{
					curlevel="1";
				}
			}
			else
			{
				parentLevel = (String)levels.get(intLevel);
				curlevel=generatePartLevel(context,parentLevel,false);
			}

			currentLevel=intLevel;
			levels.put(intLevel,curlevel);

			String selectedLFId = (String)lfMap.get("id");

			String strEnablePreciseBOM = (String) object.getInfo(context,"from["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"]");
			String strGBOMRELTYPE1 = "";
			// The from[...] select yields "true" when at least one Precise BOM relationship leaves
			// this object. In that case the compiled filter is dropped and inactive GBOM
			// connections are included as well. Otherwise an empty relationship pattern is passed.
			if("true".equalsIgnoreCase(strEnablePreciseBOM)){
				compiledForm = "";
				strGBOMRELTYPE1 = ConfigurationConstants.RELATIONSHIP_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM;
				String isEnableCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
				if(ProductLineCommon.isNotNull(isEnableCustomPartMode) && isEnableCustomPartMode.equalsIgnoreCase("true")){
					strGBOMRELTYPE1 += ","+ ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_CUSTOM_GBOM;
				}
			}
			MapList lfGBOMParts = new LogicalFeature(selectedLFId).getActiveGBOMStructure(context, "", strGBOMRELTYPE1, partSelect,
							ConfigurationUtil.getBasicRelSelects(context),  false,  true, 1, 0,
							null, strWhere, (short)0, compiledForm);
			if(lfGBOMParts.size()>0) {
				for(int i=0;i<lfGBOMParts.size();i++) {
					newMap = new HashMap();
					MapList tempMap2 = new MapList();
					tempMap =(Map) lfGBOMParts.get(i);
					newMap.put("id", tempMap.get("id"));
					newMap.put("name", tempMap.get("name"));
					newMap.put("id[connection]", (String) tempMap.get("id[connection]"));
					 newMap.put(ConfigurationConstants.SELECT_INTERFACE_EBOM, (String)tempMap.get(ConfigurationConstants.SELECT_INTERFACE_EBOM));
					newMap.put("relationship", (String) tempMap.get("relationship"));
					newMap.put("physicalid", (String) tempMap.get("physicalid"));
					newMap.put("type", (String) tempMap.get("type"));
					newMap.put("revision", (String) tempMap.get("revision"));
					// These two keys tag each row with the feature it came from and its computed
					// level. The rows appended after the loop carry neither key.
					newMap.put("Context LF ID", selectedLFId);
					newMap.put("partLevel", curlevel);

					// Hashtable accepts no null values, so this copy throws NullPointerException
					// when any of the selects above is missing from the row.
					tempMap2.add(new Hashtable(newMap));
					requiredResult.addAll(tempMap2);
				}
			}
	    }

		String strEnablePreciseBOM = (String) object.getInfo(context,"from["+ConfigurationConstants.RELATIONSHIP_PRECISE_BOM+"]");
		String strGBOMRELTYPE = "";
		if("true".equalsIgnoreCase(strEnablePreciseBOM)){
			compiledForm = "";
			strGBOMRELTYPE = ConfigurationConstants.RELATIONSHIP_GBOM + ","+ ConfigurationConstants.RELATIONSHIP_INACTIVE_GBOM;
			String isEnableCustomPartMode = EnoviaResourceBundle.getProperty(context, "emxConfiguration.PreviewBOM.EnableCustomPartMode");
			if(ProductLineCommon.isNotNull(isEnableCustomPartMode) && isEnableCustomPartMode.equalsIgnoreCase("true")){
				strGBOMRELTYPE += ","+ ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM;
			}
		}
		MapList lfGBOMParts = new LogicalFeature(toObjectId).getActiveGBOMStructure(context, "", strGBOMRELTYPE, partSelect,
				ConfigurationUtil.getBasicRelSelects(context), false,true, 1, 0, null, strWhere,
				(short) 0, compiledForm);
		// Rows for the parent feature itself are appended unchanged, after all per-feature rows.
		requiredResult.addAll(lfGBOMParts);

	      return requiredResult;
	}


	/** Evaluate Incremental Rule Expression. Returns "FALSE" here.
	* <br>Usage : evaluateIRExpression(context,arg1,arg2,arg3)
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="strObjectId" type="String"> The Product Configuration object Id
	* <input name="strRuleId" type="String"> The Incremental Rule Id
	* <input name="strSelectedLFId" type="String"> The selected LF ID of Context PC
	*/
	public String evaluateIRExpression(Context context, String strObjectId, String strRuleId, String strSelectedLFId)
			throws Exception {

		return "FALSE";
	}

	/** Get Relationship Selects required to construct GBOM.
	* <br>Usage : getRelSelectsForGBOM()
	*/
	public static StringList getRelSelectsForGBOM() {
		// The tomid selects reach the rule attached through Left Expression to each GBOM
		// connection. They read its complexity, design variants and both expressions.
		StringList relSelects = new StringList();
	       relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.id");
		relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_RULE_COMPLEXITY+"]");
		relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_DESIGNVARIANTS+"]");
	      relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION+"]");
	      relSelects.add("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.attribute["+ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION+"]");
	      relSelects.add("attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]");
		relSelects.add("to.id[connection]");
		relSelects.add("to.type");
		relSelects.add("to.name");
		relSelects.add("to.revision");
		relSelects.add("id[connection]");
		return relSelects;
	}

	public void updateBOMXMLForProductConfiguration(Context context) throws Exception{
	}
	
	/** Get evaluated quantity rules. Returns an empty list here.
	* <br>Usage : getEvaluatedQuantityRules(context,arg1,arg2)
	*/
	public MapList getEvaluatedQuantityRules(Context context, DomainObject objProducts, DomainObject objRefs) throws Exception{
		return new MapList();
	}
	
	/** Check for relationship existence between two objects.
	* <br>Usage : hasRelationship(context,args)
	* <br>Throws : Matrix Exception if operation failed
	* <input name="context" type="Context"> The matrix.db.Context object
	* <input name="args" type="String[]"> Object type, object name and relationship type
	* <output name="arg4" type="java.lang.String"> true if exists, false otherwise
	*/
	public String hasRelationship(Context context, String args[]) throws Exception {
	     // args hold the object type, name and relationship, bound to $1..$3. "limit 1" stops
	     // after one connection, so any non-blank output means the relationship exists. The answer
	     // is the string "true" or "false", not a boolean.
	     String sResult = MqlUtil.mqlCommand(context, "expand bus $1 $2 relationship $3  recurse to 1 limit 1 dump", true, 
	    		 args[0], args[1], args[2]).trim();
	     if (sResult.length() > 0) { 
	    	 return "true"; 
	     } else { 
	    	 return "false"; 
	     }
	}
	/** Evaluate Incremental Rule Expression by Ids. Returns "TRUE" here.
	* <br>Usage : evaluateIRExpressionIdBased(context,arg1,arg2,arg3)
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="strObjectId" type="String"> The PC ID
	* <input name="strRuleId" type="String"> The Incremental Rule ID
	* <input name="hmSelectedLFIds" type="java.util.Map"> Map of LF ID(s) path of Context PC
	*/
	public static String evaluateIRExpressionIdBased(Context context, String strObjectId, String strRuleId, HashMap hmSelectedLFIds)
	throws Exception {
            return "TRUE";
	}

	/** Check for 'used in EBOM'. Returns true here.
	* <br>Usage : checkForUsedInBOM(context, contextPartId, productConfigurationId)
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="contextPartId" type="String"> The Part Revision.
	* <input name="productConfigurationId" type="String"> The Product Configuration Revision.
	*/
	public boolean checkForUsedInBOM(Context context, String contextPart, String productConfiguration)
			throws Exception {
			return true;
	}
	
	/** Check for 'used in EBOM'.
	* <br>Usage : checkForUsedInBOM(context, contextPartId, productConfigurationId, strLFPath, strBridgeID)
	* <br>Throws : Matrix Exception if check failed.
	* <input name="context" type="Context"> the matrix.db.Context object.
	* <input name="contextPartId" type="String"> The Part Revision.
	* <input name="productConfigurationId" type="String"> The Product Configuration Revision.
	* <output> false if the resolved part has an EBOM, true otherwise
	*/
	public boolean checkForUsedInBOM(Context context, String contextPart, String productConfiguration, String strLFPath, String strBridgeID)
	throws Exception {
		// The answer stays true when either id is null, when strLFPath is a Product Configuration,
		// and when no Resolved or Pending part is found.
		boolean isUsed = true;
		if( strLFPath != null && strBridgeID != null){
			DomainObject dmoPC = new DomainObject(strLFPath);
			// strLFPath may name a Product Configuration instead of a logical feature, and then
			// the answer is true at once.
			String strPCType = dmoPC.getInfo(context, DomainObject.SELECT_TYPE);
			if(mxType.isOfParentType(context, strPCType, ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION))
			{
				return isUsed;
			}
			
			// bridge id shall be the BOMXMLHolder 
	        DomainObject domainObj = new DomainObject(strBridgeID);
	        
	        StringList slSelects = new StringList();
	        slSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	        
	        String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
	        slSelects.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
	      
	        Map mapData = (Map) domainObj.getInfo(context, slSelects);
			String strBomXMLGBOM = (String) mapData.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			String strPCCompiledFor = (String) mapData.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);

	        // Without stored BOMXML, the answer comes from the feature's GBOM connections,
	        // filtered by the holder's compiled filter form.
	        if(strBomXMLGBOM ==null || strBomXMLGBOM.equals("")){	        	
	        	isUsed = isUsedInBOM(context, strLFPath, strPCCompiledFor);
	        }
	        else{
	        	SAXBuilder docBuilder = new SAXBuilder();
				// With a doctype disallowed and external entities off, a BOMXML that declares a
				// DOCTYPE fails to parse, and the exception leaves this method.
				docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				// to resolve external entities
				docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	Document gbomXMLdoc = new Document();
				gbomXMLdoc = docBuilder.build(new StringReader(strBomXMLGBOM));

				// Matches the first Feature element anywhere in the document whose id attribute
				// equals strLFPath.
				XPath xpParentFeature = XPath.newInstance("//Feature[@id='"+strLFPath+"']");
				Element eleAttribute = (Element) xpParentFeature.selectSingleNode(gbomXMLdoc);
			      
				if(eleAttribute != null){
					List childResolved=eleAttribute.getChildren("Resolved");
					List childRPending=eleAttribute.getChildren("Pending");
					List childPresent = new MapList();
					// Resolved children take precedence over Pending ones, and only the first
					// element of the chosen list is read.
					if(childResolved.size() > 0) {
						childPresent.addAll(childResolved);
					}
					else if(childRPending.size() > 0){
						childPresent.addAll(childRPending);
					}

					if(!childPresent.isEmpty())
					{
						Element psChild=(Element)childPresent.get(0);
						String strPartRevID =psChild.getAttributeValue("id");
						
						DomainObject dmoPart = new DomainObject(strPartRevID);
						//this is for part having expand Product structure for EBOM		
						StringList slContOBJList =dmoPart.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
						// Any EBOM child under the chosen part makes the answer false.
						if(slContOBJList.size() > 0){
							isUsed = false;
						}      
					}
				}
				else{
					// When the BOMXML has no Feature for this id, the answer falls back to the
					// GBOM query.
					isUsed = isUsedInBOM(context, strLFPath, strPCCompiledFor);
				}
	        }
		}
	    return isUsed;
	}
	private boolean isUsedInBOM(Context context,
			String strLFPath ,String strPCCompiledFor) throws Exception {
		boolean isUsed = true;
		StringList busSelects1 = new StringList();
		busSelects1.add(SELECT_PHYSICALID);
        
        LogicalFeature logicalFeatureList = new LogicalFeature(strLFPath);        
        StringBuffer basicRelTypePattern = new StringBuffer();
        basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_GBOM);
        basicRelTypePattern.append(",");
        basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
        // Zero GBOM or Custom GBOM parts, or several, leave the answer true. Only a single part
        // that has EBOM children gives false.
        MapList mlGBOMStruParts = logicalFeatureList.getActiveGBOMStructure(context,
        		ConfigurationConstants.TYPE_PART, basicRelTypePattern.toString(), busSelects1,
        		ConfigurationUtil.getBasicRelSelects(context), false, true, 1, 0,null, null, (short)0, strPCCompiledFor);
        
        // Only a single GBOM part is checked for an EBOM
        if (mlGBOMStruParts.size() == 1) {
			Map tempMap = (Map) mlGBOMStruParts.get(0);
			String partPid = (String)tempMap.get(SELECT_PHYSICALID);
			DomainObject partDomObj = new DomainObject(partPid);
			
			StringList slContOBJList1 =partDomObj.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
	       	if(slContOBJList1.size() > 0){
	       		isUsed = false;
        	}	    
		}
		return isUsed;
	}
	/** Checks whether the EBOM of the context part differs from the parts resolved for the logical features of the Product Configuration.
     *  <br>Usage : checkForEBOMDifferent(context,contextPartId,partId,strLFPath)
     *  <input name="context" type="Context"> The matrix.db.Context object
     *  <input name="contextPartId" type="String"> The context part revision
     *  <input name="partId" type="String"> The product configuration revision
     *  <input name="strLFPath" type="String"> The BOMXML holder
	 */
    public boolean checkForEBOMDifferent(Context context,String contextPartId, String partId, String strLFPath) throws Exception{
    	// Here strLFPath names the BOMXML holder, not a logical feature, and a null holder returns
    	// false. The features compared are those under partId through Logical Features.
    	boolean isEBOMDifferent = false;
    	if( strLFPath != null){
			DomainObject dmoPC = new DomainObject(partId);
			//list of lf id
			StringList slLFIds = dmoPC.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_LOGICAL_FEATURES +"].to.id");
			
	        DomainObject domainObj = new DomainObject(strLFPath);
	        StringList slSelects = new StringList();
	        slSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
	       
			 String SELECT_ATTRIBUTE_FILTER_COMPILEDFORM = "attribute["+PropertyUtil.getSchemaProperty(context,"attribute_FilterCompiledForm")+"]";
			 slSelects.add(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);

	        Map mapData = (Map) domainObj.getInfo(context, slSelects);
			String strBomXMLGBOM = (String) mapData.get(ConfigurationConstants.SELECT_ATTRIBUTE_BOMXML);
			
			String strPCCompiledFor = (String) mapData.get(SELECT_ATTRIBUTE_FILTER_COMPILEDFORM);
			
	
	        // Without BOMXML, every feature's GBOM parts are compared with the context part's EBOM
	        // children.
	        if(strBomXMLGBOM ==null || strBomXMLGBOM.equals("")){
	        	_isBOMXML_EMPTY = true;
	        	isEBOMDifferent = isBOMDifferent(context,
	        			new DomainObject(contextPartId).getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id"),
	        			slLFIds, strPCCompiledFor);
	        }
	        else{
	        	SAXBuilder docBuilder = new SAXBuilder();
	        	docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        	// to resolve external entities
				docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    Document gbomXMLdoc = docBuilder.build(new StringReader(strBomXMLGBOM));

			    DomainObject dmoPart = new DomainObject(contextPartId);
			    StringList slContOBJList =dmoPart.getInfoList(context, "from["+ ConfigurationConstants.RELATIONSHIP_EBOM +"].to.id");
			    // When a BOMXML exists, a context part without EBOM children is never reported as
			    // different.
			    if(slContOBJList.isEmpty()){
			    	return false;
			    }

			    Iterator itr = slLFIds.iterator();
			    while(itr.hasNext()){
				    // For a feature found in the BOMXML, its first Resolved part (else its first
				    // Pending part) must be an EBOM child of the context part. Otherwise the
				    // answer is true at once. A feature with neither kind of child passes.
				    XPath xpParentFeature = XPath.newInstance("//Feature[@id='"+(String)itr.next()+"']");
				    Element eleAttribute = (Element) xpParentFeature.selectSingleNode(gbomXMLdoc);

				    if(eleAttribute != null){
				    	_isBOMXML_EMPTY = false;
					    List childResolved=eleAttribute.getChildren("Resolved");
					    List childRPending=eleAttribute.getChildren("Pending");
					    List childPresent = new MapList();
					    if(childResolved.size() > 0) {
					    	childPresent.addAll(childResolved);
					    }
					    else if(childRPending.size() > 0){
					    	childPresent.addAll(childRPending);
					    }

					    // the resolved part must be in the EBOM of the context part
						if(!childPresent.isEmpty() && !slContOBJList.contains(((Element)childPresent.get(0)).getAttributeValue("id")))
						{
							return true;
						}
				    }
				    else{
				    	// A feature missing from the BOMXML triggers the full GBOM comparison over
				    	// every feature in slLFIds, not only the missing one.
				    	_isBOMXML_EMPTY = true;
						isEBOMDifferent = isBOMDifferent(context,slContOBJList,slLFIds,strPCCompiledFor);
						if(isEBOMDifferent){
							return isEBOMDifferent;
						}
				    }
			    }
			    return isEBOMDifferent;
	        }
    	}
    	
    	return isEBOMDifferent;
	}
    private boolean isBOMDifferent(Context context, StringList slEBOMIds, StringList slLFIds, String strPCCompiledFor) throws Exception
    {
    	boolean isEBOMDiff = false;
    	
    	for(Iterator itr = slLFIds.iterator(); itr.hasNext();){
        	String strLFId = (String)itr.next();
        	StringList busSelects = new StringList();
    		busSelects.add(SELECT_PHYSICALID);
    		LogicalFeature logicalFeatureList1 = new LogicalFeature(strLFId);

    		StringBuffer basicRelTypePattern = new StringBuffer();
    		basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_GBOM);
    		basicRelTypePattern.append(",");
    		basicRelTypePattern.append(ConfigurationConstants.RELATIONSHIP_CUSTOM_GBOM);
    		MapList mlGBOMStruParts = logicalFeatureList1.getActiveGBOMStructure(context,
    				ConfigurationConstants.TYPE_PART, basicRelTypePattern.toString(), busSelects,
    				ConfigurationUtil.getBasicRelSelects(context), false, true, 1, 0,
    				null, null, (short) 0, strPCCompiledFor);

    		// Both branches report a difference only when the context part has at least one EBOM
    		// child and this GBOM part is not among them. An empty EBOM list never counts as
    		// different. After the first mismatch the result stays true for the remaining
    		// features.
    		if(_isBOMXML_EMPTY){
    			for (int idx = 0; idx < mlGBOMStruParts.size(); idx++) {
					Map tempMap = (Map) mlGBOMStruParts.get(idx);
					String partID = (String)tempMap.get(SELECT_ID);
				    if(!slEBOMIds.isEmpty() && !slEBOMIds.contains(partID)){
				            isEBOMDiff = true;
				            	break;
				    }
				}
	       	}
    		else{
    			for (int idx = 0; idx < mlGBOMStruParts.size(); idx++) {
					Map tempMap = (Map) mlGBOMStruParts.get(idx);
					String partID = (String)tempMap.get(SELECT_ID);
				    if(!slEBOMIds.contains(partID) && !slEBOMIds.isEmpty()){
				            isEBOMDiff = true;
				            	break;
				    }
				}
    		}
    	}
    	return isEBOMDiff;
    }
    	/**
    	 * isBOMDifferent reads this flag to pick its branch. checkForEBOMDifferent sets it right
    	 * before every call, because otherwise the value left by an earlier call or feature would
    	 * decide the branch.
    	 */
    	private boolean _isBOMXML_EMPTY = true;

}
