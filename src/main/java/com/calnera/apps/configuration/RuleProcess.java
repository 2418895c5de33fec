/*
 * Supports configuration rule editing and display. It works out which page and validation script
 * each step of a rule dialog uses, turns stored rule expressions into readable text, and answers
 * lookups such as duplicate rule names, lifecycle states to exclude, and whether the options a
 * rule uses belong to a model. A stored expression is a series of space-separated tokens.
 * Operators and parentheses pass through unchanged, and every other token is a one-letter prefix
 * followed by a physical id, where "R" marks a relationship. getExpressionForRuleDisplay,
 * getExpressionForEditRuleDisplay and getRuleExpression first collect the ids, then resolve them
 * in bulk through extractExpressionFromObject and extractExpressionFromRel, then rebuild the text
 * by matching each operand to a resolved PhyId. Each operand's text comes from
 * getDisplayExpression, which follows the current user's rule display preference.
 */
package com.calnera.apps.configuration;

import com.lanvebex.enovia.configuration.modeler.Model;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class RuleProcess extends ProductLineCommon {

	/**
	 * Separates type, name and revision in the display text, as in Type::Name::Rev. The common
	 * group label built in extractExpressionFromRel uses the same two characters as a literal.
	 */
	private static final String	FEATURE_TNR_DELIMITER	= "::";
	// Separates the from part and the to part of a relationship display expression
	private static final char C_FOPT_SEPERATOR = '~';
	/**
	 * Operator and parenthesis tokens of a stored expression. Every parser here compares tokens to
	 * these exactly and case-sensitively, so a token such as "and" or "(A" is treated as an
	 * operand.
	 */
	protected static final String AND = "AND";
	protected static final String OR = "OR";
	protected static final String NOT = "NOT";
	protected static final String OPEN_ROUND_BRACE = "(";
	protected static final String CLOSE_ROUND_BRACE = ")";
	protected static final String EQUALS = " == ";
	protected static final String SPACE = " ";
	/**
	 * Holds "#", the separator placed around operators in the edit display built by
	 * getExpressionForEditRuleDisplay.
	 */
	protected static final String PIPE_SIGN = "#";
	protected static final String DOUBLE_QUOTE = "\"";
	protected static final String AMPERSAND = " && ";
	protected static final String SINGLE_QUOTE = "'";
	protected static final String COMMA = ",";
	protected static final String OPEN_BRACE = "[";
	protected static final String CLOSE_BRACE = "]";
	protected static final String DOT = ".";
	/**
	 * Values returned by getRuleDisplaySetting and switched on in getDisplayExpression. The value
	 * 2 is also returned when the user has no preference set.
	 */
	public static final int RULE_DISPLAY_FULL_NAME = 0;
	public static final int RULE_DISPLAY_MARKETING_NAME = 1;
	public static final int RULE_DISPLAY_MARKETING_NAME_REV = 2;
	/**
	 * Selected on both objects and relationships, so operand tokens, which carry physical ids, can
	 * be matched to the fetched rows.
	 */
	public static final String SELECT_PHYSICALID = "physicalid";

	/**
     * Default constructor.
     * 
     * @exception Exception if the operation fails
     */
    public RuleProcess() throws Exception {
        super();
    }

    /**
     * Constructor
     * 
     * @param objId Object ID
     * @exception Exception if the operation fails
     */
    public RuleProcess(String objId) throws Exception {
        super(objId);
    }

    /**
     * Constructor.
     * 
     * @param bo
     *            a matrix.db.BusinessObject object
     * @exception Exception
     *                if the operation fails
     */
    public RuleProcess(BusinessObject bo) throws Exception {
        super(bo);
    }

    /**
     * Constructor
     * 
     * @param oid Objects ID or Object Decorator
     * @exception Exception if the operation fails
     */
    public RuleProcess(DecoratedOid oid) throws Exception {
        // Only the plain id of the decorated oid is passed to the parent constructor.
        super(oid.getOID());
    }
    
    /**
     * Built when the class initializes. The CMD_SETTING_* keys declared below are compile-time
     * string constants, so their values are already inlined when this runs, even though their
     * declarations come later. If they were computed at run time instead, they would still be null
     * here.
     */
    private static final Map<String, String> _defaultValuesMap = populateDefaultValues();
	
	/**
	 * Names of the settings read from a command, one per dialog step. Each maps to a default JSP
	 * page in _defaultValuesMap.
	 */
	public static final String CMD_SETTING_BASICS 				= "Basics";
	public static final String CMD_SETTING_CONTEXT_SELECTOR 	= "Context Selector";
	public static final String CMD_SETTING_LEFT_EXPRESSION 		= "Left Expression";
	public static final String CMD_SETTING_COMPARISON_OPERATOR	= "Comparison Operator";
	public static final String CMD_SETTING_RIGHT_EXPRESSION		= "Right Expression";
	public static final String CMD_SETTING_COMPLETED_RULE 		= "Completed Rule";
	
	/**
	 * Names of the settings for each step's validation script. Each maps to a default .js file in
	 * _defaultValuesMap.
	 */
	public static final String CMD_SETTING_VALIDATION_BASICS 				= 	"ValidationForBasics";
	public static final String CMD_SETTING_VALIDATION__CONTEXT_SELECTOR 	= 	"ValidationForContextSelector";
	public static final String CMD_SETTING_VALIDATION__LEFT_EXPRESSION 		= 	"ValidationForLeftExpression";
	public static final String CMD_SETTING_VALIDATION__COMPARISON_OPERATOR	= 	"ValidationForComparisonOperator";
	public static final String CMD_SETTING_VALIDATION__RIGHT_EXPRESSION		= 	"ValidationForRightExpression";
	public static final String CMD_SETTING_VALIDATION__COMPLETED_RULE 		= 	"ValidationForCompletedRule";
	
	/**
	 * Rule type names matched case-insensitively by isRuleNameDuplicate. getCompleteRuleExpression
	 * also compares against BOOLEAN_COMPATIBILITY_RULE.
	 */
	public static final String BOOLEAN_COMPATIBILITY_RULE 		= 	"BooleanCompatibilityRule";
	public static final String MARKETING_PREFERENCE 			= 	"MarketingPreferenceRule";
	public static final String QUANTITY_RULE 					= 	"QuantityRule";
	public static final String PRODUCT_COMPATIBLITY_RULE 		= 	"ProductCompatibilityRule";
	public static final String RESOURCE_RULE 					= 	"ResourceRule";
	public static final String RULE_EXTENSION 					= 	"RuleExtension";
	
	
	/** Map to maintain the Default Values of Settings*/
	private static Map populateDefaultValues()
	{
		Map<String, String> mapDetails = new HashMap<String, String>();
		
		mapDetails.put(CMD_SETTING_BASICS, 						"RuleDialogBasicsForBCR.jsp");
		mapDetails.put(CMD_SETTING_CONTEXT_SELECTOR, 			"RuleDialogContextSelector.jsp");
		mapDetails.put(CMD_SETTING_LEFT_EXPRESSION,	 			"RuleDialogLeftExpression.jsp");
		mapDetails.put(CMD_SETTING_COMPARISON_OPERATOR, 		"RuleDialogComparisonOperator.jsp");
		mapDetails.put(CMD_SETTING_RIGHT_EXPRESSION, 			"RuleDialogRightExpression.jsp");
		mapDetails.put(CMD_SETTING_COMPLETED_RULE, 				"RuleDialogCompletedRule.jsp");
		
		mapDetails.put(CMD_SETTING_VALIDATION_BASICS, 				"RuleDialogValidationsForBasics.js");
		mapDetails.put(CMD_SETTING_VALIDATION__CONTEXT_SELECTOR, 	"RuleDialogValidationsForContxtSel.js");
		mapDetails.put(CMD_SETTING_VALIDATION__LEFT_EXPRESSION, 	"RuleDialogValidationsForLE.js");
		mapDetails.put(CMD_SETTING_VALIDATION__COMPARISON_OPERATOR, "RuleDialogValidationsForCompOper.js");
		mapDetails.put(CMD_SETTING_VALIDATION__RIGHT_EXPRESSION, 	"RuleDialogValidationsForRE.js");
		mapDetails.put(CMD_SETTING_VALIDATION__COMPLETED_RULE, 		"RuleDialogValidationsForCompletedRule.js");
		
		// The map is read-only, so callers of getAllCommandSettings and getJSPPageNameFromSettings
		// cannot change the shared defaults.
		return Collections.unmodifiableMap(mapDetails);
	}
	
	/** 
	 * Reading all the settings of a particular command from the menu
	 * so that the right content for each page is determined.
	 * 
	 * @param context matrix context
	 * @param sCommand this is the command for which the details has to be retrieved.
	 * @return Complete set of settings merged over the default values, or null when
	 *         the command or its settings are not found
	 */
	@SuppressWarnings("unchecked")
	public static Map getAllCommandSettings(Context context, String sCommand) 
	{ 
		
		// Checked only when the JVM runs with assertions enabled. Otherwise a null or blank name
		// goes straight to UIMenu.getCommand.
		assert sCommand != null && !sCommand.trim().isEmpty();
		
		Map mapCommandDetails 						= UIMenu.getCommand(context, sCommand);
		if(mapCommandDetails == null) {
			return null;
		}
			
		// The command's "settings" entry is expected to map setting names to values.
		Map mapSettingDetails 						= (Map) mapCommandDetails.get("settings");
		if(mapSettingDetails == null) {
			return null;
		}
		Map<String, String> mapAllCommandSettings 	= new HashMap<String, String>();
		// The defaults are added first, so any setting defined on the command overrides the
		// default under the same key. For example, a command setting "Basics" = "MyBasics.jsp"
		// replaces "RuleDialogBasicsForBCR.jsp", while steps the command leaves unset keep their
		// defaults. Command settings that have no default are added as well.
		mapAllCommandSettings.putAll(Collections.unmodifiableMap(_defaultValuesMap));
		mapAllCommandSettings.putAll(mapSettingDetails);
		
		return mapAllCommandSettings;
	}
    
	
	/** 
	 * Checking if the setting has been configured and frame a String in the format
	 * bIs<SettingName> -> true and false based on whether the setting has to be shown/processed. <SettingName> will be with 
	 * "No Spaces". 
	 * 
	 * str<SettingName> -> <settingValue> like strRightExpression -> RuleDialogRightExpression.jsp
	 * 
	 * A setting value of "NA" means the default page is used and the setting is not processed.
	 *  
	 * @param context matrix.db.Context
	 * @param mapAllSettingValues holds all the setting details which include the page names as well as the custom settings  
	 * @param sCmdSetting the name of the setting
	 * @return a map with the str and bIs keys and the corresponding values. Also tells which page has to be included/processed
	 */
	
	public static Map getJSPPageNameFromSettings(Context context, Map mapAllSettingValues, String sCmdSetting)
	{
		// Each of the three branches below writes two entries. The first key is "str" plus the
		// setting name with spaces removed, holding the page. The second is "bIs" plus the same
		// name, holding "true" or "false". For "Right Expression" the keys are strRightExpression
		// and bIsRightExpression.
		Map mapJSPNameAndBoolValuesForIncludeAndProcess = new HashMap();		
		StringBuffer sbSettingTakingForm = new StringBuffer("bIs");
		StringBuffer sbDefaultsPrefix    = new StringBuffer("str");
		
		
		// A null settings map produces an empty result map.
		if (mapAllSettingValues != null)
		{
			
			//Check whether the setting is already present
			if(mapAllSettingValues.containsKey(sCmdSetting))
			{
				/* If the Setting is already Present then Check for the Value
				 * If the Value is "NA", then Take from the Local Map of Setting vs Value 
				 * else Take the Value from the Setting Map
				 */
				if(mapAllSettingValues.get(sCmdSetting).equals("NA"))
				{
					// Each prefix buffer is appended to only once per call, so building the keys
					// in place is safe. replaceAll removes every space, so "Context Selector"
					// becomes "ContextSelector". The "NA" comparison is exact and case-sensitive.
					// Both the "NA" branch and the missing-setting branch read _defaultValuesMap,
					// so sCmdSetting must be one of the CMD_SETTING_* keys there.
					mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbDefaultsPrefix.append(
																	sCmdSetting).toString().replaceAll(SPACE, 
																	""), 
																	_defaultValuesMap.get(sCmdSetting).toString());
					
					mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbSettingTakingForm.append(
																	sCmdSetting).toString().replaceAll(SPACE, 
																	""), 
																	"false");					
				}
				else
				{
					// A real page name from the command is used as the page, and the step is
					// flagged for processing.
					mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbDefaultsPrefix.append(
																	sCmdSetting).toString().replaceAll(SPACE, 
																	""), 
																	mapAllSettingValues.get(sCmdSetting).toString());
					
					
					mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbSettingTakingForm.append(
																	sCmdSetting).toString().replaceAll(SPACE, 
																	""), 
																	"true");					
				}
			}
			else
			{
				/* Setting has not been Present, so place the default Setting into the Map
				 * Place in the map with boolean as true. Since the setting is valid
				 */
				
				mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbDefaultsPrefix.append(
																sCmdSetting).toString().replaceAll(SPACE, 
																""), 
																_defaultValuesMap.get(sCmdSetting).toString());
				
				
				// An absent setting still counts as active, with its default page recorded under
				// the "str" key.
				mapJSPNameAndBoolValuesForIncludeAndProcess.put(sbSettingTakingForm.append(
																sCmdSetting).toString().replaceAll(SPACE, 
																""), 
																"true");				
			}			
		}		
		return mapJSPNameAndBoolValuesForIncludeAndProcess;		
	}
	
	
	/**
	 * Method to get the basic details of the Rules
	 * 
	 * @param context   Context of the user
	 * @param ruleId    Id of the rule
	 * @param relId     Rel id of the rule
	 * @return          A map containing the basic details
	 * @throws FrameworkException
	 */
	
	public Map getRuleBasicDetails(Context context, String ruleId, String relId) throws FrameworkException  {
    	Map mapRet = new HashMap();
    	
    	try {
    		
    		// Points this instance at the rule. Later calls on the same RuleProcess act on ruleId
    		// until the id is set again.
    		this.setId(ruleId);
    		StringList slSelectables = new StringList(3);
    		slSelectables.add(DomainConstants.SELECT_ID);
    		slSelectables.add(DomainConstants.SELECT_TYPE);
    		slSelectables.add(DomainConstants.SELECT_NAME);
    		slSelectables.add(DomainConstants.SELECT_REVISION);
    		slSelectables.add("id[connection]");
    		slSelectables.add("altowner1");
    		// The design responsibility owner, read as the name and id of the object on the from
    		// side of that relationship.
    		slSelectables.add("to[" + ConfigurationConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.name");
    		slSelectables.add("to[" + ConfigurationConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.id");
    		
	    	Map ruleInfo = this.getInfo(context,slSelectables);
	    	Map attribMap = this.getAttributeMap(context,true);
	    	Map attribMap_RelShip = new HashMap();
	    	// Without a relationship id, only object data is returned.
	    	if(relId != null)
	    		attribMap_RelShip = (new DomainRelationship(relId)).getAttributeMap(context,true);
	    	
	    	// The order matters: object selects, then object attributes, then relationship
	    	// attributes. On a key clash the later map wins. Vault and description are written
	    	// last, so they override any earlier entry with the same key.
	    	mapRet.putAll(ruleInfo);
	    	mapRet.putAll(attribMap);
	    	mapRet.putAll(attribMap_RelShip);
	    	
	    	mapRet.put(DomainConstants.SELECT_VAULT, this.getVault());
	    	mapRet.put(DomainConstants.SELECT_DESCRIPTION, this.getDescription(context));
	    	
    	}
    	catch(Exception ex) {
    		// Any failure in the reads is reported as a FrameworkException built with no
    		// arguments.
    		throw new FrameworkException();
    	}
    	return mapRet;
     }
	
	
	/**
	 * method to get the expression for rule display and generate the output for the same
	 * 
	 * @param context   Context of the user
	 * @param args      packed HashMap with the input parameters
	 * @param sAttr     Attribute name
	 * @return StringList containing the final output
	 * @throws Exception
	 */

	public List getExpressionForRuleDisplay(Context context, String[] args, String sAttr) throws Exception
	{
		// args must unpack to a map that holds "objectList", a MapList of rows carrying
		// attribute[<sAttr>], and may hold "reportFormat".
		HashMap paramMap = (HashMap) JPO.unpackArgs(args);
		String sReportFormat 	= (String)paramMap.get("reportFormat");
		MapList mlObjects 		= (MapList) paramMap.get("objectList");
		StringList returnList	= new StringList();
		StringList sAttrList 	= new StringList();
		Map objMap 				= new HashMap();
		Map relMap 				= new HashMap();
		// First pass: collects every operand id across all rows into two de-duplicating maps, so
		// each id is fetched only once however many rows mention it. One-character tokens are
		// skipped. A leading "R" sends the rest of the token to relMap; any other prefix sends it
		// to objMap. For example, "Rab12 AND Xcd34" gives relMap {ab12} and objMap {cd34}.
		for (int i = 0; i < mlObjects.size(); i++) {
			Map info = (Map) mlObjects.get(i);
			String sExpression = (String)info.get("attribute["+sAttr+"]");
			// A null attribute still gets a slot, so positions in the returned list line up with
			// the input rows.
			sAttrList.add(sExpression);
			if (sExpression != null) {
				StringList list = FrameworkUtil.split(sExpression, SPACE);
				for (int j = 0; j < list.size(); j++) {
					String str = (String)list.get(j);
					str = str.trim();
					if (!str.equals(AND) && !str.equals(OR) && !str.equals(NOT) && !str.equals(OPEN_ROUND_BRACE) && !str.equals(CLOSE_ROUND_BRACE)) {
						if(str.length() > 1) {
							String str2 = str.substring(1);
							if(str.startsWith("R")) {
								relMap.put(str2, str2);
							} else {
								objMap.put(str2, str2);
							}
						}
					}
				}
			}
		}
		MapList expressionLs = new MapList();
		try {
    		
			// Both calls append to the same list. Each entry holds ObjId, PhyId, RelationshipType
			// and Expression, the display text in double quotes.
			extractExpressionFromObject(context, objMap, expressionLs);
			extractExpressionFromRel(context, relMap, expressionLs);
			
			// Second pass: rebuilds each row's text, replacing each operand with its resolved
			// display text.
			for (int i = 0; i < sAttrList.size(); i++) {
				String attrVal = (String)sAttrList.get(i);
				if (attrVal != null) {
					attrVal.trim();
					StringList sList = FrameworkUtil.splitString(attrVal, SPACE);
					String strSpace = SPACE;
					StringBuffer sb = new StringBuffer("");
					for (int j = 0; j < sList.size(); j++) {
						String str = (String)sList.get(j);
						str = str.trim();
						if (str.length() > 0 && !str.equals(AND) && !str.equals(OR) && !str.equals(NOT) && !str.equals(OPEN_ROUND_BRACE) && !str.equals(CLOSE_ROUND_BRACE)) {
							String str2 = str.substring(1);
							// Scans every resolved entry for each operand. An operand whose id was
							// not resolved, such as an object of a type
							// extractExpressionFromObject does not keep, adds nothing to the text.
							for (int k = 0; k < expressionLs.size(); k++) {
								HashMap map = (HashMap) expressionLs.get(k);
								String phid = (String) map.get("PhyId");
								String exp = (String) map.get("Expression");
								// For CSV output, the double quotes around each expression are
								// removed.
								if(sReportFormat != null && !"null".equalsIgnoreCase(sReportFormat) && sReportFormat.equalsIgnoreCase("CSV") ){
									exp = exp.replaceAll("\"", "");
								}
								// Ids are compared ignoring case.
								if (str2.equalsIgnoreCase(phid)) {
									sb.append(exp);
								}
							}
						} else if (str.length() > 0) {
							// Each operator gets a space before it and, unless it is the last
							// token, a space after it. Operands get no spaces, since their quotes
							// mark them off. For example, tokens Ra AND Rb give "A~B" AND "C~D".
							sb.append(strSpace);
							sb.append(str);
							if(j < sList.size()-1 ) {
								sb.append(strSpace);
							}
						}
					}
					returnList.add(sb.toString());
				} else {
					// A row with no attribute value gives an empty string.
					returnList.add("");
				}
				
			}
		} catch (Exception ex) {
			// The failure is printed, then rethrown wrapped in a new Exception.
			ex.printStackTrace();
			throw new Exception(ex);
		}
		return returnList;
	}
	
	/**
	 * method used to extract the expression for rule display
	 * 
	 * @param context       Context of the user
	 * @param args          packed HashMap containing the input parameters
	 * @param sExpression   name of the expression attribute
	 * @return List         List containing the expression and the relationship type details
	 * @throws Exception
	 */

	public List getExpressionForEditRuleDisplay(Context context, String[] args, String sExpression) throws Exception
	{
		// Expects the same packed input as getExpressionForRuleDisplay. Here sExpression names the
		// attribute read from each row.
		HashMap paramMap = (HashMap) JPO.unpackArgs(args);
		MapList mlObjects 		= (MapList) paramMap.get("objectList");
		StringList returnList	= new StringList();
		StringList sAttrList 	= new StringList();
		Map objMap 				= new HashMap();
		Map relMap 				= new HashMap();
		String sType            = "";
		for (int i = 0; i < mlObjects.size(); i++) {
			Map info = (Map) mlObjects.get(i);
			String sAttrValue = (String)info.get("attribute["+sExpression+"]");
			// Overwritten on every row, so after the loop sType holds the type of the last row.
			// That one type decides the separator style for all rows in the second pass.
			sType             = (String)info.get("type");
			sAttrList.add(sAttrValue);
			if (sAttrValue != null) {
				StringList list = FrameworkUtil.split(sAttrValue, SPACE);
				for (int j = 0; j < list.size(); j++) {
					String str = (String)list.get(j);
					str = str.trim();
					if (!str.equals(AND) && !str.equals(OR) && !str.equals(NOT) && !str.equals(OPEN_ROUND_BRACE) && !str.equals(CLOSE_ROUND_BRACE)) {
						if(str.length() > 1) {
							String str2 = str.substring(1);
							if(str.startsWith("R")) {
								relMap.put(str2, str2);
							} else {
								objMap.put(str2, str2);
							}
						}
					}
				}
			}
		}
		MapList expressionLs = new MapList();
		try {
    		
			// Resolves the collected ids into the shared list of display entries.
			extractExpressionFromObject(context, objMap, expressionLs);
			extractExpressionFromRel(context, relMap, expressionLs);
			
			for (int i = 0; i < sAttrList.size(); i++) {
				String attrVal = (String)sAttrList.get(i);
				if (attrVal != null) {
					attrVal.trim();
					StringList sList = FrameworkUtil.splitString(attrVal,SPACE);
					String strSpace = SPACE;
					StringBuffer sb = new StringBuffer("");
					// Built in step with sb. Wherever sb gets an operand's display text, sbRelType
					// gets that operand's RelationshipType, and both get the same operator text
					// and separators.
					StringBuffer sbRelType = new StringBuffer("");
					for (int j = 0; j < sList.size(); j++) {
						String str = (String)sList.get(j);
						str = str.trim();
						if (str.length() > 0 && !str.equals(AND) && !str.equals(OR) && 
							!str.equals(NOT) && !str.equals(OPEN_ROUND_BRACE) && !str.equals(CLOSE_ROUND_BRACE)) {
							String str2 = str.substring(1);
							for (int k = 0; k < expressionLs.size(); k++) {
								HashMap map = (HashMap) expressionLs.get(k);
								if (str2.equalsIgnoreCase((String) map.get("PhyId"))) {
									sb.append(map.get("Expression").toString());
									sbRelType.append(map.get("RelationshipType").toString());
								}
							}
						} else if (str.length() > 0) {
							// For the right expression of a Marketing Preference rule, each
							// operator gets a leading space and, unless it is last, a trailing
							// "#". For example, Ra OR Rb gives "A OR#B" once the quotes are
							// removed.
							if(sType.equalsIgnoreCase(ConfigurationConstants.TYPE_MARKETING_PREFERENCE) && 
									sExpression.equalsIgnoreCase(ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION)) {
								sb.append(strSpace);
								sb.append(str);
								if(j < sList.size()-1 ) {
									sb.append(PIPE_SIGN);
								}
								sbRelType.append(strSpace);
								sbRelType.append(str);
								if(j < sList.size()-1 ) {
									sbRelType.append(PIPE_SIGN);
								}
								}else{
									// Otherwise a "#" goes before an operator unless sb already
									// ends in "#". On an empty buffer lastIndexOf returns -1,
									// which equals length-1, so a leading operator gets no
									// separator. For example, Ra AND NOT Rb gives "A#AND#NOT#B".
									if(!(sb.lastIndexOf(PIPE_SIGN) == sb.length()-1)) {
										sb.append(PIPE_SIGN);
										sbRelType.append(PIPE_SIGN);
									}
									sb.append(str);
									sbRelType.append(str);
									if(j < sList.size()-1 ) {
										sb.append(PIPE_SIGN);
										sbRelType.append(PIPE_SIGN);
									}
								}
						}
					}
					// A non-null row adds two entries, the display text and then the relationship
					// types, both with double quotes removed. A null row adds only one empty
					// entry, so the entries stay in pairs only while every row has the attribute.
					returnList.add(sb.toString().replaceAll("\"", ""));
					returnList.add(sbRelType.toString().replaceAll("\"", ""));
				} else {
					returnList.add("");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new Exception(ex);
		}
		return returnList;
	}
	
	/**
	 * method to get the selectable for the rule expression
	 * 
	 * @return             StringList containing the detailed select
	 * @throws Exception
	 */

	private StringList getObjectSelectForRuleExpression() throws Exception {
		// Object selects: the physical id for matching, the type for the parent-type filter, and
		// the name, revision, display name and marketing name that getDisplayExpression reads.
		StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
		objectSelects.add(SELECT_PHYSICALID);
		objectSelects.add(DomainConstants.SELECT_NAME);
		objectSelects.add(DomainConstants.SELECT_TYPE);
		objectSelects.add(DomainConstants.SELECT_REVISION);
		objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		objectSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		return objectSelects;
	}

	/**
	 * method to get the relation selecatble for the rule expression
	 * 
	 * @return            StringList containing the relation select
	 * @throws Exception
	 */

	public StringList getRelSelectForRuleExpression() throws Exception {
		// Relationship selects: the connection's own id, physical id and name; name, type,
		// revision and the name attributes of both ends; and the common group name attribute.
		StringList relSelects = new StringList("id[connection]");
		relSelects.add(SELECT_PHYSICALID);
		relSelects.add("name[connection]");
		relSelects.add("from.name");
		relSelects.add("from." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		relSelects.add("from.type");
		relSelects.add("from.revision");
		relSelects.add("to.name");
		relSelects.add("to." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		relSelects.add("to." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		relSelects.add("to.type");
		relSelects.add("to.revision");
		relSelects.add(ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME);
		relSelects.add("from." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		return relSelects;
	}

	/**
	 * method to extract the object from the expression for rules
	 * 
	 * @param context             Context of the user
	 * @param objectExpr          Map containing the expression
	 * @param expressions         MapList containing the expression
	 * @throws Exception
	 */

	private void extractExpressionFromObject(Context context, Map objectExpr, MapList expressions) throws Exception {
		MapList objects = new MapList();
		// The keys of objectExpr are the ids to fetch; its values are not read.
		List lObjIdList = Arrays.asList(objectExpr.keySet().toArray());
		String[] lObjIds = new String[lObjIdList.size()];
		// With no ids there is no database call, and the loop below adds nothing.
		if(objectExpr.size() > 0) {
			// The read runs under the user named by the schema property "person_UserAgent". The
			// finally block pops that pushed context even when getInfo throws.
			ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent") , "", "");
			try {
				objects = DomainObject.getInfo(context, (String[]) lObjIdList.toArray(lObjIds), getObjectSelectForRuleExpression());
			} finally {
				ContextUtil.popContext(context);
			}
		}
		
		for (int i = 0; i < objects.size(); i++) {
			Map objectInfo 				= (Map) objects.get(i);
			String id 					= (String) objectInfo.get(DomainConstants.SELECT_ID);
			String pid 					= (String) objectInfo.get(SELECT_PHYSICALID);
			String type 				= (String) objectInfo.get(DomainConstants.SELECT_TYPE);
			String strRelType 			= "";
			StringBuffer displayExpr 	= new StringBuffer("");
			Map details 				= new HashMap();
			
			// Only products, logical structures and configuration features become entries; objects
			// of any other type are left out. Configuration features are tested first, so that
			// test decides the relationship type label. A product keeps the empty label.
			if (mxType.isOfParentType(context, type, ConfigurationConstants.TYPE_PRODUCTS) ||
						mxType.isOfParentType(context,type,ConfigurationConstants.TYPE_LOGICAL_STRUCTURES) ||
						mxType.isOfParentType(context,type,ConfigurationConstants.TYPE_CONFIGURATION_FEATURES)) 
			{
				if(mxType.isOfParentType(context,type,ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
				{
					strRelType = "relationship_CONFIGURATIONSTRUCTURES";
				}
				else if(mxType.isOfParentType(context,type,ConfigurationConstants.TYPE_LOGICAL_STRUCTURES))
				{
					strRelType = "relationship_LOGICALSTRUCTURES";
				}
				// A null toInfo selects the single-object form of the display text.
				displayExpr = getDisplayExpression(context, objectInfo, null);
				details.put("RelationshipType", strRelType);
				details.put("ObjId", id);
				details.put("PhyId", pid);
				// The text is wrapped in double quotes; the callers remove them for CSV and edit
				// output.
				details.put("Expression", "\"" + displayExpr.toString() + "\"");
				expressions.add(details);
			}
		}

	}

	/**
	 * method to extract the relation from the expression for the rules
	 * 
	 * @param context         Context of the user
	 * @param relExpr         Map containing the relation expression
	 * @param expressions     MapList containing the expressions
	 * @throws Exception
	 */

	private void extractExpressionFromRel(Context context, Map relExpr, MapList expressions) throws Exception {
		// The keys of relExpr are relationship ids; its values are not read.
		List lObjIdList = Arrays.asList(relExpr.keySet().toArray());
		String[] lObjIds = new String[lObjIdList.size()];
		MapList relations = new MapList();
		if(relExpr.size() > 0) {
			// Uses the same pushed user-agent context, popped in finally, as the object lookup.
			ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context, "person_UserAgent") , "", "");
			try {
				relations = DomainRelationship.getInfo(context, (String[]) lObjIdList.toArray(lObjIds), getRelSelectForRuleExpression());
			} finally {
				ContextUtil.popContext(context);
			}
		}
		for (int i = 0; i < relations.size(); i++) {
			String strRelType 			= "";
			StringBuffer displayExpr 	= new StringBuffer("");
			HashMap details 			= new HashMap();
			Map relInfo 				= (Map) relations.get(i);
			String id 					= (String) relInfo.get("id[connection]");
			String pid 					= (String) relInfo.get(SELECT_PHYSICALID);
			String name 				= (String) relInfo.get("name[connection]");
			// Kinds are tested with isKindOfRel. Inactive varies by is the exception, matched on
			// its exact name ignoring case. Configuration structures is tested first, and inactive
			// varies by keeps an empty relationship type label.
			if (isKindOfRel(context, name, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES)
						|| isKindOfRel(context,name, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES)
						|| isKindOfRel(context,name, ConfigurationConstants.RELATIONSHIP_MANUFACTURING_STRUCTURES)
						|| name.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_INACTIVE_VARIES_BY)) {
				
				if (isKindOfRel(context, name, ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES)) {
					strRelType = "relationship_CONFIGURATIONSTRUCTURES";
				} else if (isKindOfRel(context,name, ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES)
						|| isKindOfRel(context,name, ConfigurationConstants.RELATIONSHIP_MANUFACTURING_STRUCTURES)) {
					strRelType = "relationship_LOGICALSTRUCTURES";
				}
				// Copies the "from."-prefixed selects into a plain map under the keys
				// getDisplayExpression reads, and does the same for the "to." side.
				Map fromInfo = new HashMap();
				fromInfo.put(DomainConstants.SELECT_NAME, (String) relInfo.get("from.name"));
				fromInfo.put(DomainConstants.SELECT_TYPE, (String) relInfo.get("from.type"));
				fromInfo.put(DomainConstants.SELECT_REVISION,(String) relInfo.get("from.revision"));
				fromInfo.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME, (String) relInfo.get("from." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME));
				fromInfo.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME, (String) relInfo.get("from." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME));
				Map toInfo = new HashMap();
				toInfo.put(DomainConstants.SELECT_NAME, (String) relInfo.get("to.name"));
				toInfo.put(DomainConstants.SELECT_TYPE, (String) relInfo.get("to.type"));
				toInfo.put(DomainConstants.SELECT_REVISION,(String) relInfo.get("to.revision"));
				toInfo.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME, (String) relInfo.get("to." + ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME));
				toInfo.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME, (String) relInfo.get("to." + ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME));
				// Produces the paired text, with both ends joined by '~'.
				displayExpr = getDisplayExpression(context, fromInfo, toInfo);
				details.put("ObjId", id);
				details.put("PhyId", pid);
				details.put("Expression", "\"" + displayExpr.toString() + "\"");
				details.put("RelationshipType", strRelType);
				expressions.add(details);
			}
			else if (name.equals(ConfigurationConstants.RELATIONSHIP_COMMON_GROUP)) 
			{
				// A common group connection is shown as the localized relationship name, "::", and
				// the group name, all in quotes. For example, a localized name "Group" and group
				// "G1" give "Group::G1" in quotes. This match uses exact equals; every other
				// relationship is left out.
				String buffer = ConfigurationUtil.geti18FrameworkString(context,ConfigurationConstants.RELATIONSHIP_COMMON_GROUP);
				displayExpr.append("\"").append(buffer).append("::")
						.append((String) relInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_COMMON_GROUP_NAME))
						.append("\"");
				details.put("ObjId", id);
				details.put("PhyId", pid);
				details.put("RelationshipType", strRelType);
				details.put("Expression", displayExpr.toString());
				expressions.add(details);
			}		
		}
	}

	/**
	 * method to get a complete rule expression
	 * 
	 * @param context   Conetxt of the user
	 * @param rule      Object containing the rule
	 * @return          String containing the rule expression
	 * @throws FrameworkException
	 */

	public String getCompleteRuleExpression(Context context, Rule rule) throws FrameworkException {
		String sLeftExp = "";
		String sRightExp = "";
		StringBuffer expression = new StringBuffer();
		Map leftExpressionObjects = new HashMap();
        Map rightExpressionObjects = new HashMap();
        
        String sOperator = "";
        // The rule type chooses which subclass fields are read. Any type other than the three
        // handled leaves both expressions empty, so the method returns "".
        String ruleType = rule.getRuleType();
        
        
        String _leftExpression = "";
        String _rightExpression = "";

        boolean isInclusion=false;
        
        if(BOOLEAN_COMPATIBILITY_RULE.equalsIgnoreCase(ruleType))
		{
			sOperator = ((BooleanCompatibilityRule)rule).getOperator();      
			_leftExpression = ((BooleanCompatibilityRule)rule)._leftExpression;
          	_rightExpression = ((BooleanCompatibilityRule)rule)._rightExpression;
		}
		else if("MarketingPreference".equalsIgnoreCase(ruleType))
		{
			sOperator = "will have choice of";
			_leftExpression = ((MarketingPreference)rule)._leftExpression;
			_rightExpression = ((MarketingPreference)rule)._rightExpression;
		}
        else if("InclusionRule".equalsIgnoreCase(ruleType))
        {
        	_leftExpression = ((InclusionRule)rule)._leftExpression;
			_rightExpression = ((InclusionRule)rule)._rightExpression;
			// For inclusion rules, this flag chooses between the include and exclude messages.
			isInclusion=((InclusionRule)rule)._isInclusion;
        }
  
        // The right expression is parsed first. rightExpressionObjects collects relationship ids
        // (prefix "R") and leftExpressionObjects collects object ids, which matches the relIds and
        // objectIds parameters of getRuleExpression.
        if (!_rightExpression.isEmpty())
        {
	        StringList oList = FrameworkUtil.split(_rightExpression,
					SPACE);
	 		for (int i = 0; i < oList.size(); i++) {
				String str = (String) oList.get(i);
				str = str.trim();
				if (!str.equals(AND)
						&& !str.equals(OR)
						&& !str.equals(NOT)
						&& !str.equals(OPEN_ROUND_BRACE)
						&& !str.equals(CLOSE_ROUND_BRACE)) {
					if (str.length() > 1) {
						String str2 = str.substring(1);
						if (str.startsWith("R")) {
							rightExpressionObjects.put(str2, str2);
						} else {
							leftExpressionObjects.put(str2, str2);
						}
					}
				}
			}
	 		sRightExp = getRuleExpression(context, rightExpressionObjects,
	 				leftExpressionObjects, _rightExpression);
        }
 		
 		// The maps are cleared so the left side fetches only its own ids; both sides reuse the
 		// same two maps.
 		rightExpressionObjects.clear();
 		leftExpressionObjects.clear();
 		
 		if (!_leftExpression.isEmpty())
 		{
 			StringList oList = FrameworkUtil.split(_leftExpression, SPACE);
 			for (int i = 0; i < oList.size(); i++) {
				String str = (String) oList.get(i);
				str = str.trim();
				if (!str.equals(AND) && !str.equals(OR) && !str.equals(NOT)
						&& !str.equals(OPEN_ROUND_BRACE)
						&& !str.equals(CLOSE_ROUND_BRACE)) {
					if (str.length() > 1) {
						String str2 = str.substring(1);
						if (str.startsWith("R")) {
							rightExpressionObjects.put(str2, str2);
						} else {
							leftExpressionObjects.put(str2, str2);
						}
					}
				}
			}
 	        sLeftExp = getRuleExpression(context, rightExpressionObjects,
                    leftExpressionObjects, _leftExpression);
 		}
 	   try {   		
 	   	// oArgs[0] is the left text and oArgs[1] the right text, in the order the message
 	   	// resources receive them.
 	   	String[] oArgs =  new String[2];
 		oArgs[0] = sLeftExp;
 		oArgs[1] = sRightExp;

 		if(BOOLEAN_COMPATIBILITY_RULE.equalsIgnoreCase(ruleType))
 		{
	 		// The operator is compared ignoring case. An operator other than Requires,
	 		// Co-Dependent or Incompatible leaves the result empty.
	 		if (sOperator.equalsIgnoreCase("Requires")) 
	 		{
	 			expression.append(MessageUtil.getMessage(context, null,
	 					"emxProduct.Label.BCRrequires", oArgs, null, context.getLocale(),
	                                "emxConfigurationStringResource"));
	            } 
	 		else if (sOperator.equalsIgnoreCase("Co-Dependent")) 
	            {
	                expression.append(MessageUtil.getMessage(context, null,
	                        "emxProduct.Label.BCRIsCoDepWith", oArgs, null, context
	                                .getLocale(),
	                        "emxConfigurationStringResource"));
	            } 
	 		else if (sOperator.equalsIgnoreCase("Incompatible"))
	            {
	                expression.append(MessageUtil.getMessage(context, null,
	                        "emxProduct.Label.BCRIsIncompWith", oArgs, null, context
	                                .getLocale(),
	                        "emxConfigurationStringResource"));
	            }
 		}
 		else if("MarketingPreference".equalsIgnoreCase(ruleType))
 		{
 			expression.append(MessageUtil.getMessage(context, null,
					"emxProduct.Label.MPRWillHaveChoiceOf", oArgs, null, context.getLocale(),
	     	         "emxConfigurationStringResource"));
 		}
 		else if("InclusionRule".equalsIgnoreCase(ruleType))
 		{
 			
 			// True selects the "include if selected" message and false the "exclude if selected"
 			// message. Both get the same two arguments.
 			if(isInclusion)
 			{
	 	 			expression.append(MessageUtil.getMessage(context, null,
	 						"emxProduct.Label.IRIncludeIfSelected", oArgs, null, context.getLocale(),
	 				     	         "emxConfigurationStringResource"));
 			}
 			else
 			{
 				expression.append(MessageUtil.getMessage(context, null,
						"emxProduct.Label.IRExcludeIfSelected", oArgs, null, context.getLocale(),
		     	         "emxConfigurationStringResource"));
 			}
 		}
 	   }
 	   
 	   catch (Exception exp)
 	   {
 	   		// Any message lookup failure is rethrown as a FrameworkException carrying only its
 	   		// localized message.
 	   		throw new FrameworkException(exp.getLocalizedMessage());
 	   }
 	   
 	   return expression.toString();
	}

	/**
	 * method to get the rule expression to display
	 * 
	 * @param context     Context of the user
	 * @param relIds      Map containing the rel ids
	 * @param objectIds   Map containing the object ids
	 * @param expr        String containing the expression
	 * @return            String returned as the rull expression
	 * @throws FrameworkException
	 */

	private String getRuleExpression(Context context, Map relIds, Map objectIds, String expr) throws FrameworkException {
		// Does the same rebuild as the second pass of getExpressionForRuleDisplay for a single
		// expression, without CSV handling. The ids are resolved fresh on each call.
		StringBuffer expression = new StringBuffer("");
		MapList expressions = new MapList();
		try {
			extractExpressionFromObject(context, objectIds, expressions);
			extractExpressionFromRel(context, relIds, expressions);
			String strSpace = SPACE;
			if (expr != null)  {
				expr.trim();
				StringList sList = FrameworkUtil.splitString(expr, SPACE);
				for (int j = 0; j < sList.size(); j++) {
					String str = (String) sList.get(j);
					str = str.trim();
					if (str.length() > 0 && !str.equals(AND) && !str.equals(OR)
							&& !str.equals(NOT) && !str.equals(OPEN_ROUND_BRACE)
							&& !str.equals(CLOSE_ROUND_BRACE)) {
						String str2 = str.substring(1);
						for (int k = 0; k < expressions.size(); k++) {
							HashMap map = (HashMap) expressions.get(k);
							// Ids are matched ignoring case. An operand with no resolved entry
							// adds nothing.
							if (str2.equalsIgnoreCase((String) map.get("PhyId"))) {
								expression.append(map.get("Expression").toString());
							}
						}
					} else if (str.length() > 0) {
						// Operators are spaced as in getExpressionForRuleDisplay: a space before,
						// and a space after unless last.
						expression.append(strSpace);
						expression.append(str);
						if(j < sList.size()-1 ) {
							expression.append(strSpace);
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are rethrown as FrameworkException with the original message.
			throw new FrameworkException(e.getMessage().toString());
		}
		return expression.toString();
	}

	/**
	 * method to get the expression for rule copy
	 * 
	 * @param expression  the rule expression
	 * @return            the expression with the operands and operators rejoined
	 */

	public String getExpressionsForRuleCopy(String expression) {
		StringBuffer sb = new StringBuffer();
		if (expression != null) {
			StringList sList = FrameworkUtil.split(expression, SPACE);
			int length = sList.size();
			// isPicked records whether the previous kept token was an operator. It starts false,
			// so a leading operator gets a space on both sides.
			boolean isPicked = false;
			for (int i = 0; i < length; i++) {
				String str = (String) sList.get(i);
				str = str.trim();
				if (!str.equals(AND) && !str.equals(OR) && !str.equals(NOT) &&
							!str.equals(OPEN_ROUND_BRACE) && !str.equals(CLOSE_ROUND_BRACE)) {
					// Non-operator tokens of one character, and empty tokens from repeated spaces,
					// are dropped.
					if(str.length() > 1 ) {
						sb.append(str);
						isPicked= false;
					}
				} else {
					if(!isPicked) {
						// After an operand, an operator gets a space on both sides; after another
						// operator, only a space after it. For example, "Ba AND ( Rb OR Rc )"
						// gives "Ba AND ( Rb OR Rc ) ", with a trailing space after the closing
						// parenthesis.
						sb.append(SPACE + str + SPACE);
					}else {
						sb.append(str + SPACE);
					}
					isPicked= true;
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * return string of Policy.State values read from the properties "Configuration.NotAllowedStateForRuleContext.<type alias>"
	 *
	 * @param context - ENOVIA Context object
	 * @return string containing States should be excluded from showing while searching for the rule objects.
	 * @throws FrameworkException
	 */
	public static String getPolicyStateToExludeForRuleContext(Context context) throws FrameworkException
	{
		String stateValue="";
		try
		{
			StringBuffer stateVal = new StringBuffer();
			String states = "";
			// The property key is "Configuration.NotAllowedStateForRuleContext." plus the type's
			// symbolic alias. Values for nine types are joined in a fixed order, with a comma
			// after each non-empty value except that of the last type, product variant.
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_LOGICAL_FEATURE, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_SOFTWARE_FEATURE, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_MANUFACTURING_FEATURE, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_CONFIGURATION_OPTION, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_PRODUCT_LINE, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_PRODUCTS, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_MODEL, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
				stateVal.append(COMMA);
			}
			states=(EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, ConfigurationConstants.TYPE_PRODUCT_VARIANT, true)));
			if (!states.isEmpty()){
				stateVal.append(states);
			}

			stateValue=stateVal.toString();
		}
		catch (Exception e) {
			// Any lookup failure is rethrown as a FrameworkException carrying the original
			// message.
			throw new FrameworkException(e.getMessage());
		}

		return stateValue;

	}
	
	/**
	 * method to get the where expression which excludes the not allowed state of rule.
	 * 
	 * @param context - ENOVIA Context object
	 * @param type - the type whose not allowed states are read
	 * return String
	 * @throws FrameworkException
	 */
	public static String getObjectWhereForRuleTreeExpand(Context context,String type) throws FrameworkException{
		String excludeStateForRule="";
		StringBuffer sb = new StringBuffer();
		StringList stateNames=new StringList();
		
		try{
			// The property value is a comma-separated list of policy.state entries for the given
			// type.
			String getExcludeProp = EnoviaResourceBundle.getProperty(context,"Configuration.NotAllowedStateForRuleContext."+
					FrameworkUtil.getAliasForAdmin(context,DomainConstants.SELECT_TYPE, type, true));
			StringTokenizer getAllState = new StringTokenizer(getExcludeProp,COMMA);
			while(getAllState.hasMoreTokens()){
				// Splits on a literal dot: the first part is the policy and the second the state.
				// An entry with no dot throws, and the catch below reports it as a
				// FrameworkException. Any parts after the second are ignored.
				String[] getTypePolicy =  getAllState.nextToken().split("\\.");
				String strPolicy=getTypePolicy[0];
				String getState=getTypePolicy[1];
				String propName = PropertyUtil.getSchemaProperty(context, strPolicy);  
				// The policy's symbolic name is resolved to its real name, and the state is then
				// looked up within that policy.
				stateNames.add(FrameworkUtil.lookupStateName(context, propName, getState));
			}
			for (int i =0;i<stateNames.size();i++){
				// For states S1 and S2 this builds "current!='S1' && current!='S2' && ". The
				// trailing separator is trimmed below.
				sb.append("current!='"+(String) stateNames.get(i)+"'");
				sb.append(AMPERSAND);
			}
			excludeStateForRule = sb.toString();
			
			// An empty property yields an empty string, so the caller gets no where clause.
			if(excludeStateForRule.endsWith(AMPERSAND)){
				excludeStateForRule = excludeStateForRule.substring(0,excludeStateForRule.lastIndexOf(AMPERSAND)); 
			}
		
		}
		catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
		return excludeStateForRule;
	}
	
    
	/** 
	 * method to get the Rule Display Setting from Person Administration Attribute
	 * 
	 * @param context matrix.db.Context
	 * @return retUserPref as the result of the method
	 */
    public static int getRuleDisplaySetting(Context context) throws FrameworkException 
    {
    	int retUserPref 			= 0;    	
    	String ruleDisplayPref 	= PersonUtil.getRuleDisplayPreference(context);
    		
    		// A missing preference (null, the literal "null" or empty) gives 2, marketing name
    		// with revision. A non-empty value other than the three known names leaves 0, full
    		// name.
    		if(ruleDisplayPref != null && !ruleDisplayPref.equals("null") && !ruleDisplayPref.equals(""))
    		{
    			if(ruleDisplayPref.equals("FullName"))
    			{
    				retUserPref = RULE_DISPLAY_FULL_NAME;
    			}
    			else if(ruleDisplayPref.equals("MarketingName"))
    			{
    				retUserPref = RULE_DISPLAY_MARKETING_NAME;
    			}
    			else if(ruleDisplayPref.equals("MarketingNameRev"))
    			{
    				retUserPref = RULE_DISPLAY_MARKETING_NAME_REV;
    			}
    		}
    		else
    		{
    			retUserPref = RULE_DISPLAY_MARKETING_NAME_REV;
    		}
    	    		    	    	
    	return retUserPref;
    }
    
    /**
     * Builds the display text of an object, or of a from~to pair when toInfo is given,
     * according to the user's rule display preference.
     */
    public static StringBuffer getDisplayExpression(Context context,Map fromInfo,Map toInfo) throws FrameworkException
    {    
    	String fromName   		= (String) fromInfo.get(DomainConstants.SELECT_NAME);
		String fromtype 		= (String) fromInfo.get(DomainConstants.SELECT_TYPE);
		String fromRev			= (String) fromInfo.get(DomainConstants.SELECT_REVISION);
		String fromMarketingName  = "";
		String fromTypeName		= "";
		String toName			= "";
		String totype 			= "";
		String toRev			= "";
		String toDispName		= "";
		String toTypeName		= "";
		// The label falls back from display name to marketing name to name. Each is used only when
		// it is non-blank after trimming.
		fromMarketingName = (String) fromInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
		if(fromMarketingName == null || fromMarketingName.trim().isEmpty())
		{
			fromMarketingName = (String) fromInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);				
		}
		if(fromMarketingName == null || fromMarketingName.trim().isEmpty())
		{
			fromMarketingName = (String)fromInfo.get(DomainConstants.SELECT_NAME);
		}
		// The type appears under its localized name, not its internal name.
		fromTypeName = ConfigurationUtil.geti18FrameworkString(context, fromtype);
		
		if(toInfo != null)
		{
			toName = (String)	toInfo.get(DomainConstants.SELECT_NAME);
			totype = (String)	toInfo.get(DomainConstants.SELECT_TYPE); 
			toRev  = (String)	toInfo.get(DomainConstants.SELECT_REVISION);
				
			toDispName = (String) toInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
			if(toDispName == null || toDispName.trim().isEmpty())
			{
				toDispName = (String) toInfo.get(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
			}
			
			if(toDispName == null || toDispName.trim().isEmpty())
			{
				toDispName	= (String)toInfo.get(DomainConstants.SELECT_NAME);
			}
			
			toTypeName = ConfigurationUtil.geti18FrameworkString(context, totype);
		}		
		
		StringBuffer retExpr = new StringBuffer();
		// The preference is read on every call, so each operand resolved by the expression
		// builders triggers one preference lookup.
		int ruleDispPref = getRuleDisplaySetting(context);
		
		// Full name form, for example Type::N::R~Type2::N2::R2. A revision and its delimiter are
		// left out when the revision is blank. The revision must not be null here, since it is
		// trimmed.
		if(ruleDispPref == RULE_DISPLAY_FULL_NAME)
		{
			
			retExpr.append(fromTypeName);
			retExpr.append(FEATURE_TNR_DELIMITER);
			retExpr.append(fromName);
			if(!fromRev.trim().isEmpty())
			{		
				retExpr.append(FEATURE_TNR_DELIMITER);
				retExpr.append(fromRev);
			}
			if(toInfo != null)
			{
				retExpr.append(C_FOPT_SEPERATOR);
				retExpr.append(toTypeName);
				retExpr.append(FEATURE_TNR_DELIMITER);
				retExpr.append(toName);
				if(!toRev.trim().isEmpty())
				{
					retExpr.append(FEATURE_TNR_DELIMITER);
					retExpr.append(toRev);
				}
			}
		}
		else if(ruleDispPref == RULE_DISPLAY_MARKETING_NAME)
		{
			// Marketing name form: labels only, with no types or revisions, for example A~B.
			retExpr.append(fromMarketingName);
			if(toInfo != null)
			{
				retExpr.append(C_FOPT_SEPERATOR);
				retExpr.append(toDispName);
			}			
		}
		else if(ruleDispPref == RULE_DISPLAY_MARKETING_NAME_REV)
		{
			// Marketing name with revision form, for example A::R~B::R2. A blank revision is left
			// out along with its "::".
			retExpr.append(fromMarketingName);
			if(!fromRev.trim().isEmpty())
			{		
				retExpr.append(FEATURE_TNR_DELIMITER);
				retExpr.append(fromRev);
			}
			if(toInfo != null)
			{
				retExpr.append(C_FOPT_SEPERATOR);
				retExpr.append(toDispName);
				if(!toRev.trim().isEmpty())
				{
					retExpr.append(FEATURE_TNR_DELIMITER);
					retExpr.append(toRev);
				}
			}
		}
		
		return retExpr;
    }
	
    /**
     * @param context - ENOVIA Context object
     * @param objectId - String object Id
     * @param relId - String relId
     * @return the display expression of the object
     * @throws FrameworkException
     */
    public static StringBuffer getDisplayExpression(Context context, String objectId, String relId) throws FrameworkException {
    	
    	// Reads name, marketing name, display name and revision of objectId, then formats them
    	// through the map-based overload.
    	DomainObject domObj = newInstance(context, objectId);
    	StringList slInfo = new StringList("name");
    	slInfo.add(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
    	slInfo.add(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
    	slInfo.add(DomainConstants.SELECT_REVISION);
    	Map fromInfo = domObj.getInfo(context, slInfo);
    	Map toInfo = null;
    	// A non-null relId makes the overload produce the paired form joined by '~'.
    	if(relId!=null)
    	{
    		toInfo = domObj.getInfo(context, slInfo);
    	}
    	return getDisplayExpression(context, fromInfo, toInfo);
    }
    
    /**
     * This method checks if the rule name is duplicate
     *
     * @param context the eMatrix Context object
     * @param ruleType the type of rule
     * @param ruleName name of the rule
     * @param revId revision of the rule
     * @return true if Rule Name is Duplicate else returns false
     * @throws FrameworkException
     */
    public static boolean isRuleNameDuplicate(Context context, String ruleType, String ruleName, String revId) throws FrameworkException{
		boolean bIsDuplicate 	= false;		
		String sType          	= "" ;
		
		// ruleType is compared ignoring case with the rule type constants. RESOURCE_RULE maps to
		// the fixed resource type.
		if(ruleType.equalsIgnoreCase(BOOLEAN_COMPATIBILITY_RULE)){
			sType = ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE;
		}
		else if(ruleType.equalsIgnoreCase(MARKETING_PREFERENCE)){
			sType = ConfigurationConstants.TYPE_MARKETING_PREFERENCE;
		}
		else if(ruleType.equalsIgnoreCase(QUANTITY_RULE)){
			sType =ConfigurationConstants.TYPE_QUANTITY_RULE;
		}
		else if(ruleType.equalsIgnoreCase(PRODUCT_COMPATIBLITY_RULE)){
			sType = ConfigurationConstants.TYPE_PRODUCT_COMPATIBILITY_RULE;
		}
		else if(ruleType.equalsIgnoreCase(RESOURCE_RULE)){
			sType = ConfigurationConstants.TYPE_FIXED_RESOURCE;
		}
		else if(ruleType.equalsIgnoreCase(RULE_EXTENSION)){
			sType = ConfigurationConstants.TYPE_RULE_EXTENSION;
		}
			
		// Only the id is selected, since only the number of matches matters.
		StringList selectStmts = new StringList(SELECT_ID);
        // Matches on exact type, name and revision in any vault and for any owner. Because type
        // expansion is off, subtypes are not searched.
        MapList ruleList = DomainObject.findObjects(context,
        											sType,	  // type
      												ruleName, // name
      												revId,    // revision
      												null,     // owner
      												null,     // vault
      												null,     // where
      												false,    // expand type
      												selectStmts); // object select

        // Any single match counts as a duplicate.
        if(ruleList.size()>0){
        	bIsDuplicate = true;
		}
        
        return bIsDuplicate; 
		
	}
    
    
    /**
     * This Method checks if the feature and the options associated with the BCR & MPR are
     * allocated to the MVs.
     * Returns error message if the feature/option are not allocated to the MV.
     * @param context the eMatrix Context object
     * @param modelId id of the model
     * @param ruleId id of the rule
     * @return the error message, or an empty string when all are allocated
     * @throws Exception
     */
    public String checkOptionsUsedInBCRMPRAreAllocatedToMV(Context context,String modelId, String ruleId) throws Exception
    {
    	String sMessage = "";
    	StringList slValues = new StringList();
    	StringList slToIds = new StringList();
    	StringList slToType = new StringList();
    	try
    	{
	    	// The model's compiled filter is passed to the feature structure query. The ids of the
	    	// rows that query returns form the allowed set.
	    	String compiledFilterBinary = ConfigurationUtil.getCompiledFilterBinary(context, modelId);
	    	Model model=new Model(modelId);
	    	StringList slSelect = new StringList();
	    	slSelect.add(DomainConstants.SELECT_ID);
	    	slSelect.add(DomainConstants.SELECT_TYPE);
	    	slSelect.add(DomainConstants.SELECT_NAME);
	    	MapList allFeatures = model.getCfgFeatureStructure(context, slSelect, null, compiledFilterBinary,(short)0,false);
	    	Iterator featItr = allFeatures.iterator();
	    	Map mpMap = null;
	    	while(featItr.hasNext())
	    	{
	    		mpMap = (Map)featItr.next();
	    		slValues.add((String)mpMap.get("id"));
	    	}
	    	DomainObject domObj = new DomainObject(ruleId);
	        StringList objSelects = new StringList();
	        // Each select is passed as both an object select and a multi-value select, so each
	        // comes back as a StringList. torel.to reaches the targets of expression connections
	        // that point at a relationship; plain to reaches the targets of those that point at an
	        // object.
	        objSelects.add("from[Left Expression].torel.to.id");
	        objSelects.add("from[Right Expression].torel.to.id");
	        objSelects.add("from[Left Expression].to.id");
	        objSelects.add("from[Right Expression].to.id");
	        objSelects.add("from[Left Expression].torel.to.type");
	        objSelects.add("from[Right Expression].torel.to.type");
	        objSelects.add("from[Left Expression].to.type");
	        objSelects.add("from[Right Expression].to.type");

	        StringList relSelects = new StringList();
	        relSelects.add("from[Left Expression].torel.to.id");
	        relSelects.add("from[Right Expression].torel.to.id");
	        relSelects.add("from[Left Expression].to.id");
	        relSelects.add("from[Right Expression].to.id");
	        relSelects.add("from[Left Expression].torel.to.type");
	        relSelects.add("from[Right Expression].torel.to.type");
	        relSelects.add("from[Left Expression].to.type");
	        relSelects.add("from[Right Expression].to.type");
	        
	        Map mapInfo = domObj.getInfo(context, objSelects, relSelects);
	        // Ids and types are appended in the same order, select by select, so position i in
	        // slToIds and slToType describes the same target.
	        slToIds.addAll((StringList)mapInfo.get("from[Left Expression].torel.to.id"));
	        slToIds.addAll((StringList)mapInfo.get("from[Right Expression].torel.to.id"));
	        slToIds.addAll((StringList)mapInfo.get("from[Left Expression].to.id"));
	        slToIds.addAll((StringList)mapInfo.get("from[Right Expression].to.id"));
	        
	        slToType.addAll((StringList)mapInfo.get("from[Left Expression].torel.to.type"));
	        slToType.addAll((StringList)mapInfo.get("from[Right Expression].torel.to.type"));
	        slToType.addAll((StringList)mapInfo.get("from[Left Expression].to.type"));
	        slToType.addAll((StringList)mapInfo.get("from[Right Expression].to.type"));
	        
    		// Only targets whose type is variant value, variability option, or a subtype of either
    		// are checked.
    		StringList slOpt =  ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_VARIANTVALUE);
    		StringList slFOpt = ProductLineUtil.getChildTypesIncludingSelf(context, ConfigurationConstants.TYPE_VARIABILITYOPTION);
	        for(int i=0; i<slToIds.size(); i++)
	        {
	    		// The first checked target missing from the model's feature structure stops the
	    		// check and returns the message. Targets of other types are never reported.
	    		if(!slValues.contains(slToIds.get(i)) && (slOpt.contains(slToType.get(i)) || slFOpt.contains(slToType.get(i))))
	    		{
	    			// The message is read from the Configuration resources in the session
	    			// language.
	    			sMessage = EnoviaResourceBundle.getProperty(context,"Configuration","emxConfiguration.command.CopyBCRMPR", context.getSession().getLanguage());
	    		    return sMessage;
	    		   }
	        }
    	}
    	catch (Exception e) 
    	{
			// Any failure is rethrown as a FrameworkException carrying the original message.
			throw new FrameworkException(e.getMessage());
		}
		
		
		// An empty string means every checked target was found in the model's structure.
		return sMessage;
    }

}
