/*
 * Models one configuration rule stored as a business object. Its left and right expression
 * attributes hold space-separated operands, prefixed "B" for a business object or "R" for a
 * connection, joined by AND, OR, NOT and parentheses. The Map constructor sets the rule id and
 * name. populateRuleExpressions then loads the owner and both expressions, reads the rule type of
 * the left-expression connection to set _isInclusion, and builds the localized messages, so the
 * expression getters, isExclusionRule and the message getters only reflect the database after that
 * call. createAndConnectComplexInclusionRule and editComplexInclusionRule write rules inside a
 * transaction, linking each operand through left- or right-expression relationships and storing
 * rebuilt expression strings whose prefixes the reading methods rely on. calculateExpression turns
 * each operand into TRUE or FALSE against the selected options and has the result evaluated on the
 * rule object.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Identity for equals and toString comes from strIRID and strIRName, which only the Map
 * constructor sets; the ProductLineCommon superclass state comes from the other constructors and
 * is what copyInclusionRules works on.
 */
public class InclusionRule extends ProductLineCommon implements Rule 
{
    /**
     * Text fragments for assembling expressions; constructCGRemovalAtrribute joins operands with
     * SPACE and the round braces, and calculateExpression writes STR_TRUE or STR_FALSE in place of
     * each operand.
     */
    private static final String SPACE                                   	= " ";
    private static final String EQUALS                                  	= " == ";
    private static final String AMPERSAND                               	= " && ";
    private static final String OR										= "||";
    private static final String S_SINGLE_QUOTE                        		= "'";
    private static final String OPEN_BRACE                              	= "[";
    private static final String CLOSE_BRACE                             	= "]";
    private static final String OPEN_RND_BRACE                          	= "(";
    private static final String CLOSE_RND_BRACE                         	= ")";
    private static final String DOT                                     	= ".";
    private static final String TO                                      	= "to";
    private static final String FROM                                    	= "from";
    private static final String STR_TRUE                                	= "TRUE";
    private static final String STR_FALSE                               	= "FALSE";
    
    public static final String IF                                       	= "if";
    public static final String STR_IS_ARE_SELECTED							= "is/are selected";
    public static final String STR_INCLUDE									= "Include";
	public static final String STR_EXCLUDE									= "Exclude";
	/**
	 * Keys of the map returned by formatExpressionForInclusionRule: the prefixed operand stored in
	 * a rule, its readable form, and a symbolic relationship-type name.
	 */
	public static final String ACTUAL_VALUE									= "actualValue";
	public static final String DISPLAY_VALUE									= "displayValue";
	public static final String RELATIONSHIP_TYPE								= "relationshipType";
	/**
	 * Selectables that follow the right-expression relationships leaving a rule object; the torel
	 * forms read the connection such a relationship points to, which is how "R" operands are
	 * stored, and reach that connection's own ends through torel.from and torel.to.
	 */
	public static final String SELECT_RE_ID 					= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].id";
	public static final String SELECT_RE_NAME 					= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].name";
    public static final String SELECT_RE_TOREL_PHYSID 			= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.physicalid";
    public static final String SELECT_RE_TOREL_ID 				= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.id";
    public static final String SELECT_RE_TOREL_TYPE 			= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.type";
    public static final String SELECT_RE_TOREL_FROMID 			= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.from.id";
    public static final String SELECT_RE_TOREL_FROMPHYID 		= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.from.physicalid";
    public static final String SELECT_RE_TOREL_TOID 			= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.to.id";
    public static final String SELECT_RE_TOREL_TOPHYID 			= "from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION + "].torel.to.physicalid";
    
   
    /* This attribute stores the Object ID of the iRule object */
    private String strIRID                                              	= "";
    /* This attribute stores the Name of the iRule object */
    private String strIRName                                            	= "";
    /* This attribute stores the rule expression of iRule object */
    private String strRuleExpression                                    	= "";
    /* This attribute stores the owner of iRule object */
    private String strOwner                                             	= "";
    /* This attribute holds true of iRule is valid else false */
    private boolean bIsValid                                            	= true;
    /* This attribute stores the type of rule */
    private String strRuleType 												= "InclusionRule";   
    /* This attribute stores the error summary value of the rule */
    private String strErrorMessage 											= null;

    /* This attribute stores the auto Section sugestion message to user */
    private String strAutoSelectionMessage 									= "";

    /**
     * Used both as a selectable and as the key under which getInfo and getRelationshipData return
     * physical ids; expression operands carry physical ids, not object ids.
     */
    public static final String SELECT_PHYSICALID = "physicalid";
    private static final String STR_AND = "AND";
	private static final String STR_OR = "OR";
	private static final String STR_NOT = "NOT";
    
    
  
    /**
     * Raw left-expression attribute filled by populateRuleExpressions; as written by
     * createAndConnectComplexInclusionRule it is "R", one connection physical id and a trailing
     * space, the shape setErrorMessage depends on.
     */
    String _leftExpression = "";
    
    String _rightExpression = "";
 
    /**
     * Stays true until populateRuleExpressions reads the left connection's rule type;
     * isExclusionRule and setErrorMessage both read it.
     */
    public boolean _isInclusion = true;
    
    /**
     * Physical-id-to-id cache for left operands; getFeatureIdsFromExpression fills it in place
     * while it is empty and reuses it unchanged once it holds entries.
     */
    Map        _leftPhysIdMap = new HashMap();
    Map        _rightPhysIdMap = new HashMap();
    
    /**
     * Filled through addConflictingOption; duplicates are kept and removeConflictingOption drops
     * only the first equal entry.
     */
    private List _conflictingOptionsList = new StringList();
    

    /**
     * Default constructor
     */
    public InclusionRule() throws Exception
    {
        super();
    }

    /**
     * Constructor that accepts the BusinessObject ID of an iRule.
     * 
     * @param strId    ID of the iRule
     */
    public InclusionRule(String strId) throws Exception
    {
        // Passes the id to the superclass only; strIRID and strIRName keep their empty defaults,
        // so populateRuleExpressions, getExpressionIds, calculateExpression and equals see an
        // empty rule id. The BusinessObject and DecoratedOid constructors behave the same way.
        super(strId);
    }

    /**
     * Constructor that accepts the BusinessObject of an iRule.
     * 
     * @param boRule   BusinessObject of the iRule
     */
    public InclusionRule(BusinessObject boRule) throws Exception
    {
        super(boRule);
    }

    /**
     * Constructor accepts a Decorated object ID and retrieves the Object ID of the rule in it.
     * 
     * @param oidDecoratedRule
     * @throws Exception
     */
    public InclusionRule(DecoratedOid oidDecoratedRule) throws Exception
    {
        super(oidDecoratedRule.getOID());
    }

    /**
     * Constructor that takes the rule id and name from a map.
     * 
     * @param inMap  map holding "id" and "name"
     */
	public InclusionRule(Map inMap) throws Exception {
		// The only constructor that sets strIRID and strIRName, which later calls need; a map
		// without "id" or "name" leaves them null. The superclass is built with its no-argument
		// constructor.
		this.strIRID   		= (String) inMap.get("id");
		this.strIRName 		= (String) inMap.get("name");
	}

    /**
     * Method to set owner name
     * 
     * @param strOwnerVal
     * @return void
     */
    public void setRuleOwner(String strOwnerVal)
    {
        strOwner = strOwnerVal;
    }

    /**
     * Method to get owner name
     * 
     * @return String
     */
    public String getRuleOwner()
    {
        return strOwner;
    }

    
    public Map getInclusionRuleDetails (Context context, String connId, String language) throws FrameworkException
    {
    		Map mRuleDetails = new HashMap();
    		return mRuleDetails;
    }
    
    /**
     * Method to set the error message summary and the auto selection message
     */
    private void setErrorMessage(Context context) {
    	// Any exception in the block, such as a null _leftExpression or a failed lookup, leaves
    	// strErrorMessage empty and does not touch strAutoSelectionMessage.
    	try {
    	
        	// the left expression holds the connection whose "to" name goes into the message
        	String reId = _leftExpression.substring(1).trim();
        	String sLanguage = context.getSession().getLanguage();
    		// reId drops the one-character prefix and the trailing space, so a left expression
    		// "Rp1 " prints connection p1; with one select the output is just its to.name.
    		String connectionReturnStr = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump $3",new String[] {reId,"to.name","|"});
    		// Only inclusion rules get an auto-selection message; for exclusion rules it keeps its
    		// previous value, empty on a fresh instance.
    		if(_isInclusion) {
	    		strErrorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgConflictInclusionErrorMessage",sLanguage);
	    		strAutoSelectionMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgConflictInclusionAutoSelectionMessage",sLanguage);
    		} else {
    			strErrorMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxProduct.Message.PrdCfgConflictExclusionErrorMessage",sLanguage);
    		}
    		// Every Name1 in the localized text becomes the printed name; for a to.name of Red
    		// each Name1 turns into Red.
    		strErrorMessage = strErrorMessage.replaceAll("Name1", connectionReturnStr);
    	} catch(Exception _exception) {
    		strErrorMessage ="";
    	}
    }

    /**
     * Method to get the error message summary
     * 
     * @return String
     */
    public String getErrorMessage(Context context) throws FrameworkException
    {
        // Null until populateRuleExpressions has run setErrorMessage, and empty if building the
        // message failed.
        return strErrorMessage;
    }

    /**
     * Method to get the validation status of the rule objects
     * 
     * @return boolean
     */
    public boolean isValid()
    {
        // Nothing in this class assigns bIsValid after its initializer, so this returns true.
        return bIsValid;
    }

    public String createSimpleInclusionRule(Context context, String strObjId,
            String strRuleName, String strRuleDesc, String strRuleOwner,
            String strVault, String strLeftExpr, String strRightExpr,
            Map mOperator) throws FrameworkException
    {
        String strRuleObjectId = "";
        return strRuleObjectId;
    }

	public void editSimpleInclusionRule(Context context,Map paramMap) throws FrameworkException
	{
	}


    public static Map getInclusionRuleInfo(Context context, String partId,
            String leftPartAttrbuteId) throws Exception
    {
    	Map mRuleInfo=new HashMap();
    	
    	return mRuleInfo;
    }

    /**
     * Method to get right expression ids which need to be removed
     * 
     * @param rightExpressionObjectList
     * @param rightExpressionListFromUser
     * @return ids of the first list that are not in the second list
     * @throws Exception
     */
    private StringList getRightExpressionToRemoveIds(Context context,List rightExpressionObjectList,List rightExpressionListFromUser) throws Exception
	{
    	 // Keeps each entry of the first list that the second lacks, in first-list order and with
    	 // repeats; [a, b, c] against [b] gives [a, c]. A null or empty first list gives an empty
    	 // result; the second list must be non-null when the first has entries.
    	 StringList removeIdLst=new StringList();
    	 
    	 if(rightExpressionObjectList!=null && rightExpressionObjectList.size()>0)
			{
				for(int i=0;i<rightExpressionObjectList.size();i++)
				{		
					String firstListID=(String)rightExpressionObjectList.get(i);
					if (!rightExpressionListFromUser.contains(firstListID))
					{
						removeIdLst.add(firstListID);
					}
				}
			}	
    	return removeIdLst;
	}

    private void disconnectRightExpression(Context context, String inclusionRuleId, StringList removeListBusId) throws Exception
    {
    }

	public static void connectExpressionSimpleInclusion(Context context, RelationshipType relType, String objectId, MapList objectList) throws FrameworkException
    {
    }
    
    public static List getUpdatedExpressionSimpleInclusion(Context context, MapList objectList, String strRelationshipTypeNames) throws Exception
    {
    	int sizeMapList = objectList.size();
    	List listRelIdsIds = new StringList(sizeMapList);    
		return listRelIdsIds;
    }
    
    /**
     * This method builds an OR expression of the "R" prefixed ids in the list
     * 
     */
    private static StringBuffer constructCGRemovalAtrribute(MapList objectList )
    {
    	// Builds a parenthesised OR of "R" plus each map's id. For ids 1 and 2 the loop leaves " (
    	// R1  OR R2  OR ", the trailing OR is cut to " ( R1  OR R2 ", and closing gives " ( R1  OR
    	// R2  ) "; an empty list gives " (  ) ".
    	StringBuffer sbCGRemovalAtrribute = new StringBuffer(200);
		sbCGRemovalAtrribute.append(SPACE).append(OPEN_RND_BRACE).append(SPACE)
		.append("");
		// Each map should hold a String under "id"; StringBuffer appends a null id as the text
		// null.
		for (int i=0;i <objectList.size(); i++) {
			Map objectDataMap = (Map) objectList.get(i);
			sbCGRemovalAtrribute = sbCGRemovalAtrribute.append("R")
			.append((String)objectDataMap.get("id")).append(SPACE);
			sbCGRemovalAtrribute.append(" OR ");
    	 }
    	 String strCG = sbCGRemovalAtrribute.toString();
    	 
    	 if (strCG.endsWith(" OR ")){
    		strCG = strCG.substring(0,strCG.lastIndexOf(" OR "));
    	 }
    	 strCG = strCG.concat(SPACE).concat(CLOSE_RND_BRACE).concat(SPACE);
    	 sbCGRemovalAtrribute = new StringBuffer(strCG);
    	 return sbCGRemovalAtrribute;    	 
    }
    
    public static String getExpressionSimpleInclusion(Context context, String strOptionValueTemp,String strOptionId)
    throws Exception
    {
        return "";
    }
    
    public static void updateExpressionAttributesSimpleInclusion(Context context, String strObjectId,String strRightExprObjId)
    throws FrameworkException
    {
    }
    
    public static void updateRuleComplexity(Context context, String strRelExprId)
    throws FrameworkException
    {
    }

    public void updateSimpleInclusionRule(Context context,Map paramMap) throws FrameworkException
    {
    }

    
    /**
     * Method used to copy InclusionRule and connect the copy to the given product
     * 
     * @throws FrameworkException
     */
    public void copyInclusionRules(Context context ,String productId)throws Exception
    {
         // The transaction covers cloning and reconnecting; any exception aborts it and is
         // rethrown wrapped in a FrameworkException.
         ContextUtil.startTransaction(context,true);
         String ruleId = "";
         String ruleOwner = "";
         try
         {
        	String objectId=getId(context);
        	
        	StringList Attributes=new StringList("id");

        	Attributes.addElement("torel.id");

        	StringList where =  new StringList();
        	where.addElement("from.id=="+objectId);

        	ProductLineCommon plc = new ProductLineCommon();

    		MapList objectList = new MapList();

    		DomainObject domObj=new DomainObject(objectId);
    		StringList s2 = new StringList();
    		StringList s3 = new StringList();

    		s2.add("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].id");
    		s2.add("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].torel.id");

    		s3.add("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].id");
    		s3.add("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].torel.id");

    		// s2 and s3 hold the same selects; passing them again as the multi-value list makes
    		// getInfo return each as a StringList, even for a single right-expression
    		// relationship.
    		Map objectMap = domObj.getInfo(context,s2,s3);
    		s2 = new StringList();
    		s3 = new StringList();
    		// The two lists are parallel: position k pairs a right-expression relationship id with
    		// the id of the connection it points to.
    		s2 =(StringList) objectMap.get("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].id");
    		s3= (StringList)objectMap.get("from["+ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].torel.id");

    		for (int k=0;k<s3.size();k++)
    		{
    			Map m = new HashMap();
    			m.put("RelInfo",ProductLineConstants.RELATIONSHIP_RIGHT_EXPRESSION);
    			m.put("id",s2.get(k));
    			m.put("torel.id",s3.get(k));
    			objectList.add(m);
    		}
    		
    		String lastID="";
    		StringList relationshipStringList=new StringList();
    		for(int i=0;i<objectList.size();i++)
    		{
    			
    			Map objectMap1= (Map)objectList.get(i);
    			lastID = (String)objectMap1.get("torel.id");
    			relationshipStringList.add(lastID);
    		}
    		// Resets this instance and binds it to the rule id again, so the cloneObject call
    		// below works on the rule object.
    		clear();
    		setId(objectId);
    		
    		DomainObject cloneObj = DomainObject.newInstance(context,cloneObject(context,
    				DomainObject.getAutoGeneratedName(context,
    						FrameworkUtil.getAliasForAdmin(context, "type", ProductLineConstants.TYPE_INCLUSION_RULE, true),
    						null)));
           
    		// Disconnects the left-expression relationship id read from the clone before the
    		// product is linked to it.
    		DomainRelationship.disconnect(context, cloneObj.getInfo(context,"from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].id"));
    	
    		ProductLineCommon newProductLine = new ProductLineCommon(productId);
			// Links the given product and the clone through a left-expression relationship, so the
			// copy belongs to that product.
			newProductLine.connectObject(context, new RelationshipType(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION), cloneObj.getId(context), true, false); 
    		
           
           
         ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
    
    /**
     * Method to get the name of the rule
     * 
     * @return String
     */
    public String getRuleName() 
    {
    	return this.strIRName;
    }
   
    
	public Map evaluate(Context context,Vector vSelectedOptions,ProductConfiguration productConfig) throws MatrixException 
	{
		Map evaluationMap = new HashMap();
		return evaluationMap;
	}
	
	
	public Map evaluateDBChooser(Context context,Vector sAllowedIds,ProductConfiguration productConfig) throws MatrixException 
	{
		return new HashMap();
		
	}
	
	/**
     * Calculates the value of Expression: every id in the expression is replaced by TRUE or FALSE
     * depending on whether it is selected, then the result is evaluated on the rule object.
     * 
     * @param context 		 
     *               Matrix user context Object
     * 
     * @return boolean  
     * 			 value of the Expression
     * @throws MatrixException 
     * 				  
     */	
	private boolean calculateExpression(Context context,String expression, Vector vSelectedOptions,Map physicalIdMap) throws MatrixException
    {
        // Works on a copy of the text: each prefixed operand is resolved to an id, compared with
        // the selected options and replaced by TRUE or FALSE. For "( Bp1 OR Bp2 ) AND Rp3" with
        // only p1's object and p3's connection selected, it becomes "( TRUE OR FALSE ) AND TRUE",
        // which the rule object evaluates.
        String expressionClone = expression;
    	Vector vPhysicalIdFromSelectedOptions 	= getFeaturePhysicalIdsFromExpression(context,expression);
		// Parallel vectors of the selected options' object ids and relationship ids; an operand
		// counts as selected when its id is in either one.
		Vector vIdsFromSelectedOptions 			= getIdsFromSelectedOptions(vSelectedOptions);
	    Vector vRelIdsFromSelectedOptions 		= getRelIdsFromSelectedOptions(vSelectedOptions);
	    String mqlReturnString = "";
				
		for(int i=0;i<vPhysicalIdFromSelectedOptions.size();i++) {
		String physicalId = (String)vPhysicalIdFromSelectedOptions.elementAt(i);
		
		String featureId = "";							
		if (physicalIdMap != null && !physicalIdMap.isEmpty()) {
			// With a cache the key is the operand without its prefix; an operand absent from the
			// cache resolves to null.
			featureId = (String) physicalIdMap.get(physicalId.substring(1));
		} else {
			mqlReturnString = "";
			// Without a cache each operand costs one print command: "B" operands are read as
			// business objects and every other prefix as a connection, selecting its id.
			if(physicalId.startsWith("B")) {
				mqlReturnString = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3",
						new String[] { physicalId.substring(1),"id", "|" });
		    } else {
				mqlReturnString = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3",
						new String[] { physicalId.substring(1),"id", "|" });
		    }
			featureId = mqlReturnString;
		}		
	    	// replaceAll swaps every occurrence of the operand, prefix included, so a repeated
	    	// operand is replaced at its first pass and later passes find nothing left.
	    	if(vIdsFromSelectedOptions.contains(featureId) || vRelIdsFromSelectedOptions.contains(featureId)) {
				 expressionClone =	expressionClone.replaceAll(physicalId,STR_TRUE).replaceAll(physicalId,STR_TRUE);
			} else {
				expressionClone =	expressionClone.replaceAll(physicalId,STR_FALSE).replaceAll(physicalId,STR_FALSE);
			}
		}
        
		String strExpressionClone = expressionClone;
        // The substituted text is evaluated on the rule object named by strIRID, so strIRID must
        // be set.
        mqlReturnString = MqlUtil.mqlCommand(context, "evaluate expression $1 on bus $2",
				true, new String[] { strExpressionClone,strIRID }).trim();
		
		// Only the trimmed reply TRUE gives true; any other reply gives false.
		if(mqlReturnString.trim().equals("TRUE")) {
			//TRUE
			return true;
		} else {
			//FALSE
			return false;
		}
    }
	
	/**
	 * Each element must be an IProductConfigurationFeature; the order matches
	 * getRelIdsFromSelectedOptions position by position.
	 */
	private Vector getIdsFromSelectedOptions(Vector selectedOptions){
		Vector vReturn = new Vector();
		for(int i=0;i<selectedOptions.size();i++){
			IProductConfigurationFeature iPCF = (IProductConfigurationFeature)selectedOptions.get(i);
			vReturn.add(iPCF.getId());
		}
		return vReturn;
	}
	
	private Vector getRelIdsFromSelectedOptions(Vector selectedOptions){
		Vector vReturn = new Vector();
		for(int i=0;i<selectedOptions.size();i++){
			IProductConfigurationFeature iPCF = (IProductConfigurationFeature)selectedOptions.get(i);
			vReturn.add(iPCF.getRelId());
		}
		return vReturn;
	}

	/**
	 * Turns an expression's operands into object or connection ids in expression order, resolving
	 * physical ids through physicalIdMap and filling that map first when it is empty.
	 */
	private Vector getFeatureIdsFromExpression(Context context, String originalExpression, Map physicalIdMap) throws FrameworkException
    {
		Vector vFeatureIds = new Vector();
		
		// Parentheses and the words AND, OR and NOT become commas, so splitting on commas leaves
		// only operands; "( Bp1 OR Rp2 )" yields Bp1 and Rp2.
		String expression = originalExpression.replace('(', ',').replace(')', ',').replaceAll("AND",",").replaceAll("OR",",").replaceAll("NOT",",");
        StringTokenizer objectTokenizer = null;
		StringList sListBusId = new StringList();
		StringList sListRelId = new StringList();
		
		objectTokenizer = new StringTokenizer(expression, ",");
		String currentToken = "";
		while(objectTokenizer.hasMoreTokens()) {
			currentToken = objectTokenizer.nextToken().trim();
			// Operands are sorted by prefix into object and connection lists without the prefix
			// for the batch lookups; other prefixes get no lookup.
			if(currentToken.startsWith("B"))
			{
				currentToken = currentToken.replaceFirst("B","");
				sListBusId.add(currentToken);
			}
			if(currentToken.startsWith("R"))
			{
				sListRelId.add(currentToken.replaceFirst("R",""));
			}
		}
		
		// Comes into loop when Physical ids are not present.
		if(physicalIdMap == null || physicalIdMap.isEmpty())
		{
			// A null map is replaced by a local one the caller never sees, while an empty map from
			// the caller is filled in place, which is how _leftPhysIdMap becomes a cache.
			if(physicalIdMap == null)
			{
				physicalIdMap = new HashMap();
			}
			StringList businessSelectable = new StringList();
			businessSelectable.add("id");
			businessSelectable.add(SELECT_PHYSICALID);
			
			String strBusId="";
			String strRelId="";
			
			String[] allInterfacesListBus = new String[0];
			String[] allInterfacesListRel = new String[0];
			// Each list becomes an array for one batch getInfo on objects and one on connections,
			// instead of a call per operand.
			allInterfacesListBus = Arrays.copyOf(sListBusId.toArray(), sListBusId.size(), String[].class);
			allInterfacesListRel = Arrays.copyOf(sListRelId.toArray(), sListRelId.size(), String[].class);
			if(!sListBusId.isEmpty()) {
				MapList mlObject = DomainObject.getInfo(context, allInterfacesListBus, businessSelectable);
				
				for (int j = 0; j < mlObject.size(); j++) {
					Map mObj = (Map) mlObject.get(j);
					String objectId = (String) mObj.get("id");
					String physicalId = (String) mObj.get(SELECT_PHYSICALID);
	
					// Rows with a blank id or physical id are skipped; objects and connections
					// share one map keyed by physical id.
					if (!physicalId.trim().isEmpty() && !objectId.trim().isEmpty())
						physicalIdMap.put(physicalId, objectId);
				}
			}
			
			if(!sListRelId.isEmpty())
			{
				MapList mlRel = DomainRelationship.getInfo(context, allInterfacesListRel, businessSelectable);
				for (int j = 0; j < mlRel.size(); j++) {
					Map mObj = (Map) mlRel.get(j);
					String objectId = (String) mObj.get("id");
					String physicalId = (String) mObj.get(SELECT_PHYSICALID);
	
					if (!physicalId.trim().isEmpty() && !objectId.trim().isEmpty())
						physicalIdMap.put(physicalId, objectId);
				}
			
			}
		}
		
		String featureId = "";
		// Second pass over the same tokens: each loses its first character and is looked up, so an
		// operand with no map entry adds a null element.
		objectTokenizer = new StringTokenizer(expression, ",");
		while(objectTokenizer.hasMoreTokens()) {
			currentToken = objectTokenizer.nextToken().trim();
			if(!"".equals(currentToken) && currentToken != null) {
				featureId = (String) physicalIdMap.get(currentToken.substring(1));
				vFeatureIds.addElement(featureId);
			}
		}
		
        return vFeatureIds;
		
    }
	
	
	
	/**
	 * Returns the prefixed operands in order with no database call. "( Bp1 OR Bp2 ) AND Rp3 "
	 * becomes ", Bp1 , Bp2 , , Rp3 ", and trimming and dropping empty tokens gives Bp1, Bp2, Rp3.
	 */
	private Vector getFeaturePhysicalIdsFromExpression(Context context, String originalExpression)
    {
		String expression = originalExpression.replace('(', ',').replace(')', ',').replaceAll("AND",",").replaceAll("OR",",").replaceAll("NOT",",");
		
        Vector vFeaturePhysicalIds = new Vector();
        
		StringTokenizer objectTokenizer = new StringTokenizer(expression, ",");

		String currentToken = "";
		while(objectTokenizer.hasMoreTokens()) {
			currentToken = objectTokenizer.nextToken().trim();
			if(!"".equals(currentToken) && currentToken != null) {
				vFeaturePhysicalIds.addElement(currentToken);
			}
		}
        return vFeaturePhysicalIds;
		
    }
	
	public void addConflictingOption(String option) {
		_conflictingOptionsList.add(option);
	}

	public void removeConflictingOption(String option) {
		_conflictingOptionsList.remove(option);
	}

	/**
	* @see com.calnera.apps.configuration.Rule#populateRuleExpressions(matrix.db.Context)
	*/
	public void populateRuleExpressions(Context context) throws Exception 
	{
		// Requires strIRID from the Map constructor; owner and both expression attributes come
		// from one getInfo call.
		DomainObject domObjRule = new DomainObject(strIRID);
		StringList slBusSelects = new StringList();
		slBusSelects.add("owner");
		slBusSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
		slBusSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
		Map mResults = domObjRule.getInfo(context,slBusSelects);
		strOwner = (String)mResults.get("owner");
		setRuleOwner(strOwner);
		_leftExpression = (String)mResults.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
		_rightExpression = (String)mResults.get(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
		
		// The first resolved left operand is the connection whose rule type decides the rule's
		// kind; elementAt(0) fails when the left expression has no operands.
		Vector vIdsFromExpression = getFeatureIdsFromExpression(context, _leftExpression,_leftPhysIdMap);
		String id = (String)vIdsFromExpression.elementAt(0);
		// Only the exact text Inclusion makes this an inclusion rule; any other value, empty
		// included, makes it an exclusion rule. createAndConnectComplexInclusionRule stores the
		// comparison operator in this attribute.
		String type= MqlUtil.mqlCommand(context,"print connection $1 select $2 dump $3",new String[] {id,"attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]","|"});
		if(type.equals("Inclusion")) {
			_isInclusion = true;
		} else {
			_isInclusion = false;
		}
		// Runs last because it reads _leftExpression and picks message keys by _isInclusion.
		setErrorMessage(context);
	}

	
	/**
	* @see com.calnera.apps.configuration.Rule#getRuleType()
	*/
	public String getRuleType() {

		// strRuleType is never reassigned, since the local of that name in
		// createAndConnectComplexInclusionRule shadows it, so this is InclusionRule for exclusion
		// rules too; isExclusionRule tells them apart.
		return strRuleType;
	}
	

	/**
	* @throws FrameworkException
	* @see com.calnera.apps.configuration.Rule#getExpressionIds()
	*/
	public Vector getExpressionIds(Context context) throws FrameworkException 
	{
		// One print command asks for the far-side ids of both left- and right-expression
		// relationships, objects and connections alike, dumped with "|" between values.
		String mqlReturnString = MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 $4 $5 dump $6",
		new String[] {strIRID,"from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION +"].to.id","from[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION  +"].torel.id",
		"from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION +"].to.id","from[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION  +"].torel.id","|"});
		// All values land in one flat vector; StringTokenizer skips empty fields, so a position
		// does not show which select a value came from.
		StringTokenizer strToken = new StringTokenizer(mqlReturnString,"|");
		Vector vREIDs = new Vector();
		while(strToken.hasMoreTokens()) {
			vREIDs.add(strToken.nextToken());
		}
		
		return vREIDs;
	}


	/**
	* @see com.calnera.apps.configuration.Rule#getRuleId()
	*/
	public String getRuleId() {
		// Empty for instances not built from a map; equals compares rules by this value.
		return strIRID;
	}
	
	/**
     * Method to create InclusionRule object and to connect it with its left and right expressions
     * 
     * @param objectId
     * @param ruleName
     * @param ruleDescription
     * @param ruleOwner
     * @param vault
     * @throws FrameworkException
     */
    public String createAndConnectComplexInclusionRule(Context context, String objectId, String ruleName, String ruleDescription, String ruleOwner, 
			String vault, String label, String actualRightExpressionValue, Map expressionData,Map optionMap,Map expressionMap) throws FrameworkException
    {
		try 
		{
			// The reserved license check runs before any read or write; its failure is rethrown as
			// a FrameworkException.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_FTR_TP" });
		} catch (Exception e) 
		{
			throw new FrameworkException(e);
		}
		
		 String strRuleObjectId 				 = "";
		 try
		 {
			 String strRuleType 				 = ProductLineConstants.TYPE_INCLUSION_RULE;
			 String strRevision 				 = "-";
			 String strPolicy 					 = ProductLineConstants.POLICY_RULE;
			 String strVault 					 = context.getVault().toString();
			 String strRuleDesc 				 = "";
			 // leftExpObjectIds holds one connection id whose physical id becomes the only left
			 // operand; getRelationshipData returns each select as a list, so the first entry is
			 // used.
			 String leftExpObjectIds 			 = (String)expressionData.get("leftExpObjectIds");
			 StringList busSelects = new StringList(1);
			 busSelects.addElement(SELECT_PHYSICALID);
			 DomainRelationship leftExpRel = new DomainRelationship(leftExpObjectIds);
			 Map leftExpRealMap = leftExpRel.getRelationshipData(context,busSelects);
			 StringList idList = (StringList) leftExpRealMap.get(SELECT_PHYSICALID);
			 String leftExpRelId = (String)idList.get(0);
			 
			 // A space-separated token string such as "( Bp5 OR Rp6 )", with operators and
			 // parentheses as separate tokens.
			 String rightExpObjectIds       	 = (String)expressionData.get("rightExpObjectIds");
			 String strOperator     			 = (String)optionMap.get("Comparison Operator");
			 HashMap attrsMap = new HashMap();
			 // A new rule starts with its validation status set to Not Validated.
			 attrsMap.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Not Validated");
			 boolean bUpdateName= true;
			 
			 // Creation, every connect and the attribute writes share this transaction; any
			 // exception aborts it and is rethrown as a FrameworkException carrying only its
			 // message.
			 ContextUtil.startTransaction(context, true);
			 //create the inclusion rule object, then connect the left and right expressions to it
			 ProductLineCommon proLineCommon = new ProductLineCommon();
			 strRuleObjectId = proLineCommon.create(context, strRuleType, ruleName, strRevision, actualRightExpressionValue, strPolicy, strVault,attrsMap,strRuleDesc,null,null,bUpdateName);
			 DomainObject doInclusionRule = new DomainObject(strRuleObjectId);
 			 //Get the RightExpRelId and LeftExpRelId based the expressionData
			 StringBuffer leftExpValues 		 = new StringBuffer();
			 StringBuffer rightExpValues 		 = new StringBuffer();
			 HashMap relTypeMap  				 = null;
			 // The left side is processed before the right; the left entry holds the bare physical
			 // id, while right entries keep their B or R prefixes.
			 MapList relTypeMapList 			 = new MapList(2);
			 HashMap relTypeMapRight 			 = new HashMap();
			 relTypeMapRight.put("ExpIds", rightExpObjectIds);
			 relTypeMapRight.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
			 HashMap relTypeMapLeft 			 = new HashMap();
			 relTypeMapLeft.put("ExpIds", leftExpRelId);
			 relTypeMapLeft.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
			 relTypeMapList.add(relTypeMapLeft);
			 relTypeMapList.add(relTypeMapRight);
		 	
			 for(int i =0; i<relTypeMapList.size(); i++)
			 {
				 relTypeMap = new HashMap();
				 relTypeMap = (HashMap)relTypeMapList.get(i);
				 String strExpIds = (String)relTypeMap.get("ExpIds");
				 String strRelType = (String)relTypeMap.get("Relationshiptype");
				 String token = null;
				 // Tokens are split on single spaces; operators, whose words match without regard
				 // to case, and parentheses are copied into the rebuilt string with no connection.
				 StringTokenizer st = new StringTokenizer(strExpIds, " ");
				 while (st.hasMoreTokens()) {
					 token = st.nextToken();
					 
					 if(token.equalsIgnoreCase("AND")||token.equalsIgnoreCase("OR")||token.equalsIgnoreCase("NOT")||token.equals("(")||token.equals(")"))
					 {
						 if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
						 {
							 leftExpValues = leftExpValues.append(token).append(" ");
						 } 
						 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
						 {
							 rightExpValues = rightExpValues.append(token).append(" ");
						 }
					 }
					 else
					 {
						 // A token whose id (after its B/R prefix on the right side) is not an
						 // existing business object is taken to be a connection id and is linked
						 // to the rule through connectObject. Otherwise the rule is connected to
						 // the object directly.
						 String strBusId = strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION) ? token.substring(1) : token;
						 Boolean isBusIdValue = false;
						 DomainObject tempDomObj = new DomainObject(strBusId);
						 // Left tokens are checked as given and right tokens without their prefix:
						 // for Rp6 the id p6 is checked, and if no object has it the connection
						 // branch runs and Rp6 is kept unchanged.
						 if(!tempDomObj.exists(context))
							 isBusIdValue = true;
						 if(isBusIdValue)
						 {
							 ProductLineCommon exchangeObj = new ProductLineCommon(strBusId);
				             exchangeObj.connectObject(context, new RelationshipType(strRelType), strRuleObjectId, true, false);
				             
				             if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
							 {
								 leftExpValues = leftExpValues.append(token).append(" ");
							 } 
							 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							 {
								 rightExpValues = rightExpValues.append(token).append(" ");
							 }
						 }
						 else
						 {
							 // Object operands are connected from the rule object to the operand
							 // object.
							 DomainRelationship.connect(context, new DomainObject(strRuleObjectId), strRelType, new DomainObject(strBusId));
							 if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
							 {
								 leftExpValues = leftExpValues.append(token).append(" ");
							 } 
							 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							 {
								 rightExpValues = rightExpValues.append(token).append(" ");
							 }
						 }
					 }
				 }
			 }
			 // Both strings end with a space; a left side of p1 yields "p1 ", and a right side
			 // could read "( Bp5 OR Rp6 ) ".
			 String strLeftExp = leftExpValues.toString();
			 String strRightExp = rightExpValues.toString();
			 
			 DomainRelationship iRule = new DomainRelationship(leftExpRelId);
				// The comparison operator goes onto the left-expression relationship as its rule
				// type, which populateRuleExpressions later compares with Inclusion.
				iRule.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RULE_TYPE, strOperator);
				// The R prefix is added here because left tokens were stored bare, giving "Rp1 ",
				// the form setErrorMessage and getFeatureIdsFromExpression parse.
				doInclusionRule.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION, "R"+strLeftExp);
				doInclusionRule.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, strRightExp);
			
			 ContextUtil.commitTransaction(context);
		}
		
		catch (Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		 }
		 return strRuleObjectId;
    }
    
    
    public String editComplexInclusionRule(Context context, String strRuleObjectId, String ruleType, String ruleName, 
			String ruleOwner, String vault, String label, String ruleDesc, Map expressionData,Map optionMap,Map expressionMap) throws Exception{
    	try{
			 String rightExpObjectIds 			 = (String)expressionData.get("rightExpObjectIds");
			 String leftExpObjectIds 			 = (String)expressionData.get("leftExpObjectIds");
			 String oldRightExpId 				 = "";
			 String oldLeftExpId  				 = "";
			 
			 // A null, "null" or empty id creates a new rule object of ruleType from the given
			 // arguments; the old expression strings then stay empty, so every operand below
			 // counts as new.
			 if(strRuleObjectId == null || strRuleObjectId.equalsIgnoreCase("null") || strRuleObjectId.equals("") )
			 {
				//If rule doesnt exists, then create a new one
				 DomainObject strContext = DomainObject.newInstance(context,ruleType);
				 strContext.createObject(context, ruleType, ruleName, ruleOwner, vault,label);
					strRuleObjectId = strContext.getInfo(context, "id");
					
			 }
			 else
			 {
			
				//If rule details needs to be updated. 
				 oldRightExpId = (String)expressionData.get("OldREId");
				 oldLeftExpId = (String)expressionData.get("OldLEId");
			 }
			 
			 ContextUtil.startTransaction(context, true);
			 
			 //rename the rule name passed
			 DomainObject doRule = new DomainObject(strRuleObjectId);
				// The name changes only when ruleName is not null.
				if(ruleName != null)
				{
	    			doRule.setName(context,ruleName);
				}
			 //end
 			 //Get the RightExpRelId and LeftExpRelId based the expressionData
			 DomainObject doUpd = new DomainObject(strRuleObjectId);
			 StringBuffer leftExpValues 		 = new StringBuffer();
			 StringBuffer rightExpValues 		 = new StringBuffer();
			 HashMap relTypeMap  				 = null;
			 MapList relTypeMapList 			 = new MapList(2);
			 HashMap relTypeMapLeft 			 = new HashMap();
			 relTypeMapLeft.put("OldExpIds", oldLeftExpId);
			 relTypeMapLeft.put("NewExpIds", leftExpObjectIds);
			 relTypeMapLeft.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
			 HashMap relTypeMapRight 			 = new HashMap();
			 relTypeMapRight.put("OldExpIds", oldRightExpId);
			 relTypeMapRight.put("NewExpIds", rightExpObjectIds);
			 relTypeMapRight.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
			  
			 // The right side is handled before the left; each side builds its own old-operand
			 // list.
			 relTypeMapList.add(relTypeMapRight);
			 relTypeMapList.add(relTypeMapLeft);
		 	
			 for(int i =0; i<relTypeMapList.size(); i++)
			 {
				 relTypeMap = new HashMap();
				 relTypeMap = (HashMap)relTypeMapList.get(i);
				 String oldExpIds = (String)relTypeMap.get("OldExpIds");
				 String newExpIds = (String)relTypeMap.get("NewExpIds");
				 String strRelType = (String)relTypeMap.get("Relationshiptype");
				 String token = null;
				 StringTokenizer st;
				 RelationshipType relType = new RelationshipType(strRelType);
				 Boolean isBusIdValue = false;
				 StringList exoldRigLeftExpList = new StringList();
				 String oldexpressionId="";
				 // Old operands are collected with their first character stripped and operators
				 // skipped, so "( Bp1 OR Rp2 )" gives [p1, p2].
				 if(oldExpIds!=null)
				 {
					 st = new StringTokenizer(oldExpIds, " ");
					 while (st.hasMoreTokens()) {
						 token = st.nextToken();
						 if(token.equalsIgnoreCase("AND")||token.equalsIgnoreCase("OR")||token.equalsIgnoreCase("NOT")||token.equals("(")||token.equals(")")){
							 
						 }else{
							 oldexpressionId = token.substring(1);
							 exoldRigLeftExpList.add(oldexpressionId);
						 }
							 
					 }
				 }
				 if(newExpIds!=null){
					 st = new StringTokenizer(newExpIds, " ");
					 while (st.hasMoreTokens()) {
						 token = st.nextToken();
						 if(token.equalsIgnoreCase("AND")||token.equalsIgnoreCase("OR")||token.equalsIgnoreCase("NOT")||token.equals("(")||token.equals(")")){
							 if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
							 {
								 leftExpValues = leftExpValues.append(token).append(" ");
							 } 
							 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							 {
								 rightExpValues = rightExpValues.append(token).append(" ");
							 }
						 }else{
							 // Unlike creation, new tokens on both sides lose their first
							 // character, so left operands must carry a prefix here.
							 String strBusId = token.substring(1);
							 isBusIdValue = false;
			
							 DomainObject tempDomObj = new DomainObject(strBusId);
							 // An id that is not an existing object is taken as a connection; the
							 // stored prefix is recomputed from this check, not copied from the
							 // input token.
							 if(!tempDomObj.exists(context))
								 isBusIdValue = true;
				
							 if(!exoldRigLeftExpList.contains(strBusId))
							 {
								 // For both expression types this condition is just isBusIdValue:
								 // new connections are linked through connectObject and written
								 // with R, new objects are connected from the rule and written
								 // with B.
								 if((strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)&&isBusIdValue)||(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)&&isBusIdValue))
								 {
									ProductLineCommon exchangeObj = new ProductLineCommon(strBusId);
						        	exchangeObj.connectObject(context, relType, strRuleObjectId, true);
				
									if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
									{
										 leftExpValues = leftExpValues.append("R").append(strBusId).append(" ");
									} 
									else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
									{
										 rightExpValues = rightExpValues.append("R").append(strBusId).append(" ");
									}
								 }
								 else
								 {
									 DomainRelationship.connect(context,new DomainObject(strRuleObjectId),strRelType,new DomainObject(strBusId));
									 if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
									 {
										 leftExpValues = leftExpValues.append("B").append(strBusId).append(" ");
									 } 
									 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
									 {
										 rightExpValues = rightExpValues.append("B").append(strBusId).append(" ");
									 }
								 }
							 }
							 else
							 {
								 // A kept operand leaves the old list so the disconnect loop skips
								 // it, and is written again without a new connection. With old
								 // "Bp1 OR Rp2" and new "Bp1 OR Bp3", p1 is kept, p3 connected and
								 // p2 disconnected below.
								 exoldRigLeftExpList.remove(strBusId);
								 
								 if(strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)) 
								 {
									 if(isBusIdValue)
										 leftExpValues = leftExpValues.append("R").append(strBusId).append(" ");
									 else
										 leftExpValues = leftExpValues.append("B").append(strBusId).append(" ");
								 } 
								 else if (strRelType.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
								 {
									 if(isBusIdValue)
										 rightExpValues = rightExpValues.append("R").append(strBusId).append(" ");
									 else
										 rightExpValues = rightExpValues.append("B").append(strBusId).append(" ");
								 }
							 }
						 }
					 }
				 }
				 
				 StringBuffer sbTypes = new StringBuffer(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
				 sbTypes.append(",");
				 sbTypes.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
				 sbTypes.append(",");
				 sbTypes.append(ConfigurationConstants.TYPE_PRODUCTS);
				 StringList busSelects = new StringList(SELECT_PHYSICALID);
				 StringList relSelects = new StringList("id[connection]");

 	            	// disconnect the old expressions that are no longer part of the rule
	 	            	for(int j=0; j<exoldRigLeftExpList.size(); j++)
	  	        		{
 	            		
	  	        		    // Each id still in the old list was dropped from the expression;
	  	        		    // existence as an object decides how its relationships are found.
	  	        		    String oldRightLeftExp = (String)exoldRigLeftExpList.get(j);
	  	        		    isBusIdValue = false;
	  	        		    
		                	 DomainObject delDomObj = new DomainObject(oldRightLeftExp);
		                	 if(!delDomObj.exists(context))
		                		 isBusIdValue = true;
		                	 
		                	 String strIDValue = "";
		                	 StringList relIdsToDisconnect = new StringList();
		                     if(isBusIdValue)
		                     {
		                    	 // the old entry is a connection: collect the expression relationships pointing to it
		                    	 MapList relInfoList = new MapList();
		                    	 StringList relSelectList = new StringList();
		                    	 relSelectList.add("from[" + strRelType + "].id");
		                    	 relSelectList.add("from[" + strRelType + "].torel.physicalid");
		                    	 StringList multiValueSelects = new StringList();
		                    	 multiValueSelects.add("from[" + strRelType + "].id");
		                    	 multiValueSelects.add("from[" + strRelType + "].torel.physicalid");
		                    	 // Reads, as lists, every relationship of this expression type
		                    	 // from the rule and the physical id of the connection each points
		                    	 // to.
		                    	 Map relInfoMap = doUpd.getInfo(context, relSelectList, multiValueSelects);
		                    	 StringList expRelIds = (StringList)relInfoMap.get("from[" + strRelType + "].id");
		                    	 // One batch call gives torel.physicalid per relationship, taken
		                    	 // in the same order as expRelIds; relationships whose target
		                    	 // matches the old operand are collected.
		                    	 MapList expTorelInfo = DomainRelationship.getInfo(context, Arrays.copyOf(expRelIds.toArray(), expRelIds.size(), String[].class), new StringList("torel.physicalid"));
		                    	 for(int n=0;n<expRelIds.size();n++)
		                    	 {
		                    		 if(oldRightLeftExp.equals(((Map)expTorelInfo.get(n)).get("torel.physicalid")))
		                    		 {
		                    			 Map relMap = new HashMap();
		                    			 relMap.put("RelInfo", strRelType);
		                    			 relMap.put("physicalid", expRelIds.get(n));
		                    			 relInfoList.add(relMap);
		                    		 }
		                    	 }
		                    	 for(int n=0;n<relInfoList.size();n++)
		                    	 {
		                    		 Object relIdValue = ((Map)relInfoList.get(n)).get("physicalid");
		                    		 if(relIdValue instanceof List)
		                    		 {
		                    			 relIdsToDisconnect = (StringList)relIdValue;
		                    		 }
		                    		 else if(relIdValue instanceof String)
		                    		 {
		                    			 relIdsToDisconnect.add((String)relIdValue);
		                    		 }
		                    	 }
		                     }
		                     else
		                     {
		                    	 // Object operands are found among related objects of the filtered
		                    	 // types, matched on physical id; when several rows match, the
		                    	 // last one's connection id is used.
		                    	 String strWhere = "physicalid==" + oldRightLeftExp;
		                    	 MapList objectList = doUpd.getRelatedObjects(context, strRelType, sbTypes.toString(), busSelects, relSelects, false, true, (short) 1, strWhere, "", 0);
		                    	 for(int n=0;n<objectList.size();n++)
		                    	 {
		                    		 strIDValue = (String)((Map)objectList.get(n)).get("id[connection]");
		                    	 }
		                    	 relIdsToDisconnect.add(strIDValue);
		                     }
		                     for(int n=0;n<relIdsToDisconnect.size();n++)
		                     {
		                    	 DomainRelationship.disconnect(context, (String)relIdsToDisconnect.get(n));
		                     }
	  	        	}
			 }
			 
			 // The rebuilt strings carry the prefix chosen above on both sides, so the left
			 // attribute is stored as built, with no extra R as at creation.
			 String leftExpressionVal = leftExpValues.toString();
			 String rightExpressionVal = rightExpValues.toString();
			 String strOperator = (String)optionMap.get("Comparison Operator");
			 String relId = (String)expressionData.get("relId");
			 DomainRelationship drRel = new DomainRelationship(relId);
			 // The operator becomes the rule type on the relationship passed as relId in
			 // expressionData.
			 drRel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RULE_TYPE, strOperator);
			 
			 doUpd.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION, leftExpressionVal);
			 doUpd.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, rightExpressionVal);
			 ContextUtil.commitTransaction(context);
		}
		
		catch (Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		 }
    	
    	
    	return strRuleObjectId;
    	
    }

    public static Map getInactivePartRuleExpression(Context context, Map paramMap) throws Exception
    {
        Map mInfo = new HashMap();
        return mInfo;
    }

    /**
     * Method to get the complete rule expressions of the rule object
     * 
     * @return String, returns the complete rule expression
     * @exception Exception
     */

    public String getCompleteRuleExpression(Context context)  throws FrameworkException{
		try {
			// Delegates to RuleProcess with this rule and keeps the result in strRuleExpression;
			// failures are rethrown with their message.
			this.strRuleExpression = new RuleProcess().getCompleteRuleExpression(context,this);		
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage().toString());
		}
		return strRuleExpression;
	}
    
    public  Map formatExpressionForInclusionRule(Context context,String relID,String fromId,String toId,String checkBoxStatus) throws Exception
	{
    	// Builds the three values an editor needs for one picked item: actualValue is the prefixed
    	// physical id stored in expressions, displayValue comes from RuleProcess, and
    	// relationshipType names the structure kind.
    	Map mObjectMap = new HashMap();
    	StringBuffer strActualValueSB 	= new StringBuffer(100);
		StringBuffer strDisplayValueSB 	= new StringBuffer(100);
		StringList slobjSelectable = new StringList(6);
		slobjSelectable.addElement("id");
		slobjSelectable.addElement("name");
		slobjSelectable.addElement("type");
		slobjSelectable.addElement("revision");
		slobjSelectable.addElement(SELECT_PHYSICALID);
		slobjSelectable.addElement("id");
		slobjSelectable.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		slobjSelectable.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		
		// Its physical id backs a B operand, and its type picks the structure kind when no
		// relationship is given.
		DomainObject domObject = DomainObject.newInstance(context,toId);
		Map objectDetails = domObject.getInfo(context,slobjSelectable);
		String relationshipType = "";
		String currentContainerType  ="";
		String strLeftExpPhysId = "";
		
		String typeTo= (String)objectDetails.get("type");
		String strObjId = (String)objectDetails.get(SELECT_PHYSICALID);
		Hashtable htRelationShipInfo = new Hashtable();
		// The relationship is read only when both fromId and relID are given; getRelationshipData
		// returns lists, so the first type value is taken.
		if((fromId!=null && !fromId.trim().isEmpty())&&(relID!=null && !relID.trim().isEmpty()))
		{
			StringList objectSelectable = new StringList(5);
			objectSelectable.addElement("id[connection]");
			objectSelectable.addElement("from.id[connection]");
			objectSelectable.addElement("from.type");
			objectSelectable.addElement("to.id[connection]");
			objectSelectable.addElement("to.type");
			objectSelectable.addElement("type[connection]");
			objectSelectable.addElement(SELECT_PHYSICALID);
			
			DomainRelationship relObject = new DomainRelationship(relID);
			htRelationShipInfo = relObject.getRelationshipData(context,objectSelectable);
		
		 if(mxType.isOfParentType(context, currentContainerType, ConfigurationConstants.TYPE_PRODUCT_LINE) || mxType.isOfParentType(context, currentContainerType, ConfigurationConstants.TYPE_MODEL) )
		 {
			StringList sList =(StringList)htRelationShipInfo.get("type[connection]");	
			relationshipType = (String)sList.get(0);
		 }
		 else
		 {
			StringList sList =(StringList)htRelationShipInfo.get("type[connection]");	
			relationshipType = (String)sList.get(0);
		 }
		}
		// A status of true, in any case, with fromId and relID gives the connection form: display
		// text from both ends and actualValue R plus the connection's physical id, e.g. Rp7.
		// Otherwise, and for false, it is B plus the to object's physical id; any other status
		// leaves both empty.
		if((checkBoxStatus!=null && !checkBoxStatus.equalsIgnoreCase("null") && !checkBoxStatus.isEmpty()) && checkBoxStatus.equalsIgnoreCase("true"))
		{
			if((fromId!=null && !fromId.trim().isEmpty()) && (relID!=null && !relID.trim().isEmpty()))
			{
				DomainObject doFromObject = DomainObject.newInstance(context, fromId);
				Map mFromObjectInfo = doFromObject.getInfo(context,slobjSelectable);
				StringList sList =(StringList)htRelationShipInfo.get(SELECT_PHYSICALID);	
				strLeftExpPhysId = (String)sList.get(0);
				String fromObjectType = (String)mFromObjectInfo.get("type");
				strDisplayValueSB = RuleProcess.getDisplayExpression(context,mFromObjectInfo, objectDetails);
				strActualValueSB.append("R"+strLeftExpPhysId);				
			}else
			{
				strDisplayValueSB = RuleProcess.getDisplayExpression(context,objectDetails,null);
				strActualValueSB.append("B"+strObjId);
			}
		}else if((checkBoxStatus!=null && !checkBoxStatus.equalsIgnoreCase("null") && !checkBoxStatus.isEmpty()) && checkBoxStatus.equalsIgnoreCase("false"))
		{
			strDisplayValueSB = RuleProcess.getDisplayExpression(context,objectDetails,null);
			strActualValueSB.append("B"+strObjId);		
		}
    	
		// With a relID, the type read above becomes a symbolic name only if it is a kind of
		// configuration or logical structures, else stays as read; without one, the to object's
		// type decides, and types outside the three listed leave it empty.
		if((relID!=null && !relID.trim().isEmpty()) && !relID.equalsIgnoreCase(""))
		{
		  if(ProductLineCommon.isKindOfRel(context, relationshipType,ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES ))
		  {
			  relationshipType = "relationship_CONFIGURATIONSTRUCTURES";
		  }
		  else if(ProductLineCommon.isKindOfRel(context, relationshipType,ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES ))
		  {
			  relationshipType = "relationship_LOGICALSTRUCTURES";
		  }
		}
		else if(mxType.isOfParentType(context, typeTo, ConfigurationConstants.TYPE_PRODUCTS))
		{
			relationshipType = "relationship_LOGICALSTRUCTURES";
		}
		else if(mxType.isOfParentType(context, typeTo, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
		{
			relationshipType = "relationship_CONFIGURATIONSTRUCTURES";
		}
		else if(mxType.isOfParentType(context, typeTo, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
		{
			relationshipType = "relationship_LOGICALSTRUCTURES";
		}
		mObjectMap.put(RELATIONSHIP_TYPE, relationshipType);
		mObjectMap.put(DISPLAY_VALUE, strDisplayValueSB.toString());
		mObjectMap.put(ACTUAL_VALUE, strActualValueSB.toString());		
		return mObjectMap;
	}
    /**
	* @throws FrameworkException
	* @see com.calnera.apps.configuration.Rule#isExclusionRule()
	*/
	public boolean isExclusionRule(Context context) throws FrameworkException {
		// False before populateRuleExpressions runs, since _isInclusion starts true.
		return !_isInclusion;
	}
	
    public static String getIRI18Expression(Context context, String sTo, String sFrom,String strOpTypeKey) throws FrameworkException
    {
    	String sReturn = "";
    	try
    	{
    		// Arguments go in as sTo then sFrom; keys other than Inclusion or Exclusion, compared
    		// without case, return an empty string.
    		String 		sArgs[] 		= { sTo, sFrom };
    		String libName = "emxConfigurationStringResource";
    		if (strOpTypeKey.equalsIgnoreCase("Inclusion"))
    			sReturn = MessageUtil.getMessage(context, null,"emxProduct.Label.IRIncludeIfSelected", sArgs, null, context.getLocale(), libName);
    		else if (strOpTypeKey.equalsIgnoreCase("Exclusion"))
    			sReturn = MessageUtil.getMessage(context, null,"emxProduct.Label.IRExcludeIfSelected", sArgs, null,context.getLocale(), libName);
    	}
    	catch(Exception exp)
    	{
    		throw new FrameworkException(exp.getMessage());
    	}
    	return sReturn;
    }
    
    /**
     * Method to get the Auto Selection message of the InclusionRule 
     * 
     * @return String
     */
    public String getAutoSelectionMessage(Context context)
    {
    	// Filled by setErrorMessage for inclusion rules only; otherwise empty.
    	return  strAutoSelectionMessage;
    }
    
    public static String getInclusionRuleLink(Context context, Map thisMap) throws Exception
    {
    	String strAnchor="";
    	String ruleId	   = "";
    	String parentID    = "";
    	String rowLevel = "";
    	String operator = "create";
    	String strRuleSettingsDisplayName="";
    	int iChooseOption = -1;
    	String strRuleName = "InclusionRule";
    	
        String language = context.getSession().getLanguage();
        
    	parentID = (String) thisMap.get("objectId");
        rowLevel = (String) thisMap.get("id[level]");
    	// If a left-expression relationship pointing at this row comes from an inclusion rule, the
    	// link opens in edit mode and that index picks the rule id from the parallel from.id list.
    	StringList stlFromList = ConfigurationUtil.convertObjToStringList(context, thisMap.get("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.type"));
		if(stlFromList != null && stlFromList.contains(ConfigurationConstants.TYPE_INCLUSION_RULE))
    	{
    		iChooseOption = stlFromList.indexOf(ConfigurationConstants.TYPE_INCLUSION_RULE);
    		operator = "edit";
    	}
    	
		if(iChooseOption!=-1)
		{
			StringList stlFromIDList = ConfigurationUtil.convertObjToStringList(context, thisMap.get("tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from.id"));
			ruleId =(String)stlFromIDList.get(iChooseOption);
		}
		
		StringBuffer sbLinkPrefix = new StringBuffer(260);
		// A JavaScript link opens the rule dialog in a popup and submits to the edit post-process
		// page with the same mode and rule type; map values go into the URL as they are.
		sbLinkPrefix.append("<c>");
		sbLinkPrefix.append("<a href=\"JavaScript:emxTableColumnLinkClick('../configuration/CreateRuleDialog.jsp?rowLevel="+rowLevel+"&amp;modetype="+operator+"&amp;commandName=FTRInclusionRuleSettings&amp;ruleType="+strRuleName+"&amp;SuiteDirectory=configuration&amp;hyperLinkCheck=yes");
		sbLinkPrefix.append("&amp;submitURL=");
		sbLinkPrefix.append("../configuration/InclusionRuleEditPostProcess.jsp?mode=").append(operator).append("&amp;ruleType=").append(strRuleName);
		strAnchor = "', '800', '700', 'true', 'popup', '','','false','Large')\"";

		sbLinkPrefix.append("&amp;parentOID=").append(parentID).append("&amp;objectId=");
		String objectId = (String)thisMap.get("id");
		String ruleRelId	   = "";
		ruleRelId = (String)thisMap.get("id[connection]");
		String strRulesTypeValue = "";
		strRuleSettingsDisplayName = "emxFramework.Range.Rule_Type.";
		// The rule type comes from the row's connection; without one, the property key is the bare
		// prefix.
		if((ruleRelId!=null && !"".equals(ruleRelId) && !"null".equals(ruleRelId)))
		{
			DomainRelationship domRel = new DomainRelationship(ruleRelId);
			Hashtable htRel = new Hashtable();
			StringList slRuleTypeSelect = new StringList(2);
			slRuleTypeSelect.add("attribute["+ConfigurationConstants.ATTRIBUTE_RULE_TYPE+"]");
			htRel = domRel.getRelationshipData(context,slRuleTypeSelect);
			// Read under SELECT_RULE_TYPE, which must be the same text as the select built above.
			StringList stlRuleType = (StringList)htRel.get(ConfigurationConstants.SELECT_RULE_TYPE);
			strRulesTypeValue = (String)stlRuleType.get(0);
		}
		StringBuffer sbUrl = new StringBuffer();
		sbUrl.append(sbLinkPrefix.toString()).append(objectId).append("&amp;relId=").append(ruleRelId).append("&amp;ruleId=").append(ruleId);
		String strRulesType = "";
		String strRuleSetting=EnoviaResourceBundle.getProperty(context,"Framework",strRuleSettingsDisplayName+strRulesTypeValue.toString(),language);
	    strRulesType = strRuleSetting.toString();	    
	    // The localized rule type serves as both the link title and its text.
	    sbUrl.append(strAnchor).append(" TITLE=").append("\"" + strRulesType + "\"").append(">").append(strRuleSetting).append("</a></c>");
		return sbUrl.toString();
	
    }
    
    public static boolean isFeatureinFrozenState(Context context, String objRelID) throws FrameworkException
    {
    	// Reads the connection's from side and asks ConfigurationUtil whether it is frozen; with
    	// several rows the last result wins, and any exception is rethrown as a
    	// FrameworkException.
    	boolean bStatus=false;
    	try
    	{
    		String[] sObjectId= new String[1];
    		sObjectId[0]=objRelID;
    		StringList stlSelect = new StringList();
    		stlSelect.add("from.id[connection]");
    		MapList mlObject = DomainRelationship.getInfo(context, sObjectId, stlSelect);
    		for(int i=0;i<mlObject.size();i++)
    		{
    			Map mList = (Map)mlObject.get(i);
    			String sId = (String)mList.get("from.id[connection]");
    			ConfigurationUtil cnfgUtil = new ConfigurationUtil();
    			bStatus = cnfgUtil.isFrozenState(context, sId);
    		}
    		return bStatus;
    	}
    	catch (Exception exp)
    	{
    		throw new FrameworkException(exp.getMessage());
    	}
    }
    
    /** This Method puts the given values under one key into the maps of a maplist
	 * 
	 * @param sName
	 * @param slValues
	 * @param maplList
	 * @throws FrameworkException
	 */
	private static void createValueMapList(String sName, StringList slValues, MapList maplList) 
		throws FrameworkException
	{
		try{
		// With existing maps, value i goes into map i, which must be a HashMap and exist for every
		// value; nulls are skipped. With an empty list each non-null value gets a new map, so [a,
		// null, b] gives two maps, a and b, and positions shift.
		if(maplList.size() > 0)
		{
			for (int i = 0; i < slValues.size(); i++)
			{
				HashMap objProp = (HashMap) maplList.get(i);
				Object strProp = slValues.get(i);
				if(strProp != null )
					objProp.put(sName,(String) strProp);
			}
		}
		else
		{
			for (int i = 0; i < slValues.size(); i++)
			{
				Object strProp = slValues.get(i);
				if(strProp != null )
				{
					Map propMap = new HashMap();
					propMap.put(sName, (String) strProp);
					maplList.add(propMap);
				}
			}				
		}
		}catch (Exception e)
		{
			e.getStackTrace();
			throw new FrameworkException(e.getMessage());
		}	
	}

	/**
	* @throws FrameworkException
	* @see com.calnera.apps.configuration.Rule#getLeftExpression()
	*/
	public String getLeftExpression() throws FrameworkException {
		// Empty until populateRuleExpressions loads the attribute.
		return _leftExpression;
	}

	/**
	* @throws FrameworkException
	* @see com.calnera.apps.configuration.Rule#getRightExpression()
	*/
	public String getRightExpression() throws FrameworkException {
		return _rightExpression;
	}

	/**
	* @throws FrameworkException
	* @see com.calnera.apps.configuration.Rule#getOperator()
	*/
	public String getOperator() throws FrameworkException {
		// No operator is kept on this object; the comparison operator is stored as the rule type
		// of the left-expression relationship.
		return "";
	}   
    
    public String toString()
    {
    	return getRuleName();
    }
    
    public boolean equals(Object otherRule)
    {
    	boolean sameRule = false;
    	// Any Rule with the same rule id is equal, whatever its class; null and non-Rule objects
    	// are not.
    	if((otherRule != null) && (otherRule instanceof Rule)) {
    		sameRule = getRuleId().equals(((Rule)otherRule).getRuleId());
    	}
    	return sameRule;
    }

    }
