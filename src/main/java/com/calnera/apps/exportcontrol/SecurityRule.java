package com.calnera.apps.exportcontrol;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.exportcontrol.util.ExportControlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * <P>
 * This class "SecurityRule" extends "DomainObject", and provides
 * methods to do the following operations on a "Security Rule" object:
 * <li>
 * create a "Security Rule" object based on its left expression<br>
 * </li>
 * <li>
 * edit a "Security Rule" object based on its left expression</br>
 * </li>
 * <li>
 * delete "Security Rule" objects</br> </li>
 * <li>
 * build and parse the left expression of a "Security Rule"</br> </li>
 * </P>
 */
public class SecurityRule  extends DomainObject{
    //Constants
    protected static final String DOT = ".";
    protected static final String TO = "to";
    protected static final String FROM = "from";
    protected static final String OPEN_BRACE = "[";
    protected static final String CLOSE_BRACE = "]";
    //constants for feature name - type::name::revision
	private static final String FEATURE_TNR_DELIMITER = "::";
    private static final String STR_ATTRIBUTE = "attribute";
    protected static final String AND = "AND";
    protected static final String OR = "OR";
    protected static final String NOT = "NOT";
    protected static final String OPEN_ROUND_BRACE = "(";
    protected static final String CLOSE_ROUND_BRACE = ")";
    protected static final String EQUALS = " == ";
    protected static final String SPACE = " ";
    protected static final String DOUBLE_QUOTE = "\"";
    protected static final String AMPERSAND = " && ";
    protected static final String SINGLE_QUOTE = "'";
    protected static final String COMMA = ",";






   /* ******************* CONSTRUCTORS **********************/ 	
    /**
     * Default Constructor
     */
	public SecurityRule() {
    	//Empty
    }

	/**
	 * Constructor
	 *
	 * @param domainObjectId is a String object
	 */
	public SecurityRule(String domainObjectId) throws Exception
	{
		super(domainObjectId);
	}


	/**
	 * Constructor
	 *
	 * @param businessObject is a "BusinessObject" object
	 */
	public SecurityRule(BusinessObject businessObject) throws Exception
	{
		super(businessObject);
	}


	public SecurityRule(DecoratedOid decOid) throws Exception
	{
	// Only the object id carried by decOid is used.
	super (decOid.getOID());
	}


    /*****************************  METHODS  **************************************/
	/**
	 * Clear.
	 *
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public void clear() throws FrameworkException
	{
		super.clear();
	}


	/**
	 * validates the Left expression of a "Security Rule" object.
	 *
	 * @param context
	 *            is a Context object
	 * @param strLeftExpression
	 *            is a String object
	 * @param quoteChar
	 *            the character that encloses the operands
	 *
	 * @return boolean
	 * @throws FrameworkException
	 */
    public static boolean validateExpression(Context context,
            String strLeftExpression, char quoteChar) throws FrameworkException {
        int startIndex = 0;
        String trimExpression = strLeftExpression.trim();
        int quoteIndex = trimExpression.indexOf(quoteChar);

        // An expression that is only one quoted operator word is rejected, as is a non-empty
        // expression with no quoteChar. A null expression throws NullPointerException. An empty or
        // blank expression passes this and every later check, so it is valid.
        if (trimExpression.equals(DOUBLE_QUOTE + AND + DOUBLE_QUOTE)
                || trimExpression.equals(DOUBLE_QUOTE + OR + DOUBLE_QUOTE)
                || trimExpression.equals(DOUBLE_QUOTE + NOT + DOUBLE_QUOTE)) {

            return false;

        } else if (UIUtil.isNotNullAndNotEmpty(trimExpression)
                && quoteIndex == -1) {

            return false;
        }
        trimExpression = trimExpression.trim();
        // Only the presence check above uses quoteChar; this split always uses the double quote.
        // The pieces are the operand texts and the operator text between them, with the quotes
        // dropped, and startIndex counts them.
        StringTokenizer tokens = new StringTokenizer(trimExpression, DOUBLE_QUOTE);

        StringBuffer buffer = new StringBuffer();
        while (tokens.hasMoreTokens()) {
            buffer.append(tokens.nextToken());
            ++startIndex;
        }

        // These look for the listed pairs written with nothing between them, such as ANDOR,
        // NOTAND, AND) or )(; NOT NOT is matched with one space. Operand names are part of the
        // joined text and are searched as well.
        int anding = buffer.toString().indexOf(AND + AND);

        int oring = buffer.toString().indexOf(OR + OR);
        int notting = buffer.toString().indexOf(NOT + SPACE + NOT);

        int anding_oring = buffer.toString().indexOf(AND + OR);

        int oring_anding = buffer.toString().indexOf(OR + AND);

        int parantheses = buffer.toString().indexOf(CLOSE_ROUND_BRACE + OPEN_ROUND_BRACE);
        int anding_not = buffer.toString().indexOf(NOT + AND);
        int oring_not = buffer.toString().indexOf(NOT + OR);

        int parantheses_ANDSFORANDS = buffer.toString().indexOf(AND +
                                                                CLOSE_ROUND_BRACE);
        int parantheses_ORSFORORS = buffer.toString().indexOf(OR +
                                                              CLOSE_ROUND_BRACE);

        if ((anding == -1) && (oring == -1) && (notting == -1) &&
            (anding_oring == -1) && (oring_anding == -1) &&
            (parantheses == -1) && (anding_not == -1) && (oring_not == -1) &&
            (parantheses_ANDSFORANDS == -1) && (parantheses_ORSFORORS == -1)) {
            int andVal = buffer.toString().indexOf(NOT);

            // Exactly two pieces without a NOT is rejected. For example, "a" AND splits into "a"
            // and " AND". NOT "a" also has two pieces but passes here.
            if (startIndex == 2 && andVal == -1) {
                return false;

            } else if (buffer.toString().indexOf(OPEN_ROUND_BRACE) != -1 &&
                       buffer.toString().indexOf(CLOSE_ROUND_BRACE) == -1) {
                return false;
            }else if (trimExpression.indexOf(NOT) != -1) {

                StringTokenizer notTokens = new StringTokenizer(trimExpression, DOUBLE_QUOTE);
                String lastNotToken = "";

                while (notTokens.hasMoreTokens()) {


                            // The result is decided on the first pass. A space-separated token
                            // that is exactly NOT followed by a double quote, in any case, rejects
                            // the expression.
                            StringTokenizer quoteTokens = new StringTokenizer(trimExpression,
                                                                              SPACE);
                        boolean validCondition = true;
                      while (quoteTokens.hasMoreTokens()) {
                        if (quoteTokens.nextToken().equalsIgnoreCase(NOT+DOUBLE_QUOTE)) {
                              validCondition = false;
                              break;
                        }
                      }
                    if(validCondition == false)
                    {
                        return false;
                    }
                  return true;

                }

            }else{
                return true;
                }

        }  
        else {
            return false;
        }

        return true;
    }


	/**
	 * gets the list of object ids of the operands in the left expression.
	 *
	 * @param context
	 *            is a Context object
	 * @param strLeftExpression
	 *            is a String object
	 *
	 * @return List
	 * @throws FrameworkException
	 * @throws Exception
	 */
     public static List getFOPT_OIDs(Context context, String strLeftExpression)
                                                      throws FrameworkException,
                                                             Exception {
                    // Returns the operand ids in the order the operands appear, which is the order
                    // connectExpression takes them, one per X. Operands whose lookup gives an
                    // empty id are left out.
                    List fopt_OIDList = new ArrayList();

        StringBuffer replaceBuffer =null;


		// Only operators written in upper case with one space on each side are replaced, so "a"
		// AND "b" becomes "a"&"b". A leading "NOT " has no space before it and stays in the
		// operand piece, where getExpressionIds still finds the quoted part.
		replaceBuffer = new StringBuffer(strLeftExpression.replace(SPACE + AND + SPACE,"&").replace(SPACE + OR + SPACE,"|").replace(SPACE + NOT + SPACE,"#"));
        StringTokenizer expnGeneratorWithQuotes = new StringTokenizer(replaceBuffer.toString());

        while (expnGeneratorWithQuotes.hasMoreElements()) {
                // Passing the delimiter set to nextToken switches the tokenizer to it from the
                // first call on, so whitespace stays inside tokens. Pieces that are blank or a
                // lone quote are skipped.
                String token = expnGeneratorWithQuotes.nextToken("&|#()");
                if (UIUtil.isNotNullAndNotEmpty(token.trim())&& !DOUBLE_QUOTE.equals(token.trim())){
                    String expnId =  getExpressionIds(context,token);
                    if(UIUtil.isNotNullAndNotEmpty(expnId))
                    fopt_OIDList.add(expnId.trim());
                }
            }
        return fopt_OIDList;
    }

	/**
	 * gets the object id of a quoted expression operand of the form type::name::revision.
	 *
	 * @param context
	 *            is a Context object
	 * @param strExpression
	 *            the quoted operand
	 *
	 * @return String
	 * @throws FrameworkException
	 */
    public static String getExpressionIds(Context context,String strExpression)
                                                 throws FrameworkException,
                                                        Exception {
                    String realExpressionId="";

        String type = "";
        String name = "";
        String revision = "";

        // The operand is the text between the first and last double quote. It must hold a pair of
        // quotes and at least one "::", otherwise substring throws
        // StringIndexOutOfBoundsException. Example: "Country::C1::-" gives type Country, name C1,
        // revision "-"; "Country::C1" leaves the revision empty.
        StringBuffer expnBuffer = new StringBuffer(strExpression.substring(strExpression.indexOf('"')+1,strExpression.lastIndexOf('"')));
        int index = expnBuffer.indexOf(FEATURE_TNR_DELIMITER);
        type = expnBuffer.substring(0, index);
        String strName = expnBuffer.substring(index + FEATURE_TNR_DELIMITER.length());
        index = strName.indexOf(FEATURE_TNR_DELIMITER);
        if (index != -1) {
            name = strName.substring(0, index);
            revision = strName.substring(index + FEATURE_TNR_DELIMITER.length());
        } else {
            name = strName;
        }
        expnBuffer.setLength(0);
        String fieldSeparator = "|";

        // common groups are referenced by id directly
        if(type.compareTo(ExportControlConstants.RELATIONSHIP_COMMON_GROUP) == 0 || type.equals("CommonGroup") ){
            realExpressionId = name;

        } else {
            // Only the id is selected, so the dump separator does not appear in the result. An
            // empty revision is passed as an empty argument.
            realExpressionId =  MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5",true,
                                                 new String[]{type,
                                                              name,
                                                              revision,
                                                              DomainConstants.SELECT_ID,
                                                              fieldSeparator});
        }

		return realExpressionId;
    }




     /**
      * Connects the operands and operator tokens of the expression to this rule, in sequence order.
      */
     public void connectExpression(Context context,
                     String strLeftExpression,
                     RelationshipType r,
                     List fopt_OIDList) throws
                                        Exception {


        String leftExpr = getParsedExpression(strLeftExpression);

        String nextToken = "";
        DomainRelationship domRel;
        boolean bExpnX = false;


        String nextOPTID = "";
        Object newOPTID = null;

        int expnc = 0;

        DomainObject obj;
        int nextOPTSeqNumber = 1;
		int objno = 0;

		//Get left expression id
		String ruleId=getId(context);
        r.open(context);

        // Each character of the parsed expression uses one Sequence Order value equal to its
        // position, starting at 1. Example: X&(X|X) gives orders 1 to 7, with operands at 1, 4 and
        // 6.
        for (int exp = 0; exp < leftExpr.length(); exp++) {

                if (leftExpr.charAt(exp) == '(' || leftExpr.charAt(exp) == ')')
                    nextToken = String.valueOf(leftExpr.charAt(exp));
                else if (leftExpr.charAt(exp) == '&') {
                    nextToken = "AND";
                }
                else if (leftExpr.charAt(exp) == '|') {
                    nextToken = "OR";
                }
                else if (leftExpr.charAt(exp) == '!') {
                    nextToken = "NOT";
                }
                else if (leftExpr.charAt(exp) == 'X') {
                    bExpnX = true;
                }

                // Every X takes the next id from fopt_OIDList, so the list must hold at least one
                // id per X, in operand order.
                if (bExpnX) {
                    nextOPTID = (String)fopt_OIDList.get(expnc++);
                    obj = DomainObject.newInstance(context, nextOPTID);

                    String existsStr = "";

                    try{
                     existsStr = obj.getInfo(context,"exists");
                    }catch(MatrixException ex){
                      //Ignore Matrix Exception,Attribute doesn't Exist
                    }
                    // An operand whose object does not report exists as TRUE is not connected. It
                    // still uses up its id and its sequence number, which leaves a gap in the
                    // orders.
                    if(UIUtil.isNotNullAndNotEmpty(existsStr) && existsStr.equals("TRUE")){
                        DomainRelationship addedObject = addToObject(context,r,nextOPTID);
                        addedObject.setAttributeValue(context,ATTRIBUTE_SEQUENCE_ORDER,String.valueOf(nextOPTSeqNumber));
                    }
                    objno++;
                    bExpnX = false;
                } else {
                    // Operators and parentheses are stored as connections from the rule to itself,
                    // with the symbol kept in the Token attribute as AND, OR, NOT, ( or ).
                    domRel = addToObject(context,r,ruleId);
                    domRel.setAttributeValue(context,ExportControlConstants.ATTRIBUTE_TOKEN,nextToken);
                    domRel.setAttributeValue(context,ATTRIBUTE_SEQUENCE_ORDER,String.valueOf(nextOPTSeqNumber));


                }
                nextOPTSeqNumber++;
        }
        r.close(context);

        //Update the expression attributes of the rule
        HashMap argsMap = new HashMap();
        argsMap.put("ruleId",ruleId);

        // Inclusion rules also pass the id of the object at the end of the Left Expression
        // relationship. Quantity rules skip the update program altogether.
        if(isKindOf(context, ExportControlConstants.TYPE_INCLUSION_RULE)) {
        	argsMap.put("lEToId", getInfo(context,ExportControlUtil.strAppend(FROM, OPEN_BRACE,ExportControlConstants.RELATIONSHIP_LEFT_EXPRESSION,CLOSE_BRACE,DOT,TO,DOT,DomainConstants.SELECT_ID)));
        }

        if(!isKindOf(context, ExportControlConstants.TYPE_QUANTITY_RULE)) {
            JPO.invoke(context,"emxEXCSecurityRule",null ,"updateExpressionAttributes" ,JPO.packArgs(argsMap) ,java.lang.String.class);
        }
    }


	/**
	 * parse the left expression,finds out the FOPT occurrence objects & operators ( AND , OR , NOT ) .
	 *
	 * @param strLeftExpression
	 *            is a String object
	 *
	 * @return String
	 */
	public static String getParsedExpression(String strLeftExpression)
	{
		// Turns the expression into one character per element: X for a quoted operand, & for AND,
		// | for OR, ! for NOT, and the parentheses as they are. Everything else is dropped.
		// Example: "x" AND NOT ("y" OR "z") gives X&!(X|X).
		int exp = 0;
		StringBuffer parsedExpression = new StringBuffer();

		while (exp < strLeftExpression.length())
		{

			if (strLeftExpression.charAt(exp) == '(' ||
							strLeftExpression.charAt(exp) == ')')
			{
				parsedExpression = parsedExpression.append(strLeftExpression.charAt(exp));
				exp++;
			}
			else if (strLeftExpression.charAt(exp) == '"')
			{

				// The scan resumes just past the closing quote, so every opening quote needs a
				// closing one. The operand text itself is not looked at.
				int end = strLeftExpression.indexOf('"', exp + 1);
				exp = end + 1;
				parsedExpression = parsedExpression.append('X');

			}
			else if (strLeftExpression.charAt(exp) == 'A' ||
								strLeftExpression.charAt(exp) == 'a')
			{
				// Operators are recognised by their first letter only, in either case, and the
				// rest of the word is skipped by length: 3 for AND and NOT, 2 for OR. Any unquoted
				// text starting with A, O or N counts as an operator.
				exp += 3;

				parsedExpression = parsedExpression.append('&');

			}
			else if (strLeftExpression.charAt(exp) == 'O' ||
								strLeftExpression.charAt(exp) == 'o')
			{

				exp += 2;

				parsedExpression = parsedExpression.append('|');

			}
			else if (strLeftExpression.charAt(exp) == 'N' ||
								strLeftExpression.charAt(exp) == 'n')
			{

				exp += 3;

				parsedExpression = parsedExpression.append('!');

			}

			else
			{
				exp++;
			}
		}
		return parsedExpression.toString();
	}

	/**
	 * creates the "Security Rule" object
	 *
	 * @param context
	 *            is a Context object
	 * @param strLeftExpression
	 *            is a String object
	 *  @param relatedObjectId
	 *            is a String object
	 *  @param strRuleName
	 *            is a String object
	 *
	 *
	 * @return String
	 * @throws Exception
	 *
	 */
    public String createSecurityRule(Context context,
                     String strRuleName,
                     String relatedObjectId,
                     String hasVisa,
                     String hasGreenCard,
                     String ruleClassification,
                     String strLeftExpression) throws
                                               Exception {

        int startIndex = 1;
        String endIndex = "";
        String objectId="";

        // An invalid expression does not throw here. The returned string starts with "FAILED: "
        // followed by the message, so callers must check for that prefix before treating the
        // result as an id.
        boolean islEValid = validateExpression(context,strLeftExpression,'"');
        if(islEValid){
        objectId = create(context, (UIUtil.isNullOrEmpty(strRuleName) ? DomainObject.getAutoGeneratedName(context, FrameworkUtil.getAliasForAdmin(context, "type", ExportControlConstants.TYPE_SECURITY_RULE, true), null) : strRuleName), relatedObjectId,  hasVisa,  hasGreenCard,  ruleClassification,strLeftExpression);
        }else{
            objectId=ExportControlUtil.strAppend("FAILED: ",ExportControlUtil.getExportControlStringResourceKeyValue(context,"emxProduct.Alert.InvalidLeftExpressionOfBCR"));
        }

        return objectId;
    }

    /**
    	 * Edit a the left expression of the "Security Rule" object.
    	 *
    	 * @param context
    	 *            is a Context object
    	 * @param strLeftExpression
    	 *            is a String object
    	 * @param ruleName
    	 *            is a String object
    	 * @return String
    	 * @throws Exception
    	 *
    	 */
    public String editSecurityRule(Context context,
                     String ruleName,
                     String hasVisa,
                     String ruleClassification,
                     String hasGreenCard,
                     String strLeftExpression) throws
                                               Exception {

        int startIndex = 1;
        String endIndex = "";
        String oldLEValidity = "";
        // Unlike createSecurityRule, an invalid expression throws FrameworkException. In this
        // method ruleClassification comes before hasGreenCard in the parameter list.
        boolean islEValid = validateExpression(context,strLeftExpression,'"');

        if(islEValid){
	        Map argMap = new HashMap();
            argMap.put(ExportControlConstants.ATTRIBUTE_RULE_CLASSIFICATION,ruleClassification);//Used for update attribute
            argMap.put(ExportControlConstants.ATTRIBUTE_HAS_VISA,hasVisa);//Used for update attribute
            argMap.put(ExportControlConstants.ATTRIBUTE_HAS_GREEN_CARD,hasGreenCard);//Used for update attribute

            // Attributes and name are updated before the expression is compared, so they change
            // even when the expression is unchanged.
            setAttributeValues(context,argMap);
            setName(context, ruleName);

        String leftExpr =  getExpression(context);

            // The comparison is against the text rebuilt from the stored attribute, in
            // "type::name::revision" form with single spaces. Any other spacing or form counts as
            // a change and rebuilds the connections.
            if(!leftExpr.trim().equals(strLeftExpression.trim())){
                // Operand ids are resolved before the old connections are removed, so a failing
                // lookup throws while the old expression is still connected.
                List foptOIDList = getFOPT_OIDs(context,strLeftExpression);
                RelationshipType r = new RelationshipType(ExportControlConstants.RELATIONSHIP_LEFT_EXPRESSION);

                setRelatedObject(context,ExportControlConstants.RELATIONSHIP_LEFT_EXPRESSION, true,null);
                // Repeated until no Left Expression connection remains.
                while (hasRelatedObjects(context,ExportControlConstants.RELATIONSHIP_LEFT_EXPRESSION, true)){
                    setRelatedObject(context,ExportControlConstants.RELATIONSHIP_LEFT_EXPRESSION, true,null);
                }

                connectExpression(context,strLeftExpression,r,foptOIDList);

            }
        }else{
        	String strErrorMessage = ExportControlUtil.getExportControlStringResourceKeyValue(context,"emxProduct.Alert.InvalidLeftExpressionOfBCR");
        	throw new FrameworkException(strErrorMessage);
        }
        return "Edited";
    }


    /**
	 * delete objects.
	 *
	 * @param context
	 * 		is a Context object
	 * @param paramList
	 * 		which is a list of object ids
	 *
	 *@return boolean
	 *
	 * @throws Exception
	 */
    public boolean deleteObjectsLocal( Context context,
                  String[] paramList) throws
                                                      Exception {

     deleteObjects(context, paramList);
     // Always true; failures surface as exceptions from deleteObjects.
     return true;
    }

	/**
	 * creates the "Security Rule" object + connects the created object with the related object
	 *
	 * @param context
	 *            is a Context object
	 * @param strLeftExpression
	 *            is a String object
	 *  @param relatedObjectId
	 *            is a String object
	 *  @param strRuleName
	 *            is a String object
	 *
	 *
	 * @return String
	 * @throws Exception
	 */
    public String create(Context context,
                         String strRuleName,
                         String relatedObjectId,
                         String hasVisa,
                         String hasGreenCard,
                         String ruleClassification,
                         String strLeftExpression) throws
                                                   Exception {

            String objectId = null;
            Map attrList = new HashMap();
            // New rules start with Validation Status "Not Validated".
            attrList.put(ATTRIBUTE_VALIDATION_STATUS,"Not Validated");
            attrList.put(ExportControlConstants.ATTRIBUTE_HAS_VISA,hasVisa);
            attrList.put(ExportControlConstants.ATTRIBUTE_HAS_GREEN_CARD,hasGreenCard);
            attrList.put(ExportControlConstants.ATTRIBUTE_RULE_CLASSIFICATION,ruleClassification);
            objectId=create(context,strRuleName,relatedObjectId,attrList,strLeftExpression);
            return objectId;
    }

	/**
	 * creates the "Security Rule" object + connects the created object with the related object
	 *
	 * @param context
	 *            is a Context object
	 * @param strLeftExpression
	 *            is a String object
	 *  @param relatedObjectId
	 *            is a String object
	 *  @param strRuleName
	 *            is a String object
	 *
	 *
	 * @return String
	 * @throws Exception
	 */
	public String create(Context context,
                 String strRuleName,
                 String relatedObjectId,
                 Map strLeftExpressionMap,
                 String strLeftExpression ) throws
                                                     Exception
       {

           // The stored expression must be read before the private create below clears this
           // object. copySecurityRule relies on this to copy the source rule's expression into the
           // new rule.
           String strRuleExpression = UIUtil.isNullOrEmpty(strLeftExpression) ? getExpression(context):strLeftExpression;

           create(context,strRuleName,relatedObjectId,strLeftExpressionMap);

           // Operand lookup and connection happen after the object exists, so an exception here
           // leaves the new rule created with its attributes set.
           List fopt_OIDList = getFOPT_OIDs(context, strRuleExpression);

           RelationshipType r = new RelationshipType(ExportControlConstants.REL_LEFT_EXPRESSION);

           connectExpression(context, strRuleExpression, r, fopt_OIDList);
           return getId(context);

       }


    public void copySecurityRule(Context context,String securityRuleName,String securityRuleId)
    throws Exception
    {
    	// The attribute map and the expression are both read from this rule before it is cleared
    	// and recreated under securityRuleName, connected to securityRuleId.
    	create(context,securityRuleName,securityRuleId,getAttributeMap(context),"");
    }





    /**
	 * creates the "Security Rule" object + connects the created object with the related object
	 *
	 * @param context
	 *            is a Context object
	 *  @param strRuleName
	 *            is a String object
	 *  @param relatedObjectId
	 *            is a String object
	 *  @param strLeftExpressionMap
	 *            the attribute values to set
	 *
	 * @throws Exception
	 */
    private void create(Context context,String strRuleName, String relatedObjectId,Map strLeftExpressionMap) throws Exception {

        //Delete the current contents of the object.
        clear();
        //Do the create check trigger - here the unique name check takes place
        triggerCreateCheck(context,ExportControlConstants.TYPE_SECURITY_RULE,strRuleName);

        //Create the "Security Rule" object
        createObject(context, ExportControlConstants.TYPE_SECURITY_RULE, //Type - Constants Interface
                     strRuleName, //Name
                     "-", //Revision by default value "-"
                     ExportControlConstants.POLICY_SECURITY_RULE, // Policy
                     context.getVault().getName()); //Vault


        // The related object is connected only when the id is non-empty and is a valid object id;
        // otherwise the rule is created unconnected.
        if(UIUtil.isNotNullAndNotEmpty(relatedObjectId) && FrameworkUtil.isObjectId(context, relatedObjectId))
	            triggerCreateAction(context, relatedObjectId);


        // Attributes are set last, after the name check, creation and connection.
        setAttributeValues(context,strLeftExpressionMap);
    }

    /**
	 * Connects the related object and this "Security Rule" object
	 *
	 * @param context
	 *            is a Context object
	 *  @param relatedObjectId
	 *            is a String object
	 *
	 * @throws Exception
	 */
    private void triggerCreateAction(Context context, String relatedObjectId) throws Exception
    {
		if (UIUtil.isNotNullAndNotEmpty(relatedObjectId))
		{
				 DomainObject obj = DomainObject.newInstance(context,
				 relatedObjectId);
				 DomainRelationship.connect(context, obj,
				 ExportControlConstants.REL_SECURITY_RULE, this);
			}
        }

    /**
     * Do the create check trigger. Fails when an object of the given type and name already exists.
     *
     * @param context
     *            is a Context object
     * @param typePattern
     *            is a String object
     * @param strRuleName
     *            is a String object
     *
     * @throws Exception
     */
    private  void triggerCreateCheck(Context context,String  typePattern ,String strRuleName) throws Exception {

    StringList objectSelects = new StringList();
    objectSelects.addElement(SELECT_NAME);


    //Naming Check
    MapList oplist = DomainObject.findObjects(context,
                                              typePattern, //type filter
                                              strRuleName, //name pattern
                                              null, //revision pattern
                                              null, //owner pattern
                                              "*", //vault pattern
                                              null, //where clause
                                              true, //expand type
                                              objectSelects);

    // Any object found under this name, subtypes included and in any vault, stops the create with
    // the UniqueName message.
    if (null != oplist && oplist.size() > 0) {
        throw new FrameworkException(ExportControlUtil.getExportControlStringResourceKeyValue(context, "emxExportControl.Alert.UniqueName"));
      }
   }
     public String getExpression(Context context) throws Exception
     {
       String orderAttribute = null;
       StringBuffer buffer = new StringBuffer(200);

       StringList objSelects = new StringList();
       objSelects.add(SELECT_NAME);
       objSelects.add(SELECT_TYPE);
       objSelects.add(SELECT_REVISION);
       objSelects.add(SELECT_ID);

       StringList relSelects = new StringList();
       buffer.delete(0, buffer.length());
       StringBuffer seqOrder = buffer.append(STR_ATTRIBUTE).append(OPEN_BRACE)
                               .append(ATTRIBUTE_SEQUENCE_ORDER)
                               .append(CLOSE_BRACE);
      relSelects.add(seqOrder.toString());

      seqOrder.delete(0, seqOrder.length());
      StringBuffer token = seqOrder.append(STR_ATTRIBUTE).append(OPEN_BRACE).
                           append(ExportControlConstants.ATTRIBUTE_TOKEN)
                           .append(CLOSE_BRACE);
      relSelects.add(token.toString());

      StringBuffer exp = null;

    try{


        exp = new StringBuffer(400);

        // Tokens are split on spaces. Upper-case AND, OR, NOT and the parentheses are copied as
        // they are. Every other token is one leading character followed by an object id, printed
        // as "type::name::revision". Tokens are joined by one space with none after the last, for
        // example ( "Country::C1::-" OR "Country::C2::-" ). An empty attribute gives "".
        String leftExpression = getAttributeValue(context,ExportControlConstants.ATTRIBUTE_LEFT_EXPRESSION);
        StringTokenizer st = new StringTokenizer(leftExpression, " ", false);
        int tokenCount = st.countTokens();
        String[] objIds = new String[tokenCount];
        int i = 0;
        while(st.hasMoreElements()){
            objIds[i] = (String)st.nextElement();
            i++;
        }
       String additionFlag = "";
       String typeName = "";
       String objectName = "";
       String objectRevision = "";

       DomainObject objnew = DomainObject.newInstance(context);
      //Create the entire expression.
      for(int s = 0; s < objIds.length; s++)
      {
        token.delete(0, token.length());


       if(objIds[s].equals(AND) || objIds[s].equals(OR) || objIds[s].equals(NOT) || objIds[s].equals(OPEN_ROUND_BRACE)|| objIds[s].equals(CLOSE_ROUND_BRACE)){

         exp.append(objIds[s]);

          if(s < objIds.length-1)
           exp.append(SPACE);

        }else{

          // The first character of the token is dropped, and the rest is used as the object id.
          String newId = objIds[s].substring(1,objIds[s].length());
          objnew.setId(newId);

       StringList seqObjSelects = new StringList(3);
      seqObjSelects.addElement(SELECT_TYPE);
      seqObjSelects.addElement(SELECT_NAME);
      seqObjSelects.addElement(SELECT_REVISION);

      Map objId = objnew.getInfo(context,seqObjSelects);
      String objtype = (String)objId.get(SELECT_TYPE);
      String objname = (String)objId.get(SELECT_NAME);
      String objrev = (String)objId.get(SELECT_REVISION);

      // Both branches build the same "type::name::revision" text.
      if(objtype.equals(ExportControlConstants.TYPE_COUNTRY) || objtype.equals(TYPE_BUSINESS_SKILL) ||
    		  mxType.isOfParentType(context, objtype, DomainConstants.TYPE_ORGANIZATION)){
                 token.append("\"").append(objtype).append("::").append(objname).append("::").append(objrev).append("\"");

      }else {
        token.append("\"").append(objtype).append("::").append(objname).append("::").append(objrev).append("\"");

      }
      if(s < objIds.length-1)
       token.append(SPACE);

      exp.append(token.toString());

      }

      }

     } catch (Exception exception) {
           // Printed and rethrown, so callers still see the exception.
           exception.printStackTrace();
           throw exception;
       }

    return exp.toString();
 }

	/**
	 * getBooleanCompatibilityDetails
	 *
	 * Method is used to get the attributes, name, description and design responsibility of the rule
	 * @context - An object of matrix.db.Context class
	 * @return MAp
	 *
	 * @throws FrameworkException
	 */
	public Map getBooleanCompatibilityDetails(Context context) throws  FrameworkException {
		// Exceptions are printed and swallowed. The result is null if the attribute map could not
		// be read, and only partly filled if a later step fails.
		Map details = null;
		try {
			details = getAttributeMap(context);

			StringList listOfSelectedVariables = new StringList("name");
			listOfSelectedVariables.addElement("description");
			listOfSelectedVariables.addElement(ExportControlUtil.strAppend(TO,OPEN_BRACE,DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,CLOSE_BRACE , DOT , FROM , DOT , SELECT_NAME));

			Map dataMap = getInfo(context, listOfSelectedVariables);
			details.put("name", ExportControlUtil.getValue((String)dataMap.get("name")));
			details.put(DomainConstants.ATTRIBUTE_DESCRIPTION,ExportControlUtil.getValue((String)dataMap.get("description")));
			// Unlike name and description, this value is stored without going through
			// ExportControlUtil.getValue.
			details.put(DomainConstants.SELECT_RELATIONSHIP_DESIGN_RESPONSIBILITY_FROM_NAME, (String)dataMap.get(ExportControlUtil.strAppend(TO,OPEN_BRACE,DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,CLOSE_BRACE , DOT , FROM , DOT , SELECT_NAME)));

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
		return details;
	}

	/**
	 * getFIDExpression
	 *
	 * Method is used to get the FIDExpression: the id expression and the display expression joined by "*"
	 * @context - An object of matrix.db.Context class
	 * @param expression
	 *            is a String object
	 * @return String
	 *
	 * @throws Exception
	 */
   public static String getFIDExpression(Context context, String expression) throws Exception{

       // Name Or MarketingName
       boolean isName = false;
				// The display half uses the operand text as written when the rule display is
				// FullName, and Marketing Name otherwise.
				if (PersonUtil.getRuleDisplay(context).equalsIgnoreCase("FullName"))
					isName = true;
       StringBuffer nameBuffer = new StringBuffer(400);
       StringBuffer featureNameBuffer = new StringBuffer(400);
       // Each element in either half is preceded by a double quote, and one more quote closes the
       // half. Example with FullName display: "A::a::1" AND "B::b::1" gives
       // "id1"AND"id2"*"A::a::1"AND"B::b::1".
       for(int i = 0 ; i < expression.length() ; ){
           if(expression.charAt(i)=='(' ||
              expression.charAt(i)==')'){
               nameBuffer = nameBuffer.append("\"").append(expression.charAt(i));
               featureNameBuffer = featureNameBuffer.append("\"").append(expression.charAt(i));
               i++;

           }else if(expression.charAt(i)=='"'){

         String strObjects=expression.substring(i+1,expression.indexOf('"',i+1));
         // A "~" inside an operand joins two objects. Each is resolved on its own, and the ids and
         // the names are rejoined with "~".
         int index = strObjects.indexOf('~');
         if(index==-1){
            String realExpression = getFeatureIdsToEdit(context,strObjects);
            nameBuffer = nameBuffer.append("\"").append(realExpression);
            //With full name display keep the expression text, otherwise print marketing name
            if(isName){
                featureNameBuffer = featureNameBuffer.append("\"").append(strObjects);
            }else{
                featureNameBuffer = featureNameBuffer.append("\"").append(getMarketingName(context,realExpression));
            }
            }
          else{
          String firstFObject = strObjects.substring(0,index);
          String secondFObject = strObjects.substring(index+1);
          String realFirstExpression = getFeatureIdsToEdit(context,firstFObject);
          String realSecondExpression = getFeatureIdsToEdit(context,secondFObject);
            String realExpression = realFirstExpression+"~"+realSecondExpression;

            nameBuffer = nameBuffer.append("\"").append(realExpression);
            //With full name display keep the expression text, otherwise print marketing name
            if(isName){
                featureNameBuffer = featureNameBuffer.append("\"").append(strObjects);
            }else{
                featureNameBuffer = featureNameBuffer.append("\"").append( getMarketingName(context,getFeatureIdsToEdit(context,firstFObject))).append("~").append(getMarketingName(context,getFeatureIdsToEdit(context,secondFObject)));
            }

          }
          // As in getParsedExpression, every opening quote needs a closing one and operators are
          // recognised by their first letter only.
          i = expression.indexOf('"',i+1) + 1;

        }
         else if(expression.charAt(i)=='A' || expression.charAt(i)=='a'){

           i = i + 3;

           nameBuffer = nameBuffer.append("\"").append(AND);
           featureNameBuffer = featureNameBuffer.append("\"").append(AND);

        }
        else if(expression.charAt(i)=='O' || expression.charAt(i)=='o'){

           i = i + 2;

           nameBuffer = nameBuffer.append("\"").append(OR);
           featureNameBuffer = featureNameBuffer.append("\"").append(OR);

        }
        else if(expression.charAt(i)=='N' || expression.charAt(i)=='n'){

           i = i + 3;
           nameBuffer = nameBuffer.append("\"").append(NOT);
           featureNameBuffer = featureNameBuffer.append("\"").append(NOT);


        }
        else i++;
       }
       StringBuffer realNameBuffer = nameBuffer.append("\"");
       StringBuffer printNameBuffer = featureNameBuffer.append("\"");

       return ExportControlUtil.strAppend(realNameBuffer.toString(), "*", printNameBuffer.toString());
   }
   /**
     * getMarketingName
     *
     * Method is used to get the MarketingName or Name of the object
     * @param context - An object of matrix.db.Context class
     * @param objId 	- Object Id
     * @return - String containing MarketingName or Name
     * @throws Exception
     */
    private static String getMarketingName(Context context,String objId) throws Exception{
        String strMarketingName = "";
        DomainObject domObj = DomainObject.newInstance(context,objId);
        domObj.openObject(context);
        strMarketingName = domObj.getAttributeValue(context, ExportControlConstants.ATTRIBUTE_MARKETING_NAME);
        // Falls back to the object name when Marketing Name is empty.
        if(UIUtil.isNullOrEmpty(strMarketingName)){
            strMarketingName = domObj.getName();//name is not empty
        }
        domObj.closeObject(context,true);

        return strMarketingName;
    }


   public static String getFeatureIdsToEdit(Context context , String exp)
                                     throws FrameworkException, Exception {


        //getting the type,name and rev
		String type="";
		String name="";
		String revision="";

		// Unlike getExpressionIds, the revision is required and there is no common group shortcut.
		// The text must hold two "::" delimiters, otherwise substring throws
		// StringIndexOutOfBoundsException. Example: "Country::C1::-" looks up type Country, name
		// C1, revision "-".
		int index = exp.indexOf(FEATURE_TNR_DELIMITER);
		type = exp.substring(0,index);

		String strName = exp.substring(index+FEATURE_TNR_DELIMITER.length());
		index = strName.indexOf(FEATURE_TNR_DELIMITER);

		name = strName.substring(0,index);
		revision = strName.substring(index+FEATURE_TNR_DELIMITER.length());

       MQLCommand mqlcBusObjId = new MQLCommand();
       mqlcBusObjId.open(context);

       mqlcBusObjId.executeCommand(context,"print bus $1 $2 $3 select $4 dump $5",
                      new String[]{type,name,revision,SELECT_ID,"|"});
       String resultBusObjId =  mqlcBusObjId.getResult();
       mqlcBusObjId.close(context);

    // Only the id is selected, so the trimmed output holds no "|" separator.
    return resultBusObjId.trim();
  }


 }
