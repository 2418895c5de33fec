/*
 * Represents one boolean compatibility rule and checks its left and right expressions against the
 * features selected in a product configuration. The result is a map that reports a conflict,
 * right-side ids to auto-select, or a removal of conflicting options. Expressions are
 * space-separated tokens. Each operand is a physical id with a B (object) or R (relationship)
 * prefix, and operands are joined by AND, OR, NOT and parentheses. populateRuleExpressions fills
 * the expression text that evaluate reads, and evaluate caches physical-id lookups in per-side
 * maps kept on the instance. Static and instance helpers also create, edit, disconnect and delete
 * rule objects and their expression connections inside database transactions.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BooleanCompatibilityRule implements Rule {

	/**
	 * Returned unchanged by both getRuleType and toString.
	 */
	private String strRuleType = "BooleanCompatibilityRule";
	private boolean bRuleExpressionNotInPS = false;
	private String strOwner;
	private String strRuleExpression;
	private static final String STR_TRUE = "TRUE";
	private static final String STR_FALSE= "FALSE";
	private static final String STR_OPEN_BRACKET= "[";
	private static final String STR_CLOSE_BRACKET= "]";
	private static final String STR_AND= "AND";
	private static final String STR_OR= "OR";
	private static final String STR_NOT= "NOT";

	private String strOperator = null;
	private String strErrorMessage = null;
	private String strRuleId = null;
	private String strRuleName = null;
	/**
	 * Both constructors start this list empty, and getRuleEvaluationMembersList hands callers the
	 * live list.
	 */
	private List lstRuleEvaluationMembers;
	private boolean bIsValid = true;
	public static final String SELECT_PHYSICALID = "physicalid";
	/** The character for space.  */
	protected static final String SPACE   = " ";

	/**
	 * Options registered through addConflictingOption; each non-conflicting outcome of evaluate
	 * returns a copy of this list under "Remove Conflict".
	 */
	private StringList _conflictingOptionsList = new StringList();
	/**
	 * Raw expression text read from the rule's attributes by populateRuleExpressions; it stays
	 * empty until that method runs.
	 */
	String _leftExpression = "";
	String _rightExpression ="";
	/**
	 * Physical id to object or connection id, one map per side; getFeatureIdsFromExpression fills
	 * it only while it is empty, so later evaluate calls reuse the first lookup.
	 */
	Map _leftPhysIdMap = new HashMap();
	Map _rightPhysIdMap = new HashMap();


	
	BooleanCompatibilityRule() {
		bRuleExpressionNotInPS = false;
		lstRuleEvaluationMembers = new ArrayList();
	}

	/**
	 * Reads the keys "id" and "name" and the attribute selects for the comparison operator and
	 * error message; a missing key leaves its field null, and evaluate needs a non-null operator.
	 */
	public BooleanCompatibilityRule(Map rulesMap) {

		bRuleExpressionNotInPS = false;
		lstRuleEvaluationMembers = new ArrayList();
		this.strRuleId   = (String) rulesMap.get("id");
		this.strRuleName = (String) rulesMap.get("name");
		this.strOperator = (String) rulesMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR+"]");	
		this.strErrorMessage = (String) rulesMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE+"]");
	}

	public String getOperator(){
		return strOperator;
	}

	public String getErrorMessage(Context context) throws FrameworkException {
		return strErrorMessage;
	}
	public void setRuleOwner(String strRuleOwner) {	
		this.strOwner = strRuleOwner;
	}

	public String getRuleOwner() {
		return strOwner;
	}
	public String getError() {
		return strErrorMessage;
	}

	public String getRuleType() {
		return strRuleType;
	}
	public String getRuleId() {
		return strRuleId;
	}
	public String getRuleName() {
		return strRuleName;
	}
	
	public boolean isValid() {
		return bIsValid;
	}

	public boolean isNotInPS() {
		return bRuleExpressionNotInPS;
	}

	public List getRuleEvaluationMembersList() {
		return lstRuleEvaluationMembers;
	}

	/**
	 * Fetches owner and both expression attributes in one getInfo call; strRuleId must already be
	 * set, through the Map constructor or createBCR.
	 */
	public void populateRuleExpressions(Context context) throws Exception {
		DomainObject domRuleObject = new DomainObject(strRuleId);
		StringList selectable = new StringList();
		selectable.add("owner");
		selectable.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
		selectable.add(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);

		Map objectExpressions = domRuleObject.getInfo(context, selectable);
		strOwner = (String)objectExpressions.get("owner");
		setRuleOwner(strOwner);

		_leftExpression  = (String)objectExpressions.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
	    _rightExpression = (String)objectExpressions.get(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
	}

	
	/**
	 * One MQL print returns four selects (left to.id and torel.id, then right to.id and torel.id)
	 * joined by "|". StringTokenizer skips empty fields, so when a select is empty the flat vector
	 * no longer shows which select each value came from.
	 */
	public Vector getExpressionIds(Context context) throws FrameworkException{
		String str_dim = "|";
		String command = "print bus $1 select $2 $3 $4 $5 dump $6";
		StringBuffer sbLeftExpIds = new StringBuffer();
		StringBuffer sbLeftExpConnIds = new StringBuffer();
		StringBuffer sbRightExpIds = new StringBuffer();
		StringBuffer sbRightExpConnIds = new StringBuffer();
		
		sbLeftExpIds.append("from[").append(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION).append("].to.id");    
		sbLeftExpConnIds.append("from[").append(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION).append("].torel.id");
		sbRightExpIds.append("from[").append(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION).append("].to.id");    
		sbRightExpConnIds.append("from[").append(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION).append("].torel.id");
		
		String mqlResult = MqlUtil.mqlCommand(context,command, new String[]{this.strRuleId,sbLeftExpIds.toString(),sbLeftExpConnIds.toString(),sbRightExpIds.toString(),sbRightExpConnIds.toString(),str_dim});

		StringTokenizer stringTkn = new StringTokenizer(mqlResult,str_dim);
		Vector allExpressionIds = new Vector();

		while(stringTkn.hasMoreTokens())
		{
			allExpressionIds.add(stringTkn.nextToken());
		}
		return allExpressionIds;

	}
	
	/**
	 * The two getFeatureIdsFromExpression calls run first because they fill the physical-id maps
	 * that calculateExpression then reads. The returned map always has "IsValid" (Boolean) when an
	 * operator matches. It also has either "Conflict" with the ids to blame, optionally "Auto
	 * Select" with right-side ids, or "Remove Conflict" with a copy of the registered options.
	 */
	public Map evaluate(Context context,Vector selectedFeatureList,ProductConfiguration productConfiguration) throws MatrixException {
		
		Map conflictList 			= new HashMap();
			List leftFeatureIdsList=getFeatureIdsFromExpression(context, _leftExpression,_leftPhysIdMap);
			List rightFeatureIdsList=getFeatureIdsFromExpression(context, _rightExpression,_rightPhysIdMap);
			boolean leftExpressionVal=calculateExpression(context,_leftExpression,selectedFeatureList,_leftPhysIdMap);
			boolean rightExpressionVal=calculateExpression(context,_rightExpression,selectedFeatureList,_rightPhysIdMap);
						// The operator must match one of the three strings exactly. Any other
						// value leaves 0, no case runs, and an empty map is returned; a null
						// operator throws NullPointerException at the first equals.
						int operatorType = 0;
			String compatible  = "Co-Dependent";
			String requires = "Requires";
			String incompatible = "Incompatible";

			if (strOperator.equals(compatible)) { 
				operatorType = 1;
			}
			else if (strOperator.equals(requires)) { 
				operatorType = 2;
			}
			else if (strOperator.equals(incompatible)) { 
				operatorType = 3;
			}  

			switch (operatorType) {
			// Co-Dependent: either side true without the other is a conflict. For example, left
			// TRUE and right FALSE reports the left ids as "Conflict". The right ids go under
			// "Auto Select" as well when the right expression qualifies.
			case 1:
				if(leftExpressionVal && !rightExpressionVal){
					if(canAutoSelect(_rightExpression)){
						conflictList.put("Auto Select", rightFeatureIdsList);
					}
					conflictList.put("Conflict", leftFeatureIdsList);
					conflictList.put("IsValid", false);
				} else if(!leftExpressionVal && rightExpressionVal){
					conflictList.put("Conflict", rightFeatureIdsList);
					conflictList.put("IsValid", false);
				} else {
					StringList str1 = new StringList();
					str1.addAll(_conflictingOptionsList);
					conflictList.put("Remove Conflict" , str1);
					conflictList.put("IsValid", true);
				}
				break;
			// Requires: only left TRUE with right FALSE conflicts; right TRUE alone, or both
			// FALSE, is valid.
			case 2:
				if(leftExpressionVal && !rightExpressionVal){
					if(canAutoSelect(_rightExpression)){
						conflictList.put("Auto Select", rightFeatureIdsList);
					}
					conflictList.put("Conflict", leftFeatureIdsList);
					conflictList.put("IsValid", false);
				} else {
					StringList str1 = new StringList();
					str1.addAll(_conflictingOptionsList);
					conflictList.put("Remove Conflict" , str1);
					conflictList.put("IsValid", true);
				}

				break;
			// Incompatible: only both sides TRUE conflicts, and the reported list is every left id
			// followed by every right id.
			case 3:
				if(leftExpressionVal && rightExpressionVal){
					StringList str1 = new StringList();
					for(int i = 0; i < leftFeatureIdsList.size(); i++){
						str1.add((String)leftFeatureIdsList.get(i));
					}
					for(int i = 0; i < rightFeatureIdsList.size(); i++){
						str1.add((String)rightFeatureIdsList.get(i));
					}
					conflictList.put("Conflict", str1);
					conflictList.put("IsValid", false);
				} else{
					StringList str1 = new StringList();
					str1.addAll(_conflictingOptionsList);
					conflictList.put("Remove Conflict" , str1);
					conflictList.put("IsValid", true);
				}
			}
		return conflictList;
		
	}

	

	/**
	 * Returns true only when none of the substrings "OR", "NOT", "[" or "]" appear. For example,
	 * "B1 AND B2" gives true and "B1 OR B2" gives false. Parentheses are not checked, and the test
	 * is on raw substrings, so an operand containing those letters also yields false.
	 */
	boolean canAutoSelect(String rightExpression){
		
		if(rightExpression.indexOf("OR") == -1 && rightExpression.indexOf("NOT") == -1 && rightExpression.indexOf("[") == -1 && rightExpression.indexOf("]") == -1){
			return true;
		}
		return false;

	}
	public String toString() {
		return strRuleType;
	}

	/**
	 * Operator words and parentheses become commas, so "B1 AND ( R2 )" splits into B1 and R2. A
	 * first pass strips the prefixes so the ids can be resolved in at most two batched getInfo
	 * calls, one for objects and one for relationships, and only when the map is empty. A second
	 * pass maps every operand through the map, so an operand with no entry adds null.
	 */
	private Vector getFeatureIdsFromExpression(Context context,String expressionValue,Map physIdIdMap) throws FrameworkException{
		Vector featureIds=new Vector();
		expressionValue=expressionValue.replace('(',',');
		expressionValue=expressionValue.replace(')',',');

		expressionValue=expressionValue.replaceAll("AND", ",");
		expressionValue=expressionValue.replaceAll("OR",  ",");
		expressionValue=expressionValue.replaceAll("NOT", ",");
		StringTokenizer strTknr = new StringTokenizer(expressionValue,",");

		StringList busIdStrList=new StringList();		
		StringList relIdStrList=new StringList();
		
		while(strTknr.hasMoreTokens()) {
			String strSym = strTknr.nextToken().trim();
			if(strSym.startsWith("B")) {
				strSym = strSym.replaceFirst("B", "");
				busIdStrList.add(strSym);				
			}
			if(strSym.startsWith("R")) {
				strSym = strSym.replaceFirst("R", "");
				relIdStrList.add(strSym);
			}
				
		}
	
		// A null map is replaced by a local map that serves this call only; it is not stored back
		// into the field.
		if(physIdIdMap==null||physIdIdMap.isEmpty()){
			if(physIdIdMap==null) {
				physIdIdMap = new HashMap();
			}
			StringList select = new StringList();
			select.add("id");
			select.add(SELECT_PHYSICALID);
			
			Map objectsMap = new HashMap();
			String objectId = "";
			String objectPhysicalId = "";
			String[] busIdsArr = Arrays.copyOf(busIdStrList.toArray(), busIdStrList.size(), String[].class);
			String[] relIdsArr = Arrays.copyOf(relIdStrList.toArray(), relIdStrList.size(), String[].class);

		
			if(!busIdStrList.isEmpty()){
				MapList busMapList = DomainObject.getInfo(context, busIdsArr, select);
				for(int i=0;i<busMapList.size();i++){
					objectsMap=(Map)busMapList.get(i);
					objectId = (String)objectsMap.get("id");
					objectPhysicalId = (String)objectsMap.get(SELECT_PHYSICALID);

					// Rows whose id or physical id is blank are left out of the map, so their
					// operands later resolve to null.
					if(!objectPhysicalId.trim().isEmpty()&&!objectId.trim().isEmpty()){
						physIdIdMap.put(objectPhysicalId,objectId);
					}
				}
			}
			
			if(!relIdStrList.isEmpty()){
				MapList relMapList = DomainRelationship.getInfo(context, relIdsArr, select);
				for(int i=0;i<relMapList.size();i++){
					objectsMap=(Map)relMapList.get(i);
					objectId = (String)objectsMap.get("id");
					objectPhysicalId = (String)objectsMap.get(SELECT_PHYSICALID);

					if(!objectPhysicalId.trim().isEmpty()&&!objectId.trim().isEmpty()){
						physIdIdMap.put(objectPhysicalId,objectId);
					}
				}
			}		
		}
		
		
		// Re-tokenizes the comma text; each token drops its first character, the B or R prefix, to
		// form the map key.
		strTknr = new StringTokenizer(expressionValue,",");
		while(strTknr.hasMoreTokens()) {
			String strSym = strTknr.nextToken().trim();
			if(!strSym.isEmpty()){
				featureIds.add((String)physIdIdMap.get((strSym.substring(1))));
				
			}
		}
		return featureIds;
	}

	/**
	 * Uses the same comma split as getFeatureIdsFromExpression but keeps the prefix.
	 * calculateExpression needs the exact operand text to substitute back into the expression.
	 */
	private Vector getFeaturePhysicalIdsFromExpression(Context context,String expressionValue){
		expressionValue=expressionValue.replace('(',',');
		expressionValue=expressionValue.replace(')',',');

		expressionValue=expressionValue.replaceAll("AND", ",");
		expressionValue=expressionValue.replaceAll("OR",  ",");
		expressionValue=expressionValue.replaceAll("NOT", ",");

		Vector featureIdsList = new Vector();
		
		StringTokenizer strTknr = new StringTokenizer(expressionValue,",");
		while(strTknr.hasMoreTokens()) {
			String strSym = strTknr.nextToken().trim();
			if(!strSym.isEmpty()){
				featureIdsList.addElement(strSym);
			}
		}
		return featureIdsList;

	}

	/**
	 * Rewrites each operand as TRUE or FALSE according to selection, then asks the database to
	 * evaluate the resulting boolean text against the rule object. For example, "B1 AND ( R2 OR B3
	 * )" with B1 and R2 selected becomes "TRUE AND ( TRUE OR FALSE )", which yields true.
	 */
	private boolean calculateExpression(Context context, String expressionValue,Vector selectedFeatureId,Map physIdIdMap)throws MatrixException {
		String expressionValueCopy = expressionValue;
		Vector featuresAssociatedToPLASVector = getFeaturePhysicalIdsFromExpression(context,expressionValue);		
		Vector selectedFeatureIdsVector = getIdsFromSelectedOptions(selectedFeatureId);
		Vector selectedRelIdsVector = getRelIdsFromSelectedOptions(selectedFeatureId);
		
		String featureId = "";
		for(int i = 0; i < featuresAssociatedToPLASVector.size(); i++) {
			String strPara = (String)featuresAssociatedToPLASVector.elementAt(i);
			// The map is normally filled by evaluate's earlier call. The per-operand MQL print
			// runs only while the map is still empty, printing a bus for a B prefix and a
			// connection for anything else.
			if(physIdIdMap!=null&&!physIdIdMap.isEmpty()){
			
				featureId=(String)physIdIdMap.get((strPara.substring(1)));
			}
			else{
			
				String strType = "";
				String strCommand = "";
				if(strPara.startsWith("B")) {
					strType="bus";
					strCommand = "print "+strType+" $1 select $2 dump $3";
					
				} else {
					strType="connection";
					strCommand = "print "+strType+" $1 select $2 dump $3";
					
				}
				
				 featureId = MqlUtil.mqlCommand(context,strCommand, new String[]{strPara.substring(1).trim(),"id","|"});
			}
			// An operand counts as selected when its resolved id equals any selected feature's
			// object id or relationship id.
			if(selectedFeatureIdsVector.contains(featureId) || selectedRelIdsVector.contains(featureId)) {
				// replaceAll rewrites every occurrence of the operand in the copy, so a repeated
				// operand is handled on its first pass.
				expressionValueCopy = expressionValueCopy.replaceAll(strPara, STR_TRUE);
				expressionValueCopy = expressionValueCopy.replaceAll(strPara, STR_TRUE);
			}
			else {
				expressionValueCopy = expressionValueCopy.replaceAll(strPara, STR_FALSE);
				expressionValueCopy = expressionValueCopy.replaceAll(strPara, STR_FALSE);
			}
		}
		String strResult = null;
		strResult = MqlUtil.mqlCommand(context,"evaluate expression $1 on bus $2",true,new String[]{expressionValueCopy,this.strRuleId});
		// Only the exact text "TRUE", after trimming, counts as true; any other reply is false.
		if((strResult.trim()).equals("TRUE"))
			return true;
		return false;
	}

	/**
	 * Each element must be an IProductConfigurationFeature; any other element type throws
	 * ClassCastException.
	 */
	private Vector getIdsFromSelectedOptions(Vector selectedFeatureId) {
		Vector ids= new Vector();
		for(int i=0;i<selectedFeatureId.size();i++){
			ids.add(((IProductConfigurationFeature)selectedFeatureId.get(i)).getId());
		}
		return ids;
	}

	private Vector getRelIdsFromSelectedOptions(Vector selectedFeatureId) {
		Vector relids= new Vector();
		for(int i=0;i<selectedFeatureId.size();i++){
			relids.add(((IProductConfigurationFeature)selectedFeatureId.get(i)).getRelId());
		}
		return relids;
	}
	public String getFeatureListId(){
		return "";
	}

	public void sop(Object x) {
	}

	public boolean execute(Context context, Map programMap) throws Exception {
		return true;
	}
	public void addConflictingOption(String str){
		_conflictingOptionsList.add(str);
	}
	/**
	 * Removes a single occurrence, and only when present, so a duplicated option needs one call
	 * per copy.
	 */
	public void removeConflictingOption(String str){
		if(_conflictingOptionsList.contains(str)){
			_conflictingOptionsList.remove(str);
		}
	}
	
	/**
	 * Creates the rule object, connects every operand of both expressions to it, writes both
	 * expression attributes and sets primary ownership. Returns the new id, which is also stored
	 * in strRuleId.
	 */
	public String createBCR(Context context,
			String p_strType,
			String p_strName,
			String p_strRevision,
			String p_strPolicy,
			String p_strVault,
			String p_strFeatureListId,
			String p_strOperator,
			Map relMapIDs,
			Map basicDetailsMap,
			Map programMap) throws FrameworkException {


		try {
			
			// The license check runs before the transaction starts, so its failure is wrapped and
			// thrown with nothing to abort.
			FrameworkLicenseUtil.checkLicenseReserved(context,new String[] {"ENO_FTR_TP"});
			
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		try{

			String lExpIds = (String)relMapIDs.get("leftExpObjectIds");
			String rExpIds = (String)relMapIDs.get("rightExpObjectIds");
			String  strRuleClssification = (String)basicDetailsMap.get("Rule Classification");
			String  strDesignRespobsibility = (String)basicDetailsMap.get("Design Responsibility");
			String strDescription = (String)basicDetailsMap.get("Description");
			String strComapairionOperator = (String)basicDetailsMap.get("Comparison Operator");
			String strErrorMessage = (String)basicDetailsMap.get("Error Message");

			HashMap attributeMap = new HashMap();
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR, strComapairionOperator);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE, strErrorMessage);
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,"Not Validated");
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION,strRuleClssification);

			boolean checkName = true;

			// Creation, connections, attributes and ownership share this one transaction. Any
			// exception aborts all of them and rethrows only the message.
			ContextUtil.startTransaction(context,true);
			ProductLineCommon plc = new ProductLineCommon();
			this.strRuleId = plc.create(context,p_strType,p_strName,p_strRevision,strDescription,p_strPolicy,p_strVault,attributeMap,p_strFeatureListId,null,null,checkName);
			DomainObject boundRule = new DomainObject(this.strRuleId);
			// Expression connections are made from the rule's physical id.
			String ruleId =boundRule.getInfo(context,"physicalid");

			String strRightExpression = null;
			String strLeftExpression = null;
			StringBuffer leftExpression = new StringBuffer();
			StringBuffer rightExpression = new StringBuffer();

			// Left and right are processed by the same loop; the relationship type in each map
			// decides which buffer receives the tokens.
			MapList relMap = new MapList(2);
			HashMap leftMap=new HashMap();
			leftMap.put("ExpIds",lExpIds);
			leftMap.put("Relationshiptype",ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);

            HashMap rightMap=new HashMap();
			rightMap.put("ExpIds",rExpIds);
			rightMap.put("Relationshiptype",ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
				


		   relMap.add(leftMap);
		   relMap.add(rightMap);

		   for(int i =0 ;i<relMap.size();i++)
		   {
			   HashMap relationShipMap=new HashMap();
			   relationShipMap=(HashMap)relMap.get(i);
			   String expressionString = (String)relationShipMap.get("ExpIds");
			   String reltype = (String)relationShipMap.get("Relationshiptype");
			   // Operands and operators must be separated by spaces; "(B1" would stay one token
			   // and be treated as an operand.
			   StringTokenizer st = new StringTokenizer(expressionString, " ");
				while(st.hasMoreTokens()) {

					String tokenValue = st.nextToken();
					// Operator words match in any case and are kept verbatim, each followed by a
					// space.
					if(tokenValue.equalsIgnoreCase("AND")|| tokenValue.equalsIgnoreCase("OR") || tokenValue.equalsIgnoreCase("NOT") || tokenValue.equals("(") || tokenValue.equals(")")) {
						if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
						{

							leftExpression = leftExpression.append(tokenValue).append(" ");
						}
						else if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
						{
							rightExpression = rightExpression.append(tokenValue).append(" ");
						}
						continue;
					}
					
					// A token whose id, after its B/R prefix, names an existing object is connected as
					// an object. Any other token is treated as a relationship id and connected through
					// connectObject.
					String bId = tokenValue.substring(1);
					boolean doesTokenValueExists = (new DomainObject(bId)).exists(context);
					if(doesTokenValueExists){
						DomainRelationship.connect(context,new DomainObject(ruleId),reltype,new DomainObject(bId));
						 if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
					        	{
					        		
					        		leftExpression = leftExpression.append(tokenValue).append(" ");
					        	}
					        	 if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
									{
					        		 rightExpression = rightExpression.append(tokenValue).append(" ");
								}
					
					}
					else
					{
						// Operand is not an object, so it is connected as a relationship
					ProductLineCommon pline = new ProductLineCommon(bId);
					RelationshipType relationshipType = new RelationshipType(reltype);
					pline.connectObject(context,relationshipType,ruleId,true);
					
					
					 if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
				        	{
				        		
				        		leftExpression = leftExpression.append(tokenValue).append(" ");
				        	}
				        	 if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
								{
				        		 rightExpression = rightExpression.append(tokenValue).append(" ");
							}
				}
			  }
		   }
		   // Each stored string ends with a space, for example "B1 AND B2 ".
		   strLeftExpression = leftExpression.toString();
		   strRightExpression = rightExpression.toString();
		   boundRule.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION,strLeftExpression);
		   boundRule.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,strRightExpression);

		 // Default Organization and Project.
			String strDefaultProjectName = PersonUtil.getDefaultProject(context,context.getUser());
			DomainObject domPlmObj = new DomainObject(boundRule);
			// A design responsibility that is blank or the literal "null" falls back to the user's
			// default organization. Otherwise, an existing object id is replaced by that object's
			// name, and any other value is used directly as the organization name.
			if(strDesignRespobsibility != null &&  !"".equals(strDesignRespobsibility.trim()) && !"null".equals(strDesignRespobsibility.trim()))
			{
				DomainObject domOrgObj = new DomainObject(strDesignRespobsibility);
				String strOrgName = strDesignRespobsibility;
				if(domOrgObj.exists(context)) {
					strOrgName = domOrgObj.getInfo(context,"name");
				}
				domPlmObj.setPrimaryOwnership(context,strDefaultProjectName,strOrgName);
			} else {
				String strDefaultOrganizationName =  PersonUtil.getDefaultOrganization(context, context.getUser());
				domPlmObj.setPrimaryOwnership(context,strDefaultProjectName,strDefaultOrganizationName);
			}

		ContextUtil.commitTransaction(context);
		
		}
		catch (Exception e)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		}
		return this.strRuleId;
	}
	
	/**
	 * Updates the rule's attributes, description, name and vault. It then reconciles each
	 * expression's connections with the new text: kept operands stay connected, new ones are
	 * connected and dropped ones are disconnected. All of this runs in one transaction that an
	 * exception aborts.
	 */
	public String editBCR(
			Context context,
			String p_strObjectId,
			String p_strType,
			String p_strObjectName,
			String p_strRevision,
			String p_strPolicy,
			String p_strVault,
			String p_strOwner,
			String p_strDescription,
			Map expValue,
			Map attributes,
			Map programMap) throws FrameworkException {
		
		try{
			String lExpIds = (String)expValue.get("leftExpObjectIds");
			String rExpIds = (String)expValue.get("rightExpObjectIds");
			String OldLEId = (String)expValue.get("OldLEId");
			String OldREId = (String)expValue.get("OldREId");
			ContextUtil.startTransaction(context,true);
	    	
			HashMap attributeMap = new HashMap();
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_COMPARISION_OPERATOR, (String)attributes.get("Comparison Operator"));
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_ERROR_MESSAGE, (String)attributes.get("Error Message"));
			// Every edit resets the validation status, even when the expressions are unchanged.
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,"Not Validated");
			attributeMap.put(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION,(String)attributes.get("Rule Classification"));
			
	    	
	    	DomainObject boundRule = new DomainObject(p_strObjectId);
	    	boundRule.setAttributeValues(context,attributeMap);
	    	boundRule.setDescription(context,p_strDescription);
	    	if(p_strObjectName!=null){
				boundRule.setName(context,p_strObjectName);
			}
	    	if(p_strVault!=null)
	    	{
	    	boundRule.setVault(context,p_strVault);
	    	}
	    	
			DomainObject domObj = new DomainObject(p_strObjectId);
			String strRightExpression = null;
			String strLeftExpression = null;
			StringBuffer leftExpression = new StringBuffer();
			StringBuffer rightExpression = new StringBuffer();
			RelationshipType relType = null;	

			
			MapList relMap = new MapList(2);

			HashMap leftMap=new HashMap();
			leftMap.put("OldExpIds",OldLEId);
			leftMap.put("NewExpIds",lExpIds);
			leftMap.put("Relationshiptype",ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
  
            HashMap rightMap=new HashMap();
			rightMap.put("OldExpIds",OldREId);
			rightMap.put("NewExpIds",rExpIds);
			rightMap.put("Relationshiptype",ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
			
		
		   relMap.add(leftMap);
		   relMap.add(rightMap);

		   for(int i =0 ;i<relMap.size();i++)
		   {
			   String NewExpressionString = "";
			   String OldExpressionString = "";
			   HashMap relationShipMap = new HashMap();
			   relationShipMap=(HashMap)relMap.get(i);
			    OldExpressionString = (String)relationShipMap.get("OldExpIds");
			    NewExpressionString = (String)relationShipMap.get("NewExpIds");
			   
			   String reltype = (String)relationShipMap.get("Relationshiptype");
			   relType = new RelationshipType(reltype);

			    // Holds the old operands without their prefixes. Each match with the new
			    // expression removes one entry, so whatever remains after the new tokens are read
			    // is disconnected.
			    StringList origOperandSet = new StringList();

			    StringTokenizer st = new StringTokenizer(OldExpressionString, " ");
			    StringTokenizer st1 = new StringTokenizer(NewExpressionString, " ");
			   
			     while(st.hasMoreTokens()) {
			    	 String tokenValue = st.nextToken();

						if(tokenValue.equalsIgnoreCase("AND")|| tokenValue.equalsIgnoreCase("OR") || tokenValue.equalsIgnoreCase("NOT") || tokenValue.equals("(") || tokenValue.equals(")")) {
							continue;
						}
						String bId = tokenValue.substring(1);
						origOperandSet.add(bId);
			     }

			     while(st1.hasMoreTokens()) {
			    	 String tokenValue1 = st1.nextToken();

			    	 if(tokenValue1.equalsIgnoreCase("AND")|| tokenValue1.equalsIgnoreCase("OR") || tokenValue1.equalsIgnoreCase("NOT") || tokenValue1.equals("(") || tokenValue1.equals(")")) {
			    		 if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
			    		 {
			    			 leftExpression = leftExpression.append(tokenValue1).append(" ");
			    		 }
			    		 else if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
			    		 {
			    			 rightExpression = rightExpression.append(tokenValue1).append(" ");
			    		 }
							continue;
						}
			    	 String bId = tokenValue1.substring(1);
			    	 // An operand that is not an object is a relationship id
			    	 boolean newtokenValMissing = !(new DomainObject(bId)).exists(context);
			    	 
						// A kept operand keeps its existing connection. Its prefix is recomputed
						// from whether it now resolves to an object: R if not, B if so. Since each
						// match removes one old occurrence, a new repeat beyond the old count is
						// connected again.
						if(origOperandSet.contains(bId)) {

			    			origOperandSet.remove(bId);
			    			if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
							{
			    				if(newtokenValMissing)
				    			leftExpression = leftExpression.append("R").append(bId).append(" ");
			    				else
			    					leftExpression = leftExpression.append("B").append(bId).append(" ");
							}
			    			else if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							{
			    				if(newtokenValMissing)
				    			rightExpression = rightExpression.append("R").append(bId).append(" ");
			    				else
			    					rightExpression = rightExpression.append("B").append(bId).append(" ");
							}
								
							continue;
			   }
			    else{
			    	// A new operand that is not an existing object is connected as a relationship;
			    	// otherwise it is connected as an object.
			    	if(newtokenValMissing && reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION) || (newtokenValMissing && reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)))
				      {
				   
		        	ProductLineCommon pline = new ProductLineCommon(bId);
		        	pline.connectObject(context,relType,p_strObjectId,true,false);
		        	
		        	
		        		if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
			        	{
			        		
			        		leftExpression = leftExpression.append("R").append(bId).append(" ");
			        	}
			        	 else if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							{
			        		 rightExpression = rightExpression.append("R").append(bId).append(" ");
						}
				      }
					  else{
					  DomainRelationship.connect(context,new DomainObject(p_strObjectId),reltype,new DomainObject(bId));
					  if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION))
			        	{
			        		
			        		leftExpression = leftExpression.append("B").append(bId).append(" ");
			        	}
			        	 else if(reltype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION))
							{
			        		 rightExpression = rightExpression.append("B").append(bId).append(" ");
						}
				}
			}
			 }
     // Disconnect the operands that are no longer part of the expression
     DomainObject boundRuleObj = new DomainObject(p_strObjectId);
     StringList objectSelects = new StringList();
     StringBuffer typInfo = new StringBuffer(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
     typInfo.append(",");
     typInfo.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
     typInfo.append(",");
     typInfo.append(ConfigurationConstants.TYPE_PRODUCTS);
     objectSelects.addElement(SELECT_PHYSICALID);
     StringList relSelects = new StringList("id[connection]");
     // Runs once per side, after that side's new tokens are processed, using that side's
     // relationship type.
     for(int iCount=0;iCount<origOperandSet.size();iCount++) {
     String connectionId = "";
     String origOprandId = (String)origOperandSet.get(iCount);
     boolean blnFlag = (new DomainObject(origOprandId)).exists(context);
     MapList mpListRel = new MapList();

    
     if(blnFlag) {

    	 String bQuery = "";
    	  bQuery = "physicalid==" + origOprandId;
 		     // Finds the rule's connection to the object whose physical id matches. When several
 		     // rows come back the last one wins, and when none match connectionId stays empty.
 		     mpListRel = boundRuleObj.getRelatedObjects(context,reltype,typInfo.toString(),objectSelects,relSelects,false,true,(short)1,bQuery,"",0);
 		     for(int i1 = 0;i1<mpListRel.size();i1++) {
 		    Map mpListMap = (Map)mpListRel.get(i1);
 		    connectionId = (String)mpListMap.get("id[connection]");
 		     }
 		       
 	        
	   }
     else {
    	   String connIdReturned="";
    	   StringTokenizer stCon = null;
    	   StringList listTypePattern = new StringList();
    	   // The torel physical id of each connection is read by itself below: the torel select
    	   // leaves out connections to objects, so it does not line up with the connections.
    	   listTypePattern.add("from["+ relType +"].physicalid" );
    	   listTypePattern.add("id");
    	   listTypePattern.add("type");
    	 
    	   StringList listTypeSelect = new StringList();
    	   listTypeSelect.add("from["+relType+"].physicalid");
    	   DomainObject domObject = new DomainObject(p_strObjectId);
    	   Map selectMapObj = domObject.getInfo(context,listTypePattern, listTypeSelect);
			   // The connection physical ids and the torel.physicalid rows from getInfo are paired
			   // by index; the first connection whose target matches the operand is taken.
			   StringList listIds = (StringList)selectMapObj.get("from["+relType+"].physicalid");
			   if(listIds!=null && listIds.size() > 0) {
				   MapList listPRelInfo = DomainRelationship.getInfo(context, Arrays.copyOf(listIds.toArray(), listIds.size(), String[].class), new StringList("torel.physicalid"));
				   for(int i1=0;i1<listIds.size();i1++) {
				   if(origOprandId.equals(((Map)listPRelInfo.get(i1)).get("torel.physicalid")))
				   {
					   connIdReturned = relType+"|"+(String)listIds.get(i1);
					   break;
				   }
				   }
				   
			   }
			   // The match is stored as "type|id" and the second token is the connection id. When
			   // nothing matched, the string is empty, nextToken throws, and the catch aborts the
			   // whole edit.
			   stCon = new StringTokenizer(connIdReturned,"|");
				   stCon.nextToken();
				    connectionId  = stCon.nextToken();
		      
     }
		     DomainRelationship.disconnect(context,connectionId);
     }
       
        
    }
strLeftExpression = leftExpression.toString();
strRightExpression = rightExpression.toString();
		
domObj.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION,strLeftExpression);
domObj.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,strRightExpression);
	ContextUtil.commitTransaction(context);
	
   	return p_strObjectId;
			}
		catch (Exception e)
			{
			ContextUtil.abortTransaction(context);
		throw new FrameworkException(e.getMessage());
			}
	 }
	
	/**
	 * Refuses to act when any connection is inherited. Otherwise, for each connection it clears
	 * the Inherited flag on matching rule connections of related child objects, then removes every
	 * given connection in one call.
	 */
	public static boolean disconnect(Context context, String p_objectId, StringList p_connectionIds)throws FrameworkException{

		try {
			boolean blnInherited = isInheritedRule(context,p_connectionIds);
			String selbusobject = "to.id";	
			// Reads the object at the to end of each connection (the rule), which is used below to
			// find the copies on child objects.
			MapList connMapList		 	= DomainRelationship.getInfo(context,(String[])p_connectionIds.toArray(new String[p_connectionIds.size()]),new StringList(selbusobject));
			if(blnInherited){
	            String strMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.InhertitedRule_Removed", context.getSession().getLanguage());
	            throw new FrameworkException(strMsg);
			}

			for (int k=0; k < connMapList.size(); k++) {

				StringList connectedObj1 = new StringList(10);
				String rel 			   = ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE;
				String sObjectType     = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
				String connectedobjIds = ((Map)connMapList.get(k)).get(selbusobject).toString();
				DomainObject domObj 	 = new DomainObject(p_objectId);
				String sType 		     = domObj.getInfo(context,"type");
				BusinessType btInput = new BusinessType(sType,new Vault(""));
				String sParentType		 = btInput.getParent(context);
				StringList lstbtptypes = btInput.getParents(context);	

				// Walk up to the top-most parent type
				while(lstbtptypes.size() !=0){
				sParentType		 = (String)lstbtptypes.get(0);
				btInput = new BusinessType(sParentType,new Vault(""));
				lstbtptypes = btInput.getParents(context);
					}
				String objectWhere = "";
				// The owner's type picks which children hold inherited copies. A Product Line maps
				// to its models and sub product lines, a Model to its products, and a type whose
				// top parent is Products to its product versions. Any other type adds nothing.
				if(sType.equals(ConfigurationConstants.TYPE_PRODUCT_LINE)){
					connectedObj1.addElement(ConfigurationConstants.TYPE_MODEL+","+ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS);
					connectedObj1.addElement(ConfigurationConstants.TYPE_PRODUCT_LINE+","+ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES);
				}
				else if (sType.equals(ConfigurationConstants.TYPE_MODEL)) {
					connectedObj1.addElement(ConfigurationConstants.TYPE_PRODUCTS+","+ConfigurationConstants.RELATIONSHIP_PRODUCTS);
				}
				else if (sParentType.equals(ConfigurationConstants.TYPE_PRODUCTS)) {
					connectedObj1.addElement(ConfigurationConstants.TYPE_PRODUCTS+","+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
				}
				MapList objSelectList = null;
				StringList objSelects = new StringList("id");	
				StringList relSelects = new StringList("id[connection]");
				for (int i=0; i < connectedObj1.size(); i++) {
					String connElementId = (String)connectedObj1.get(i);
					StringTokenizer stCon = new StringTokenizer(connElementId,",");
					String sbusType = stCon.nextToken().trim();
					String sRel = stCon.nextToken().trim();
					objSelectList  =  domObj.getRelatedObjects(context,sRel, sbusType, objSelects, relSelects, false, true, (short)1,"", objectWhere,0);
					for (int j=0; j < objSelectList .size(); j++) {
						String strBusId = (String)((Hashtable)objSelectList.get(j)).get("id");
						DomainObject objFromBus  = new DomainObject(strBusId);
						// Finds rule connections on the child that point at the same rule and sets
						// their Inherited attribute to "False", so the child keeps them after the
						// parent's link is removed.
						MapList ruleSelectList = objFromBus.getRelatedObjects(context,rel,sObjectType,objSelects,relSelects,false,true,(short)1,"relationship["+rel+"].to.id==\""+connectedobjIds+"\"","",0);
						for (int l=0; l < ruleSelectList.size(); l++) {
							String ConId  = (String)((Hashtable)ruleSelectList.get(l)).get("id[connection]");
							DomainRelationship domConn = new DomainRelationship(ConId);
							domConn.openRelationship(context);
							domConn.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_INHERITED,"False");
							domConn.closeRelationship(context,true);
							
						}
					}
				}
		    }
			// The given connections are removed only after every matching child connection has
			// been updated.
			DomainRelationship.disconnect(context,(String[])p_connectionIds.toArray(new String[p_connectionIds.size()]));

			
		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
		return true;

	}

	/*
	 * Deletes the rules of the given connections; inherited rules cannot be deleted.
	 */
	public static boolean delete(Context context, StringList p_connectionIds)throws FrameworkException{
		try {
			// Throws a localized message before deleting anything if any given connection is
			// inherited.
			boolean blnInherited = isInheritedRule(context,p_connectionIds);
			
			ProductLineCommon productLineCommon = new ProductLineCommon();
			String conIdArray[] = new String[p_connectionIds.size()];
			String objectIdArray[] = new String[p_connectionIds.size()];			
			
			MapList connMapList		 	= DomainRelationship.getInfo(context,(String[])p_connectionIds.toArray(conIdArray),new StringList("to.id"));
			if(blnInherited){
	            String strMsg = EnoviaResourceBundle.getProperty(context,"Configuration", "emxProduct.Alert.InhertitedRule_Delete", context.getSession().getLanguage());
	            throw new FrameworkException(strMsg);
			}
			
			// Collects the rule object at the to end of each connection; those objects, not just
			// the connections, are deleted.
			int len = connMapList.size();
			for (int k=0; k < len; k++) {
				objectIdArray[k] = ((Map)connMapList.get(k)).get("to.id").toString();
			}
			// The boolean from deleteObjects is returned as this method's result.
			boolean dDeleteSuccessFull= productLineCommon.deleteObjects(context,objectIdArray,true);
			return dDeleteSuccessFull;		}
		catch(Exception e){
			throw new FrameworkException(e);
		}
		
}

	/**
	 * Delegates to RuleProcess, keeps the result in strRuleExpression, and rethrows any failure as
	 * FrameworkException carrying only its message.
	 */
	public String getCompleteRuleExpression(Context ctx) throws FrameworkException {
		try {
			
			strRuleExpression = new RuleProcess().getCompleteRuleExpression(ctx,this);
		} catch (Exception ex) {
			throw new FrameworkException(ex.getMessage().toString());
		}
		return strRuleExpression;
	}

	public boolean isExclusionRule(Context ctx) throws FrameworkException {
		return false;
	}

	/**
	 * Localized text from the Configuration bundle in the session's language.
	 */
	public String getAutoSelectionMessage(Context ctx) throws FrameworkException {
		return EnoviaResourceBundle.getProperty(ctx,"Configuration", "emxProduct.Message.PrdCfgConflictBCRAutoSelectionMessage", ctx.getSession().getLanguage());
	}
	
	/**
	 * Stops at the first connection whose Inherited attribute equals "True" exactly,
	 * case-sensitive; an empty list gives false.
	 */
	private static boolean isInheritedRule(Context ctx, StringList p_connectionIds) throws FrameworkException{
		boolean blnInherited = false;
		for(int l=0; l < p_connectionIds.size(); l++) {
			String conId = ((String)p_connectionIds.get(l)).toString();
			DomainRelationship domConn = new DomainRelationship(conId);
			String strInherited = domConn.getAttributeValue(ctx,ConfigurationConstants.ATTRIBUTE_INHERITED);
			if(strInherited.equals("True")){
				blnInherited = true;
				break;
			}
		}
		return blnInherited;
	}

	public String getLeftExpression() throws FrameworkException {
		return _leftExpression;
	}

	public String getRightExpression() throws FrameworkException{
		return _rightExpression;
	}
	
	/**
	 * Two rules are equal when their rule ids are equal; this rule's id must be non-null or equals
	 * throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof Rule)) {
			return false;
		} else {
			return this.getRuleId().equals(((Rule)obj).getRuleId());
		}
	}

}
