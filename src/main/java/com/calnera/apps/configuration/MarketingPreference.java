/*
 * Loads, evaluates and maintains one rule made of a left and a right expression. Each expression
 * is a space-separated string of AND, OR, NOT, parentheses and ids prefixed with B or R.
 * populateRuleExpressions copies the owner and both expression attributes into fields. evaluate
 * then rewrites the left expression into TRUE and FALSE literals from the selected options and has
 * MQL evaluate it; it also resolves the right expression ids through a physical-id cache and
 * returns them as siblings, together with a copy of the conflicting options. createMPR, editMPR,
 * disconnect and delete write to the database, keeping a rule's expression connections and
 * attributes in step.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Instances are filled in stages. A constructor sets the tables and, for the map form, the id and
 * name. populateRuleExpressions adds the owner and the expressions, and addConflictingOption feeds
 * the conflict list. Until populateRuleExpressions runs, both expressions are empty strings, so
 * evaluate finds no ids in them.
 */
public class MarketingPreference extends ProductLineCommon implements Rule {
	private String			strRuleType           = "MarketingPreference";
	private String			strRuleName           = "";
	private boolean			bRuleExpressionNotInPS;
	private String			strOwner              = "";
	/**
	 * Created only by the no-arg constructor; the map constructor leaves it null.
	 * getRuleEvaluationMembersList hands out this same list, not a copy.
	 */
	private List			lstRuleEvaluationMembers;
	private static final String STR_TRUE = "TRUE";
	private static final String STR_FALSE = "FALSE";
	private static final String STR_AND = "AND";
	private static final String STR_OR = "OR";
	private static final String STR_NOT = "NOT";
	public static final String STR_CHOICE_OF = "will have choice of";
	public static final String ACTUAL_VALUE = "actualValue";
	public static final String DISPLAY_VALUE = "displayValue";
	public static final String RELATIONSHIP_TYPE = "relationshipType";
	private String			strRuleId             = null;
	private boolean			bIsValid              = true;
	/**
	 * Both tables start empty in either constructor and are replaced as a whole by
	 * setLefttFeatureIds and setRightFeatureIds.
	 */
	private Hashtable        htbLeftFeatureIds;
    private Hashtable        htbRightFeatureIds;
	public static final String SELECT_PHYSICALID = "physicalid";
	protected static final String SPACE = " ";

	/**
	 * Raw expression attribute text set by populateRuleExpressions. A B prefix marks a business
	 * object id and an R prefix a connection id, as calculateExpression and editMPR treat them.
	 */
	String _leftExpression = "";
	String _rightExpression = "";

	/**
	 * Caches from a physical id, written without its B or R prefix, to the object or connection
	 * id. The right map is filled by getFeatureIdsFromExpression on the first evaluate while it is
	 * still empty. calculateExpression consults the left map only when it holds entries and
	 * otherwise asks MQL for each id.
	 */
	Map _leftPhysIdMap = new HashMap();
	Map _rightPhysIdMap = new HashMap();
	
	private String strRuleExpression;
	/**
	 * Options added and removed through the Rule interface; evaluate puts a fresh copy into every
	 * result map, so later changes here do not alter maps already returned.
	 */
	private List _conflictingOptionsList=new StringList();

	public MarketingPreference() throws Exception {
		htbLeftFeatureIds = new Hashtable();
        htbRightFeatureIds = new Hashtable();
		bRuleExpressionNotInPS = false;
		lstRuleEvaluationMembers = new ArrayList();

	}

	/**
	 * Constructor: Constructs an object of this class
	 * 
	 */
	public MarketingPreference(Map hmPSRuleDetails) throws Exception {
		// Only the "id" and "name" entries are read. lstRuleEvaluationMembers is not created here,
		// so getRuleEvaluationMembersList returns null for such instances.
		htbLeftFeatureIds   = new Hashtable();
        htbRightFeatureIds  = new Hashtable();
		strRuleId = (String) hmPSRuleDetails.get("id");
		strRuleName = (String) hmPSRuleDetails.get("name");
	}

	/**
	 * This method will return the list of rule evaluation members.
	 * 
	 * @return List
	 */

	public List getRuleEvaluationMembersList() {
		return lstRuleEvaluationMembers;
	}

	@Override
	public String getRuleId() {
		return strRuleId;
	}

	/**
	 * This method will return the name of the rule
	 * 
	 * @return String
	 */
	@Override
	public String getRuleName() {
		return strRuleName;
	}

	@Override
	public String getRuleType() {
		return strRuleType;
	}

	@Override
	public String getErrorMessage(Context context) throws FrameworkException {
		return "";
	}

	@Override
	public String getRuleOwner() {
		return strOwner;
	}

	public void setRuleOwner(String strownerName) {
		this.strOwner = strownerName;
	}

	/**
	 * This method will return the validity status of the rule
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isValid() {
		return bIsValid;
	}

	/**
	 * This method will return the "not in PS" flag of the rule
	 * 
	 * @return boolean
	 */
	public boolean isNotInPS() {
		return bRuleExpressionNotInPS;
	}

	/**
	 * This method will read the owner and the left and right expressions of the rule
	 * 
	 * @param context
	 *            matrix context
	 */
	@Override
	public void populateRuleExpressions(Context context) throws Exception {

		// strRuleId must already be set, which only the map constructor does; one getInfo call
		// fetches the owner and both expression attributes together.
		DomainObject domRuleObject = new DomainObject(strRuleId);

		StringList slSelect = new StringList();
		slSelect.add(DomainConstants.SELECT_OWNER);
		slSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
		slSelect.add(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);

		Map mapRuleDetails = domRuleObject.getInfo(context, slSelect);
		strOwner = (String) mapRuleDetails.get(DomainConstants.SELECT_OWNER);
		setRuleOwner(strOwner);
		
		// Stored exactly as read, including the trailing space that createMPR and editMPR leave;
		// evaluate splits and trims the tokens later, so that space does not reach the ids.
		_leftExpression = (String)mapRuleDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
		_rightExpression = (String)mapRuleDetails.get(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
	}
	
	@Override
	public Vector getExpressionIds(Context context) throws FrameworkException
	{
		// Four selects on the rule object, in order: targets and target connections of the left
		// expression relationship, then the same for the right. The dump separator joins all
		// values with "|".
		String mpNonCustomIdsCommand = "print bus $1 select $2 $3 $4 $5 dump $6";

		String mpNonCustomIdsString = MqlUtil.mqlCommand(context,
				mpNonCustomIdsCommand, strRuleId, "from["
						+ ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION
						+ "].to.id", "from["
						+ ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION
						+ "].torel.id", "from["
						+ ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION
						+ "].to.id", "from["
						+ ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION
						+ "].torel.id", "|");

		// StringTokenizer skips empty fields, so a select with no value leaves no entry. The
		// vector keeps select order but cannot be read by fixed position.
		StringTokenizer st = new StringTokenizer(mpNonCustomIdsString, "|");

		Vector ruleExpressionIds = new Vector();

		while (st.hasMoreTokens()) {
			ruleExpressionIds.add(st.nextToken());
		}
		return ruleExpressionIds;
		
	}

	public void setRightFeatureIds(Hashtable htbRightFeatureIds) {
        this.htbRightFeatureIds = htbRightFeatureIds;
    }
    
    public Hashtable getRightFeatureIds() {
        return htbRightFeatureIds;
    }
    
    public void setLefttFeatureIds(Hashtable htbLeftFeatureIds) {
        this.htbLeftFeatureIds = htbLeftFeatureIds;
    }
    
    public Hashtable getLeftFeatureIds() {
        return htbLeftFeatureIds;
    }
	
    /**
     * Builds a new two-entry table under the keys parentFtrLstId and strAvailable. Hashtable
     * rejects null values, so a null argument throws NullPointerException.
     */
    public Hashtable setFeatureAvailable(String parentFtrLstId, String strAvailable) 
    {
		Hashtable hShidden = new Hashtable();
		hShidden.put("parentFtrLstId", parentFtrLstId);
		hShidden.put("strAvailable", strAvailable);
		return hShidden;
	}
	/*
	 * If the left expression evaluates to TRUE, the returned Map hides the siblings of the right expression
	 * members; otherwise it shows them. Conflicting options are always listed for removal.
	 */
	
	@Override
	public Map evaluate(Context context, Vector vctSelectedOptions,
			ProductConfiguration pContext) throws MatrixException {
		
		// Result keys are "Hide Siblings", "Show Siblings" and "Remove Conflict". The right
		// expression ids are resolved first, which fills _rightPhysIdMap on the first call; the
		// left expression is then evaluated against the selected options.
		Map rulesMap = new HashMap();
		
		Vector vctRightExp = getFeatureIdsFromExpression(context, _rightExpression, _rightPhysIdMap);

		boolean mprEvaluationResult = calculateExpression(context, _leftExpression,
				vctSelectedOptions, _leftPhysIdMap);
		
		// Without a product configuration the evaluated list is left alone and only the map is
		// returned.
		if(pContext!=null){
		setMPREvaluatedElem(context,pContext,mprEvaluationResult);
		}
		
		// With an empty left expression and a non-empty right one, "Hide Siblings" is put here. If
		// the evaluation below is false, the map then carries both "Hide Siblings" and "Show
		// Siblings" with the same vector.
		if ((_rightExpression!=null && !_rightExpression.isEmpty()) && "".equals(_leftExpression)) {

			rulesMap.put("Hide Siblings",
					vctRightExp);
		}


		if (mprEvaluationResult == false) {
			
			StringList list=new StringList();
			list.addAll(_conflictingOptionsList);
			rulesMap.put("Remove Conflict", list);
			rulesMap.put("Show Siblings",vctRightExp);
						
		} else {
			StringList list=new StringList();
			list.addAll(_conflictingOptionsList);
			rulesMap.put("Remove Conflict", list);
			rulesMap.put("Hide Siblings",vctRightExp);
		}
		return rulesMap;
	}
	
	@SuppressWarnings("unchecked")
	private void setMPREvaluatedElem(Context context, ProductConfiguration pContext,boolean mprEvalResult) throws MatrixException{
	
		// The evaluated list is a string of entries, each ending in "|" and made of a rule id, an
		// underscore and that rule's right-side ids. Only the part before the first underscore is
		// compared with strRuleId.
		String strPredicate = pContext.getMPREvaluatedListElem();
		if(mprEvalResult == false){
			// Since the result is false, remove this rule's entry from the evaluated list
		    
		    StringTokenizer strTok = new StringTokenizer(strPredicate, "|");
		    StringBuffer strBufPredicate = new StringBuffer();
		    
			while (strTok.hasMoreTokens()) {
				
				String strRuleIDToken = strTok.nextToken();
				// Example: list "A_x|B_y|" with strRuleId "A" leaves "B_y|"; each entry kept is
				// written back with its trailing "|".
				String strRuleID = new StringTokenizer(strRuleIDToken, "_")
				.nextToken();
		        if(!strRuleID.equals(strRuleId)){
		        	strBufPredicate.append(strRuleIDToken);
		            strBufPredicate.append("|");
		        	
		        }
			}
			
			pContext.setMPREvaluatedListElem(strBufPredicate.toString());
		}
		
		else{
			// For a true result, reads torel.from.id through the right expression relationship:
			// the from-side object ids of the connections that the rule's right expression
			// connections point to, one "|"-separated value each.
			String mpNonCustomIdsCommand = "print bus $1 select $2 dump $3";
			
			String mpNonCustomIdsString = MqlUtil.mqlCommand(context,
					mpNonCustomIdsCommand, strRuleId, "from["
							+ ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION
							+ "].torel.from.id", "|");
	
			
			StringTokenizer strTok = new StringTokenizer(mpNonCustomIdsString, "|");
			StringTokenizer strTokRpr = new StringTokenizer(strPredicate, "|");
			StringBuffer strBuffer = new StringBuffer();
			StringList strlFeatureIDList = new StringList();
			
			while (strTokRpr.hasMoreTokens()) {
				
				String strRuleIDToken = strTokRpr.nextToken();
				String strRuleID = new StringTokenizer(strRuleIDToken, "_")
				.nextToken();
		        strlFeatureIDList.addElement(strRuleID);
			}
	
			while (strTok.hasMoreTokens()) {
				
				String strRightId = strTok.nextToken();
				
				// The values are joined with no separator, so ids "p1" and "p2" become "p1p2" in
				// the stored entry.
				strBuffer.append(strRightId);
			}
			
			// An entry is appended only if this rule id is not listed yet, so repeated true
			// results leave the list unchanged. Example: "B_y|" becomes "B_y|A_p1p2|" for rule
			// "A".
			if(!strlFeatureIDList.contains(strRuleId))
			{
	    		strPredicate = strPredicate + strRuleId
                + "_" + strBuffer.toString() + "|";
			}
			
			pContext.setMPREvaluatedListElem(strPredicate);
		}
	}

	/**
	 * Returns, in expression order, the object or connection id for each id token of the given
	 * expression, looked up by physical id. A token whose physical id is not in the map adds null,
	 * and a repeated token adds a repeated entry.
	 */
	private Vector getFeatureIdsFromExpression(Context context,
			String expression, Map expToPhysIdMap) throws FrameworkException {
		Vector vctRetFtrIds = new Vector();
		expression = expression.replace('(', ',');
		expression = expression.replace(')', ',');
		// replaceAll takes a regular expression, and the operator words are plain text, so each
		// occurrence becomes a comma. Example: "(B1 AND R2)" becomes ",B1 , R2," and splits into
		// B1 and R2 after trimming.
		expression = expression.replaceAll(STR_AND, ",");
		expression = expression.replaceAll(STR_OR, ",");
		expression = expression.replaceAll(STR_NOT, ",");

		StringList slBusIds = new StringList();
		StringList slRelIds = new StringList();
		
		StringTokenizer strTkn = new StringTokenizer(expression, ",");
		while (strTkn.hasMoreTokens()) {
			String strToken = strTkn.nextToken().trim();
			// The first letter decides which getInfo call resolves the id; only that first letter
			// is stripped before the id is queued.
			if (strToken.startsWith("B")) {
				strToken = strToken.replaceFirst("B", "");
				slBusIds.add(strToken);
			}
			if (strToken.startsWith("R")) {
				strToken = strToken.replaceFirst("R", "");
				slRelIds.add(strToken);
			}
		}
		
		// The map is filled only while it is empty. A null map is replaced by a local one that is
		// not kept after this call. Once the map is filled, ids that appear later in a changed
		// expression are not looked up and resolve to null below.
		if(expToPhysIdMap == null || expToPhysIdMap.isEmpty())
		{
			if(expToPhysIdMap == null)
			{
				expToPhysIdMap = new HashMap();
			}
			StringList slSelect = new StringList();
			slSelect.add(DomainConstants.SELECT_ID);
			slSelect.add(SELECT_PHYSICALID);
			MapList companyInfo = new MapList();
			String strPhysId = "";
			String strId = "";
			String[] strArrBusIDs = Arrays.copyOf(slBusIds.toArray(),
					slBusIds.size(), String[].class);
			String[] strArrRelIDs = Arrays.copyOf(slRelIds.toArray(),
					slRelIds.size(), String[].class);
			if(!slBusIds.isEmpty()){
				companyInfo = DomainObject.getInfo(context,strArrBusIDs, slSelect);
				for (int i = 0; i < companyInfo.size(); i++) {
					Map mapBOMInfo = (Map) companyInfo.get(i);
					strId = (String) mapBOMInfo.get(DomainConstants.SELECT_ID);
					strPhysId = (String) mapBOMInfo.get(SELECT_PHYSICALID); 
					// Rows with a blank id or physical id are not cached, so their tokens later
					// resolve to null.
					if(!strPhysId.trim().isEmpty() && !strId.trim().isEmpty())
					{
						expToPhysIdMap.put(strPhysId, strId);
					}
				}
			}
			if(!slRelIds.isEmpty())
			{
				companyInfo = DomainRelationship.getInfo(context, strArrRelIDs, slSelect);
				for (int i = 0; i < companyInfo.size(); i++) {
					Map mapBOMInfo = (Map) companyInfo.get(i);
					strId = (String) mapBOMInfo.get(DomainConstants.SELECT_ID);
					strPhysId = (String) mapBOMInfo.get(SELECT_PHYSICALID); 
					if(!strPhysId.trim().isEmpty() && !strId.trim().isEmpty()){
					expToPhysIdMap.put(strPhysId, strId);
					}
				}
			}
		}
		
		// Second pass over the same normalized text; substring(1) drops the prefix so the token
		// matches the cache key.
		strTkn = new StringTokenizer(expression, ",");
		while (strTkn.hasMoreTokens()) {
			String strToken = strTkn.nextToken().trim();
			if (!strToken.isEmpty()) {
				vctRetFtrIds.add((String)expToPhysIdMap.get(strToken.substring(1)));
			}
		}
		return vctRetFtrIds;
	}

	/**
	 * Turns the expression into literals and has MQL evaluate it on the rule object. Each id token
	 * becomes TRUE when its resolved id is among the selected options' ids or relationship ids,
	 * and FALSE otherwise. Returns true only when MQL prints exactly TRUE after trimming.
	 */
	private boolean calculateExpression(Context context, String strOptionExp,
			Vector vctSelectedOptions, Map expToPhysIdMap) throws MatrixException {
		String strOptionExpr = strOptionExp;
		Vector vctOptionIds = getFeaturePhysicalIdsFromExpression(context,
				strOptionExp);
		Vector vctSelectedOptionIds = getIdsFromSelectedOptions(vctSelectedOptions);
		Vector vctSelectedRelIds = getRelIdsFromSelectedOptions(vctSelectedOptions);
		String strId = "";
		for (int i = 0; i < vctOptionIds.size(); i++) 
		{
			strId = (String) vctOptionIds.elementAt(i);
			String strObjectId;
			
			// With a filled map the prefix is dropped and the physical id looked up; a missing
			// entry yields null.
			if(expToPhysIdMap != null && !expToPhysIdMap.isEmpty())
			{
				strObjectId = (String)expToPhysIdMap.get(strId.substring(1));
			}
			else
			{
				String mpNonCustomIdsCommand;
				mpNonCustomIdsCommand = "print bus $1 select $2 dump $3";
				
				// Any token not starting with B is printed as a connection, so R and any other
				// prefix take the same path.
				if (!strId.startsWith("B")) 
				{
					mpNonCustomIdsCommand = "print connection $1 select $2 dump $3";
				}
				strObjectId = MqlUtil.mqlCommand(context, mpNonCustomIdsCommand,
						strId.substring(1), DomainConstants.SELECT_ID, "|");				
			}
			
			// Example: "B1 AND NOT R2", with the object behind B1 selected and R2's connection
			// not, becomes "TRUE AND NOT FALSE". replaceAll replaces every occurrence, so a
			// repeated id is set in one step.
			if (!vctSelectedOptionIds.contains(strObjectId) && !vctSelectedRelIds.contains(strObjectId)) 
			{
				strOptionExpr = strOptionExpr.replaceAll(strId, STR_FALSE);
				strOptionExpr = (strOptionExpr.replaceAll((String) vctOptionIds
						.elementAt(i), STR_FALSE));
				
			} else {
				strOptionExpr = strOptionExpr.replaceAll(strId, STR_TRUE);
				strOptionExpr = (strOptionExpr.replaceAll((String) vctOptionIds
						.elementAt(i), STR_TRUE));
			}
		}

		String output = MqlUtil.mqlCommand(context,
				"evaluate expression $1 on bus $2", true, strOptionExpr,
				strRuleId);
		if (output.trim().equals(STR_TRUE)) {			
			return true;
		} else
			return false;

	}

	/**
	 * Same normalization as getFeatureIdsFromExpression, but tokens keep their B or R prefix and
	 * are not resolved. This lets calculateExpression pick the MQL command by prefix and replace
	 * the whole token in the text.
	 */
	private Vector getFeaturePhysicalIdsFromExpression(Context context,
			String expression) {
		expression = expression.replace('(', ',');
		expression = expression.replace(')', ',');
		expression = expression.replaceAll(STR_AND, ",");
		expression = expression.replaceAll(STR_OR, ",");
		expression = expression.replaceAll(STR_NOT, ",");
		Vector vctRetFtrIds = new Vector();
		StringTokenizer strTkn = new StringTokenizer(expression, ",");
		while (strTkn.hasMoreTokens()) {
			String strToken = strTkn.nextToken().trim();
			if (!strToken.isEmpty()) {
				vctRetFtrIds.addElement(strToken);
			}
		}
		return vctRetFtrIds;
	}

	private Vector getIdsFromSelectedOptions(Vector vctSelectedOptions) {

		Vector vctOptionIds = new Vector();
		// getId here and getRelId in the next method are called on every element, so each element
		// must be an IProductConfigurationFeature or a ClassCastException follows.
		for (int i = 0; i < vctSelectedOptions.size(); i++) {
			vctOptionIds.add(((IProductConfigurationFeature) vctSelectedOptions
					.get(i)).getId());
		}

		return vctOptionIds;
	}
	
	private Vector getRelIdsFromSelectedOptions(Vector vctSelectedOptions) {

		Vector vctOptionIds = new Vector();

		for (int i = 0; i < vctSelectedOptions.size(); i++) {
			vctOptionIds.add(((IProductConfigurationFeature) vctSelectedOptions.get(i)).getRelId());
		}

		return vctOptionIds;
	}

	/**
	 * Returns "type::name::revision" for an existing object and an empty string otherwise; the
	 * object is opened before the three values are read.
	 */
	public static String getTNR(String objId, Context context) throws Exception {
		String strReturn = "";
		BusinessObject busObject = new BusinessObject(objId);
		if (busObject.exists(context)) {
			busObject.open(context);
			strReturn = busObject.getTypeName() + "::" + busObject.getName()
					+ "::" + busObject.getRevision();
		}
		return strReturn;

	}

	@Override
	public void addConflictingOption(String strConflictingOption) {
		_conflictingOptionsList.add(strConflictingOption);
	}

	@Override
	public void removeConflictingOption(String strConflictingOption) {
		// List.remove(Object) drops only the first equal entry, so an option added twice needs two
		// removals.
		_conflictingOptionsList.remove(strConflictingOption);
	}

	
	/**
	 * Creates the rule object and connects each expression id in one transaction after the license
	 * check. mpExpressions supplies the id strings under "leftExpObjectIds" and
	 * "rightExpObjectIds"; mMPRAttributes supplies "Design Responsibility" and "Description".
	 * Returns the new object id.
	 */
	public String createMPR(Context context, String strType,
			String strName, String strRevision, String strPolicy,
			String strVault, String strRelId, String rightExpIds,
			Map mpExpressions, Map mMPRAttributes,
			Map mMaskAttrValue) throws FrameworkException  {

		try
		{		
			// The license check runs before the transaction starts, so its failure leaves nothing
			// to abort.
			FrameworkLicenseUtil.checkLicenseReserved(context,new String[] { "ENO_FTR_TP" });
		}
		catch(Exception e)
		{
			throw new FrameworkException(e); 
		}
		
		try {
			String objectID="";
			String LeftExpIds = (String) mpExpressions.get("leftExpObjectIds");
			String RightExpIds = (String) mpExpressions.get("rightExpObjectIds");
			String sDesignResponsibility = (String) mMPRAttributes
					.get("Design Responsibility");
			String description = (String) mMPRAttributes.get("Description");
			HashMap<String, String> mapAttributes = new HashMap<String, String>();
			// Every new rule starts with this validation status.
			mapAttributes.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Not Validated");
			
			boolean openAttribute = true;
			ProductLineCommon   plcommontBean = new ProductLineCommon();
			ContextUtil.startTransaction(context, true);
				 objectID = plcommontBean.create(context, strType,strName, strRevision, description, strPolicy, strVault,
					mapAttributes, strRelId, null, null, openAttribute);
			
				DomainObject object = new DomainObject(objectID);
			StringBuffer sbLeftExpression = new StringBuffer();
			StringBuffer sbRightExpression = new StringBuffer();
			// The left and right id strings go through the same loop; only the relationship type
			// and the buffer written differ.
			MapList ml = new MapList(2);
			HashMap leftExpHashObjectIds = new HashMap();
			leftExpHashObjectIds.put("ExpIds", LeftExpIds);
			leftExpHashObjectIds.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
			HashMap rightExpHashObjectIds = new HashMap();
			rightExpHashObjectIds.put("ExpIds", RightExpIds);
			rightExpHashObjectIds.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
			ml.add(leftExpHashObjectIds);
			ml.add(rightExpHashObjectIds);
			for (int mlItr = 0; mlItr < ml.size(); mlItr++) {
				Map tempMap = new HashMap();
				tempMap = (HashMap)ml.get(mlItr);
				String strExpIds = (String)tempMap.get("ExpIds");
				String strRelationshiptype = (String)tempMap.get("Relationshiptype");
				
				// A single space is the only delimiter, so ids, operators and each parenthesis
				// must be separated by spaces. "(B1" would be one token and taken as an id.
				StringTokenizer st = new StringTokenizer(strExpIds, SPACE);

				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					// Operator words match regardless of case; they and the parentheses are copied
					// into the expression without a connection.
					if(!(token.equalsIgnoreCase("AND")) && !(token.equalsIgnoreCase("OR")) && !(token.equalsIgnoreCase("NOT")) && !(token.equals("(")) && !(token.equals(")"))){
				    // a token that is not an existing business object is a relationship id
				    Boolean isRel;
					// A token whose id, after the B or R prefix, exists as a business object is
					// connected with DomainRelationship.connect. Any other token is taken as a
					// connection id and connected through connectObject. Both kinds are written to
					// the attribute exactly as received.
					String strId = token.substring(1);
					isRel = new DomainObject(strId).exists(context);
					isRel = (isRel)? false: true;
					if(!isRel)
			{
					DomainRelationship.connect(context, new DomainObject(objectID), strRelationshiptype,
							new DomainObject(strId));
					
					if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
					sbLeftExpression = sbLeftExpression.append(token).append(SPACE);
					}
					else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
					sbRightExpression = sbRightExpression.append(token).append(SPACE);
					}
			}
				else
				{
					new ProductLineCommon(strId).connectObject(context,new RelationshipType(strRelationshiptype),objectID, true);
					
					if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
						sbLeftExpression = sbLeftExpression.append(token).append(SPACE);
						}
						else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
						sbRightExpression = sbRightExpression.append(token).append(SPACE);
						}
					
					}
					}
					else
					{
						if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
						sbLeftExpression = sbLeftExpression.append(token).append(SPACE);
						}
						else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
						sbRightExpression = sbRightExpression.append(token).append(SPACE);
						}
						
					}
				}
				
			
			}
			// Both strings end with a space after the last token, or are empty when no tokens came
			// in.
			String lftExpression = sbLeftExpression.toString();
			String rightExpression = sbRightExpression.toString();
			
			object.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION,
					lftExpression);
			
			object.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,
					rightExpression);

			
			DomainObject busObj = new DomainObject(object);
			String StrProject = PersonUtil.getDefaultProject(context,context.getUser());
			
			
			// A missing, blank or literal "null" design responsibility falls back to the user's
			// default organization. In both branches the project is the user's default project.
			if (sDesignResponsibility == null
					|| "".equals(sDesignResponsibility.trim())
					|| "null".equals(sDesignResponsibility.trim())) {
				
                String orgName=PersonUtil.getDefaultOrganization(context,context.getUser());                
                busObj.setPrimaryOwnership(context, StrProject,orgName);		
			}
			else
			{
				DomainObject projObj1 = new DomainObject(sDesignResponsibility);
				String portfolioProject = sDesignResponsibility ;
				// If the value is an existing object id, that object's name is used as the
				// organization; otherwise the value itself is passed on.
				if (projObj1.exists(context)) {				
				portfolioProject = projObj1.getInfo(context, DomainConstants.SELECT_NAME);
				
				}
				
				busObj.setPrimaryOwnership(context, StrProject,portfolioProject);
			}
		
			
			ContextUtil.commitTransaction(context);
			return objectID;
		}
		
		catch (Exception exp) {
			// The original exception is not chained; only its message reaches the caller.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exp.getMessage());
		}

	}
	
	/**
	 * Updates name, vault, expressions and description of an existing rule in one transaction. For
	 * each side it compares the old id string ("OldLEId", "OldREId") with the new one. Ids that
	 * are new get connected, ids found in both are kept, and ids only in the old string are
	 * disconnected; both expression attributes are then rewritten from the new tokens. Returns the
	 * rule id.
	 */
	public String editMPR(Context context,String strMPRowId,String strType,String strName,String strPolicy,String strRevision,String strVault,String strDesignResponsible,String strDescription,Map mpExpressions,Map mMPRAttributes,Map mMaskAttrValue)  throws FrameworkException{
		try {
			String LeftExpIds = (String) mpExpressions.get("leftExpObjectIds");
			String RightExpIds = (String) mpExpressions.get("rightExpObjectIds");
			String oldlExpressionids = (String) mpExpressions.get("OldLEId");
			String oldrExpressionids = (String) mpExpressions.get("OldREId");
			
			ContextUtil.startTransaction(context, true);
			DomainObject object = new DomainObject(strMPRowId);
			// A null name or vault leaves that value unchanged; the description is set at the end
			// without such a check.
			if(strName != null)
			object.setName(context, strName);
			if(strVault != null)
			object.setVault(context, strVault);
			StringBuffer sbLeftExpression = new StringBuffer();
			StringBuffer sbRightExpression = new StringBuffer();
			
			MapList ml = new MapList(2);
			HashMap leftExpHashObjectIds = new HashMap();
			leftExpHashObjectIds.put("OldExpIds", oldlExpressionids);
			leftExpHashObjectIds.put("NewExpIds", LeftExpIds);
			leftExpHashObjectIds.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION);
			HashMap rightExpHashObjectIds = new HashMap();
			rightExpHashObjectIds.put("OldExpIds", oldrExpressionids);
			rightExpHashObjectIds.put("NewExpIds", RightExpIds);
			rightExpHashObjectIds.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
			ml.add(leftExpHashObjectIds);
			ml.add(rightExpHashObjectIds);
			for (int mlItr = 0; mlItr < ml.size(); mlItr++) {
				Map tempMap = new HashMap();
				tempMap = (HashMap)ml.get(mlItr);
				String strOldExpIds = (String)tempMap.get("OldExpIds");
				String strNewExpIds = (String)tempMap.get("NewExpIds");
				String strRelationshiptype = (String)tempMap.get("Relationshiptype");
				String token=null;
				RelationshipType rel=null;
			
				rel = new RelationshipType(strRelationshiptype);
				
				// ids of the old expression that are not found again in the new expression get disconnected
				StringList slsiftedExpressionDeletedIds =new StringList();
				
				StringTokenizer stOld = new StringTokenizer(strOldExpIds, SPACE);
				StringTokenizer stNew = new StringTokenizer(strNewExpIds, SPACE);
					// Old operator tokens are skipped; every other token loses its first character
					// and becomes a candidate for disconnection.
					while (stOld.hasMoreTokens()) {
						token = stOld.nextToken();
					if(!(token.equalsIgnoreCase("AND")) && !(token.equalsIgnoreCase("OR")) && !(token.equalsIgnoreCase("NOT")) && !(token.equals("(")) && !(token.equals(")"))){
						String strId=token.substring(1);
						
						slsiftedExpressionDeletedIds.add(strId);
				
					}
				}
					
					while (stNew.hasMoreTokens()) {
					token	= stNew.nextToken();
					if(!(token.equalsIgnoreCase("AND")) && !(token.equalsIgnoreCase("OR")) && !(token.equalsIgnoreCase("NOT")) && !(token.equals("(")) && !(token.equals(")"))){
						String strId=token.substring(1);
						
						
				    Boolean isRel;
					// The prefix is rebuilt from this check rather than copied: an id that exists
					// as a business object is written with B, any other with R, whatever prefix
					// the token carried.
					isRel = new DomainObject(strId).exists(context);
					isRel = (isRel)? false: true;
					
					
					// An id new to this side is connected now: R ids through connectObject on
					// ProductLineCommon, B ids through DomainRelationship.connect.
					if(!(slsiftedExpressionDeletedIds.contains(strId)))
					{
						if((strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION) && isRel)|| (strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION) && isRel)){
				         
							new ProductLineCommon(strId).connectObject(context,rel,strMPRowId , true, false);
							if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
								sbLeftExpression = sbLeftExpression.append("R").append(strId).append(SPACE);
								}
								else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
								sbRightExpression = sbRightExpression.append("R").append(strId).append(SPACE);
								}	
						}
						else{
					           DomainRelationship.connect(context, new DomainObject(strMPRowId), strRelationshiptype, new DomainObject(strId));
					          
					               if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
					           		sbLeftExpression = sbLeftExpression.append("B").append(strId).append(SPACE);
					           		}
					           		else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
					           		sbRightExpression = sbRightExpression.append("B").append(strId).append(SPACE);
					           		}
					        }
					}
					else{
						// remove drops one occurrence. An id listed twice in the old string but
						// once in the new one still has one copy left for disconnection.
						slsiftedExpressionDeletedIds.remove(strId);
						
						if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
							
							if(isRel){sbLeftExpression = sbLeftExpression.append("R").append(strId).append(SPACE);
							}
							else
							sbLeftExpression = sbLeftExpression.append("B").append(strId).append(SPACE);
						    } 

							else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
								
								if(isRel){ sbRightExpression = sbRightExpression.append("R").append(strId).append(SPACE);
							}
								else
								sbRightExpression = sbRightExpression.append("B").append(strId).append(SPACE);
								}
					}
					}	
					else{
						if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION)){
							sbLeftExpression = sbLeftExpression.append(token).append(SPACE);
							}
							else if(strRelationshiptype.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)){
							sbRightExpression = sbRightExpression.append(token).append(SPACE);
							}
						}
					}
				
				// Object types searched when finding a business object's connection to the rule.
				DomainObject domObj = new DomainObject(strMPRowId);
				StringBuffer sbRelPattern = new StringBuffer(
						ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
				sbRelPattern.append(",");
				sbRelPattern.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
				sbRelPattern.append(",");
				sbRelPattern.append(ConfigurationConstants.TYPE_PRODUCTS);
			
			
				StringList slObjSelect = new StringList(SELECT_PHYSICALID);
				StringList slRelSelect = new StringList("id[connection]");
				
				// Each id left in the list was only in the old expression, and its connection to
				// the rule is removed. The selects below embed the string form of the
				// RelationshipType.
				for(int delete=0;delete<slsiftedExpressionDeletedIds.size();delete++){
					String strSelectId=(String) slsiftedExpressionDeletedIds.get(delete);
				
					 Boolean isRel;
					 isRel = new DomainObject(strSelectId).exists(context);
						 isRel = (isRel)? false: true; 
					
					String strConnectionID="";
					if(isRel){
				         String realRelID="";
						StringList slRelInfoSelect=new StringList();
						StringList slProductPS=new StringList();
						slRelInfoSelect.add("from["+rel+"].physicalid");
						slRelInfoSelect.add("id");
						slRelInfoSelect.add("type");
						
					
						slProductPS.add("from["+rel+"].physicalid");
					
					
						// from[...].physicalid is multi-valued, so it is also passed as a
						// multi-value select and read back as a StringList of the rule's
						// connection physical ids on this relationship.
						Map mapInfo = new DomainObject(
								strMPRowId)
								.getInfo(context,
										slRelInfoSelect,
										slProductPS);
		
						slProductPS=(StringList) mapInfo.get("from["+rel+"].physicalid");
						if(slProductPS!=null && slProductPS.size()>0)
						{
						// The torel select leaves out connections to objects, so each
						// connection's torel physical id is read by itself.
						MapList mlProductPhyIds=DomainRelationship.getInfo(context, Arrays.copyOf(slProductPS.toArray(), slProductPS.size(), String[].class), new StringList("torel.physicalid"));
						// The connection whose torel physical id equals the old id is the one to
						// remove; rows of mlProductPhyIds are matched to slProductPS by index.
						for(int i=0;i<slProductPS.size();i++)
						{
						
						if(strSelectId.equals(((Map)mlProductPhyIds.get(i)).get("torel.physicalid")))
						{
							
							realRelID=rel+"|"+(String)slProductPS.get(i);
							break;
						}
						}
						}
						// realRelID has the form "type|physicalid", and the second token is kept.
						// If no connection matched, realRelID stays empty, nextToken throws, and
						// the whole edit is aborted.
						StringTokenizer stProduct = new StringTokenizer(realRelID,"|");
						stProduct.nextToken();
						strConnectionID=stProduct.nextToken();
					}
				
			else{
			
					String strOptions = "physicalid=="+strSelectId;
		    
					 // Expands one level from the rule over this relationship to objects whose
					 // physicalid equals the old id.
					 MapList mQueryResult = domObj.getRelatedObjects(context,
							strRelationshiptype, sbRelPattern.toString(),
							slObjSelect, slRelSelect, false, true,
							(short) 1, strOptions, "", 0);
					 
				for(int tempCount=0;tempCount<mQueryResult.size();tempCount++){

					// If several rows match, the last row's connection id is used; with no row the
					// id stays empty and is still passed to disconnect.
					strConnectionID=(String) ((Map)mQueryResult.get(tempCount)).get("id[connection]");
				
					}
					}
					DomainRelationship.disconnect(context, strConnectionID);
				
				
			}
			}
			String lftExpression = sbLeftExpression.toString();
			String rightExpression = sbRightExpression.toString();
			object.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_LEFT_EXPRESSION,lftExpression);
			object.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION,rightExpression);
			object.setDescription(context, strDescription);
			
		ContextUtil.commitTransaction(context);
			return strMPRowId;
		}
	

		catch (Exception exp) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exp.getMessage());
		}
	}
	
	
/**
 * For each given connection, the far end is taken as a rule. The Inherited attribute is set to
 * False on that rule's connections from the product's child objects, and then all given
 * connections are removed.
 */
public static boolean disconnect(Context context,String strProductId, StringList slRelId) throws FrameworkException{
					
		boolean boolStatus = false;
		try{  
			// One inherited connection is enough to refuse the whole list, and the check runs
			// before any change.
			boolean isInhertedRule=isInheritedRule(context,slRelId);
			StringList slToIds = new StringList(1);
			slToIds.add(DomainConstants.SELECT_TO_ID);
			MapList mlProductStructure = DomainRelationship.getInfo(context, (String[])slRelId.toArray((new String[slRelId.size()])), slToIds);
			 Map tempMap = null;
			if(isInhertedRule){
			
				String strAlert = EnoviaResourceBundle.getProperty(context, 
			            "Configuration", 
			            "emxProduct.Alert.InhertitedRule_Removed",
			            context.getSession().getLanguage());
			
			throw new FrameworkException( strAlert );
			}
			else{
			 
				 for(int count = 0; count<mlProductStructure.size(); count++)
				 {
							 StringList marRelIds = new StringList(10);
							 String strRel= ConfigurationConstants.RELATIONSHIP_MARKETING_PREFERENCE;
							 String strObjType= ConfigurationConstants.TYPE_MARKETING_PREFERENCE;
							 tempMap= (Map)mlProductStructure.get(count);
						 
					 String strMarketingPreferenceId=tempMap.get(DomainConstants.SELECT_TO_ID).toString();
			
				String objectRootType, objectEndItemsAssignType;
				    DomainObject domobject = new DomainObject(strProductId);
				    String strType = domobject.getInfo(context, DomainConstants.SELECT_TYPE);
				    BusinessType type=new BusinessType(strType, new Vault(""));
				    
				    // walk up to the topmost parent type
				    String strParent=type.getParent(context);
				    StringList slParent=type.getParents(context);
				    
				    // Each step follows the first listed parent until it reaches a type with no
				    // parents, so strParent ends at the root of the chain. With no parents at all,
				    // strParent keeps the value from getParent.
				    while(slParent.size()!=0)
				    {
				    	strParent=(String)slParent.get(0);
				    	BusinessType bParent=new BusinessType(strParent, new Vault(""));
				    	slParent=bParent.getParents(context);
				    }
				    
				    objectEndItemsAssignType = "";
				    objectRootType = "";
				    // Child "type,relationship" pairs depend on the product's type. An exact
				    // Product Line gets models and sub product lines, an exact Model gets
				    // products, and a type whose root is Products gets product versions. Any other
				    // type gets none, so only the final disconnect happens.
				    if(strType.equals(ConfigurationConstants.TYPE_PRODUCT_LINE)){
				    	marRelIds.addElement(ConfigurationConstants.TYPE_MODEL+","+ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS);
				        marRelIds.addElement(ConfigurationConstants.TYPE_PRODUCT_LINE+","+ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES);
				    } else if(strType.equals(ConfigurationConstants.TYPE_MODEL))
				    {
				    	marRelIds.addElement(ConfigurationConstants.TYPE_PRODUCTS+","+ConfigurationConstants.RELATIONSHIP_PRODUCTS);

				    } else 
				    if(strParent.equals(ConfigurationConstants.TYPE_PRODUCTS))
				    {
				    	marRelIds.addElement(ConfigurationConstants.TYPE_PRODUCTS +","+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);				    	
				    }
				    
				   
				    StringList objectSelects = new StringList(1);
				    objectSelects.addElement(DomainConstants.SELECT_ID);
				    StringList relationshipSelects = new StringList(1);
				    relationshipSelects.addElement("id[connection]");
				    
				    for(int ctr=0;ctr<marRelIds.size();ctr++){
				    	
				        String strEndItems = marRelIds.get(ctr).toString();
				        StringTokenizer stNext = new StringTokenizer(strEndItems,",");
				        objectRootType = stNext.nextToken().trim();
				        objectEndItemsAssignType = stNext.nextToken().trim();
				    // One-level expansion from the product, in the from direction, over the pair's
				    // relationship to objects of the pair's type.
				    MapList relBusObjects = domobject.getRelatedObjects(context, // Context
				        objectEndItemsAssignType, // Relationship Pattern - contents
				        objectRootType, // Object pattern (targets)
				        objectSelects, // Object selects (attributes)
				        relationshipSelects, // Relationship selects (attributes)
				        false, // To
				        true, // From
				        (short) 1, // the number of levels specifying the
				                    // depth to expand, 0 equals expand all.
				        "", // where clause with conditions for targets
				        "", // where clause with conditions for relationships
				        0); // limit

				    for(int counter=0;counter<relBusObjects.size();counter++){
				            Hashtable relBusInfo =  (Hashtable)relBusObjects.get(counter);
				            String del =  (String)relBusInfo.get(DomainConstants.SELECT_ID);
				        
				        StringList objectSelectstwo = new StringList(1);
				        objectSelectstwo.addElement(DomainConstants.SELECT_ID);
				        StringList relationshipSelectstwo = new StringList(1);
				        relationshipSelectstwo.addElement("id[connection]");
				        // For each child, finds objects of the rule type connected from it whose
				        // connection target id equals this rule, through the object where clause,
				        // and reads the connection ids.
				        MapList marRelObjects = new DomainObject(del).getRelatedObjects(context,
														        strRel,							// relationship pattern
														        strObjType,							// object pattern
														        objectSelectstwo,                 // object selects
														        relationshipSelectstwo,            // relationship selects
														        false,                // to direction
														        true,                 // from direction
														        (short) 1,            // recursion level
														        "relationship["+strRel+"].to.id==\""+strMarketingPreferenceId+"\"",                  // object where clause
														        "",                 // relationship where clause
														        0);                 // limit
				        	
				        	for(int counttwo=0;counttwo<marRelObjects.size();counttwo++){
				        		 Hashtable marBusInfo =  (Hashtable)marRelObjects.get(counttwo);
				                 String marDel =  (String)marBusInfo.get("id[connection]");
				                 DomainRelationship objRel = new DomainRelationship(marDel);
	                             objRel.openRelationship(context);
	                             // Each such connection is opened, its Inherited attribute set to
	                             // "False", and closed again.
	                             objRel.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED     , "False");
	                             objRel.closeRelationship(context, true);
				        	}
				        	
				         }
				    
				    }
				    
				 }
	 
				// All given connections are removed in one call after every rule has been
				// processed.
				DomainRelationship.disconnect(context, (String[])slRelId.toArray((new String[slRelId.size()])));
									
				boolStatus = true;
			}
			
			}catch(Exception ex){
				boolStatus = false;
				// Every exception, the inherited-rule alert included, is wrapped in a new
				// FrameworkException, so the method returns true or throws.
				throw new FrameworkException(ex);
			} 
		return boolStatus;
	}

/**
 * Deletes the rule objects at the far end of the given connections, not just the connections,
 * after the same inherited check with its own alert. Returns deleteObjects' result, and failures
 * are wrapped as in disconnect.
 */
public static boolean delete(Context context,StringList slRelId) throws FrameworkException{
	
	boolean boolStatus = false;
	try{  
		boolean isInhertedRule=isInheritedRule(context,slRelId);
		ProductLineCommon   plcommontBean = new ProductLineCommon();
		StringList slToIds = new StringList(1);
		
		slToIds.add(DomainConstants.SELECT_TO_ID);
		MapList mlProductStructure = DomainRelationship.getInfo(context, (String[])slRelId.toArray(new String[slRelId.size()]), slToIds);
		 Map tempMap = null;
		if(isInhertedRule){
		
			String strAlert = EnoviaResourceBundle.getProperty(context, 
		            "Configuration", 
		            "emxProduct.Alert.InhertitedRule_Delete",
		            context.getSession().getLanguage());
		
		throw new FrameworkException( strAlert );
		}
		else{
			// The array is sized by the connection list and filled by index from the getInfo rows.
			String[] strObjectIds = new String[(slRelId.size())];
			
			 for(int count = 0; count<mlProductStructure.size(); count++){
				 tempMap= (Map)mlProductStructure.get(count);
				 String strMarketingPreferenceId=tempMap.get(DomainConstants.SELECT_TO_ID).toString();
				 strObjectIds[count] = strMarketingPreferenceId;
			 }
			boolStatus = plcommontBean.deleteObjects(context, strObjectIds,true);
		}
		
		}catch(Exception ex){
			boolStatus = false;
			throw new FrameworkException(ex);
		} 
	return boolStatus;
}
	/**
	 * Returns true at the first connection whose Inherited attribute equals "True" exactly, case
	 * included; an empty list yields false.
	 */
	private static boolean isInheritedRule(Context context,StringList slrelId) throws FrameworkException {
		boolean boolReturnStatus=false;
		for(int i=0; i<slrelId.size();i++){
		String strId=((String)slrelId.get(i)).toString();
		DomainRelationship rel=new DomainRelationship(strId);
		String  strAttrValue=rel.getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED);
		if(strAttrValue.equals("True")){
			boolReturnStatus=true;
			break;
		}
	}
		return boolReturnStatus;
	}
	/**
	 * Delegates to RuleProcess with this rule and keeps the result in strRuleExpression; a failure
	 * is rethrown with its message only.
	 */
	@Override
	public String getCompleteRuleExpression(Context context)  throws FrameworkException{
		try
		{
			RuleProcess rProcess = new RuleProcess();
			strRuleExpression = rProcess.getCompleteRuleExpression(context, this);
		}
		catch(Exception e)
		{
			throw new FrameworkException( e.getMessage().toString() );
		}
		return strRuleExpression;

	}
	/**
	 * Builds the display text and stored actual value for one right-expression entry, plus the
	 * kind of connection it stands for. strRightId is the chosen object, strPSID a connection id
	 * and strProdId1 an object id. The string argument picks between an R token for the connection
	 * and a B token for the object. Results go under relationshipType, displayValue and
	 * actualValue.
	 */
	public Map formatExpressionForMPR(Context context,String strPSID,String strProdId1, String strRightId,String string)throws Exception {  
		Map mpRightExpDisplayandActualValue=new HashMap();
		StringBuffer sbActualValue=new StringBuffer(100);
		StringBuffer sbDisplayValue=new StringBuffer(100);
		
		// The same selects serve the right object and strProdId1, so getDisplayExpression receives
		// maps with matching keys.
		StringList sl=new StringList(6);
		sl.addElement(DomainConstants.SELECT_ID);
		sl.addElement(DomainConstants.SELECT_NAME);
		sl.addElement(DomainConstants.SELECT_TYPE);
		sl.addElement(DomainConstants.SELECT_REVISION);
		sl.addElement(SELECT_PHYSICALID);
		sl.addElement(DomainConstants.SELECT_ID);
		sl.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		sl.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		Map productDetails = DomainObject.newInstance(context,
				strRightId).getInfo(context, sl);
		
		String strRType = (String)productDetails.get("type");
		String strPhyProductId=(String)productDetails.get(SELECT_PHYSICALID);
    	String strRelationshipType="";
    	String strRightObjectId="";
    	DomainObject RPSdom=null;
    	Hashtable RPShptble=new Hashtable();
    	
    	// When both ids are present, the connection's data is read once here and reused below.
    	// type[connection] and physicalid come back as lists, and only the first value is used;
    	// either branch of the check below takes that first type.
    	if(strProdId1!=null && !(strProdId1.trim().isEmpty()) && strPSID!=null && !(strPSID.trim().isEmpty())){
    		StringList slobjectSelects = new StringList(5);
    		slobjectSelects.addElement("id[connection]");
    		slobjectSelects.addElement("from.id[connection]");
    		slobjectSelects.addElement("from.type");
    		slobjectSelects.addElement("to.id[connection]");
    		slobjectSelects.addElement("to.type");
    		slobjectSelects.addElement("type[connection]");
    		slobjectSelects.addElement("physicalid");
    		DomainRelationship domPS = new DomainRelationship(strPSID);
    		
    		RPShptble = domPS.getRelationshipData(context,slobjectSelects);
    		
    		if(mxType.isOfParentType(context,strRightObjectId,ConfigurationConstants.TYPE_PRODUCT_LINE) || mxType.isOfParentType(context,strRightObjectId,ConfigurationConstants.TYPE_MODEL))
    		{	
    			strRelationshipType = (String)((StringList)RPShptble.get("type[connection]")).get(0);
    		}
    		else
    		{
    			strRelationshipType = (String)((StringList)RPShptble.get("type[connection]")).get(0);
    		}
    	}
		
		// With any other value, null included, the display and actual values stay empty and only
		// the relationship type is filled.
		if(string != null && string.equalsIgnoreCase("true")){
			
			if(strProdId1!=null && !(strProdId1.trim().isEmpty()) && strPSID!=null && !(strPSID.trim().isEmpty())){
				RPSdom= DomainObject.newInstance(context, strProdId1);
				Map mpRightExpInfo= RPSdom.getInfo(context,sl);
				String strRPhyExpProductId=(String)((StringList)RPShptble.get("physicalid")).get(0);
				String productRType=(String)mpRightExpInfo.get("type");
				// If strProdId1's type is neither a Product Line nor a Model kind, the entry
				// points at the connection: "R" plus the connection's physical id, with a display
				// built from both objects. Otherwise, for example for a Model, the entry is "B"
				// plus the right object's physical id.
				if(!mxType.isOfParentType(context,productRType,ConfigurationConstants.TYPE_PRODUCT_LINE) && !mxType.isOfParentType(context,productRType,ConfigurationConstants.TYPE_MODEL))
				{
					
					sbDisplayValue = RuleProcess.getDisplayExpression(context, mpRightExpInfo, productDetails);
					sbActualValue=sbActualValue.append("R"+strRPhyExpProductId);
				}
				else
				{
					
					sbDisplayValue = RuleProcess.getDisplayExpression(context, productDetails,null);
					
					sbActualValue=sbActualValue.append("B"+strPhyProductId);
				}
			}
			else
			{
				sbDisplayValue = RuleProcess.getDisplayExpression(context, productDetails,null);
				sbActualValue=sbActualValue.append("B"+strPhyProductId);
			}
		}
		else if(string!= null && string.equalsIgnoreCase("false")){
			sbDisplayValue = RuleProcess.getDisplayExpression(context, productDetails,null);
			sbActualValue=sbActualValue.append("B"+strPhyProductId);
			
		}
    	
    		
    		// With a connection id, its type name becomes one of two fixed labels when it is a
    		// kind of configuration or logical structures relationship, and otherwise keeps the
    		// raw name, which is still empty if strProdId1 was blank. Without a connection id, the
    		// label follows the right object's type and stays empty for any type outside the three
    		// listed.
    		if(strPSID!=null && !strPSID.trim().isEmpty() && !strPSID.equalsIgnoreCase(""))
    		{
    			// calculate the connection type Logical or Configuration only if RelationshipID is
    			// provided
    			if (isKindOfRel(context,strRelationshipType, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES)) 
    			{
    				strRelationshipType = "relationship_CONFIGURATIONSTRUCTURES";
    			} 			
    			else if(isKindOfRel(context, strRelationshipType, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES))
    			{
    				strRelationshipType = "relationship_LOGICALSTRUCTURES";
    			}
    		}
    		else
    		{
    			//derive the connection type from the type of the right object
    			if(mxType.isOfParentType(context, strRType, ConfigurationConstants.TYPE_PRODUCTS))
    			{
    				strRelationshipType = "relationship_LOGICALSTRUCTURES";
    			}    			
    			else if(mxType.isOfParentType(context, strRType, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
    			{
    				strRelationshipType = "relationship_CONFIGURATIONSTRUCTURES";
    			}			
    			else if(mxType.isOfParentType(context, strRType, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
    			{
    				strRelationshipType = "relationship_LOGICALSTRUCTURES";
    			}
    		}

			mpRightExpDisplayandActualValue.put(RELATIONSHIP_TYPE,strRelationshipType);
			mpRightExpDisplayandActualValue.put(DISPLAY_VALUE,sbDisplayValue.toString());
			mpRightExpDisplayandActualValue.put(ACTUAL_VALUE,sbActualValue.toString());
		
		return mpRightExpDisplayandActualValue;
	}
	@Override
	public boolean isExclusionRule(Context context) throws FrameworkException {
		return false;
	}
	
	/**
	 * Fills the two values into the emxProduct.Label.MPRWillHaveChoiceOf message of
	 * emxConfigurationStringResource for the context's locale; failures are rethrown with their
	 * message only.
	 */
	public static String getMPRI18Expression(Context context, String strvalue1, String strvalue2) throws FrameworkException {
		String strType = "";
		try{	
		String [] args1 = new String [2];
		args1[0] = strvalue1;
		args1[1] = strvalue2;
		strType = MessageUtil.getMessage(context,
			  null,
			  "emxProduct.Label.MPRWillHaveChoiceOf",
			  args1,
			  null,
			  context.getLocale(),
			  "emxConfigurationStringResource");
		}
		catch(Exception e)
		{
			throw new FrameworkException( e.getMessage() );
		}
		return strType;
	}
	
	@Override
	public String getAutoSelectionMessage(Context context) {
		return "";
	}
	
	@Override
	public String getLeftExpression() throws FrameworkException {
		return _leftExpression;
	}
	
	@Override
	public String getRightExpression() throws FrameworkException {
		return _rightExpression;
	}
	
	@Override
	public String toString() {
		return this.getRuleName();
	}
	
	/**
	 * Equal to any Rule with the same id, whatever its class. This rule's id must not be null, or
	 * the comparison throws NullPointerException.
	 */
	@Override
	public boolean equals(Object object) {
		
		if(object != null && object instanceof Rule)
		{
			return this.getRuleId().equals(((Rule)object).getRuleId());
		}
		else
			return false;
	}

	@Override
	public String getOperator() throws FrameworkException {
		return "";
	}
}
