package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Job;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * This class handles the common operations for variability
 * 
 */
public class ConfigurableRulesUtil extends ProductLineCommon {
 
	public static final String SELECT_PHYSICALID = "physicalid";
    private static final String NO_RULE_TO_VALIDATE = "emxProduct.Alert.NoBCRtoValidate";
	private static final String ID = "id";
    private static final String CHANGE_VALIDITY_FLAG = "changeValidityFlag";
	
	    final static private char OPEN_BRACE = '(';
	    final static private char CLOSE_BRACE = ')';
	    final static private char C_INTER_TNR_SEPERATOR = '"';
	    final static private String STR_INTRA_TNR_SEPERATOR = "::";
	    /**
	     * Length of "::", which is 2; used to step past the separator when slicing.
	     */
	    private static int I_TNR_SEPER_LENGTH = STR_INTRA_TNR_SEPERATOR.length();
	    final static private char C_FOPT_SEPERATOR = '~';

	    public static final String STR_FTYP = "ftype";
	    public static final String STR_FNAM = "fname";
	    public static final String STR_FREV = "frev";
	    public static final String STR_FOID = "foid";

	    public static final String STR_OTYP = "otype";
	    public static final String STR_ONAM = "oname";
	    public static final String STR_OREV = "orev";
	    public static final String STR_OOID = "ooid";

	    private final static char AND_SYMBOL         = '&';
	    private final static char OR_SYMBOL          = '|';
	    private final static char NOT_SYMBOL         = '!';
	    /**
	     * Stands for one quoted object in the skeleton built by getParsedExpression. The connect
	     * methods read each X as the next id.
	     */
	    private final static char OBJ_SUBSTITUTE     = 'X';

	    /**
	     * Default constructor.
	     * 
	     * @exception Exception
	     *                If the operation fails.
	     */
	    public ConfigurableRulesUtil() throws Exception
	    {
	        super();
	    }

	    /**
	     * Constructs a new object from the given string.
	     * 
	     * @param name
	     *            the string passed to the parent constructor.
	     * 
	     * @exception Exception
	     *                if the operation fails.
	     */
	    public ConfigurableRulesUtil(String name) throws Exception
	    {
	        super(name);
	    }

	    /**
	     * Constructs a new object from an existing business object.
	     * 
	     * @param object
	     *            the business object.
	     * 
	     * @exception Exception
	     *                if the operation fails.
	     */
	    public ConfigurableRulesUtil(BusinessObject object) throws Exception
	    {
	        super(object);
	    }

	    /**
	     * Constructs a new object from a decorated oid.
	     * 
	     * @param oid
	     *            The Decorated oid of the object is the
	     *            expected input.
	     * 
	     * @exception Exception
	     *                if the operation fails.
	     */
	    public ConfigurableRulesUtil(DecoratedOid oid) throws Exception
	    {
	        // Only the OID string of the decorated oid is passed on.
	        super(oid.getOID());
	    }

	/*
	 * Validates the rules of the given object for invalid feature option
	 * references through the emxValidateRules JPO.
	 */
	public static ArrayList validateBCRforInvalidFOReference(Context context ,String busId) throws Exception
	{
		ArrayList errorList= new ArrayList();
		try{
					
			Boolean validateWith = true;
			HashMap programMap = new HashMap();
			programMap.put("id", busId);
			programMap.put(CHANGE_VALIDITY_FLAG,validateWith);
			String[] methodArgs = JPO.packArgs(programMap);
			// The rule check runs inside an update transaction, which is committed once the JPO
			// returns.
			ContextUtil.startTransaction(context, true);
			 errorList=  (ArrayList)JPO.invoke(context,"emxValidateRules",methodArgs,"validateBCRsforExistingFOreference",methodArgs,ArrayList.class);
             ContextUtil.commitTransaction(context);
						
		}
		catch(Exception e){
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            String errorMessage = e.getMessage();
            String noBCRtoValidate = EnoviaResourceBundle.getProperty(context,"Configuration", NO_RULE_TO_VALIDATE, context.getSession().getLanguage());
            String val ="";
            // When the failure text contains the localized "no rule to validate" alert, only that
            // alert is passed on, so callers can show it without the surrounding message.
            if(errorMessage.indexOf(noBCRtoValidate) != -1) {
          	  val = noBCRtoValidate;          	  
            }else {
          	  val = errorMessage;
            }
			throw new FrameworkException(val);
		}
		return errorList;
	}

	/**
	 * Function to validate an expression using "evaluate expression" utility
	 * of matrix
	 * @param context
	 * @param exprTokens
	 * @param errChar
	 * @return boolean value depending on validity of expression
	 * @throws Exception if the operation fails
	 */
	public static boolean validateExpression(Context context, ArrayList exprTokens,char errChar) throws Exception {
	    PersonUtil pUtil = new PersonUtil();
	    String busId = pUtil.getPersonObjectID(context,context.getUser());
	    // Tokens are joined with one trailing space each, e.g. ["(", "A", ")"] gives "( A ) ".
	    StringBuffer sbExpression = new StringBuffer(100);
	    for (int i = 0; i < exprTokens.size(); i++) {
	        Object token = exprTokens.get(i);
	        sbExpression.append(token).append(" ");
	    }
	    MQLCommand mqlCommand = new MQLCommand();
	    String expression = sbExpression.toString();
	    // This text is used only for the parenthesis check. The command that runs passes the
	    // expression and the person id as parameters.
	    String strExpr = "evaluate expression \"" + expression + "\""+ " on bus "+busId;	   
	    if(!checkParenthesis(strExpr)) {	    	
	    	return false;
	    }
	    String mqlCommandError ="";
	    String expressionValidatedResult="";
	    try
	               {
	                   // The expression is evaluated on the person object of the context user.
	                   mqlCommand.executeCommand(	           	                       
	                           context, 
	                           "evaluate expression $1 on bus $2", 
	                           new String[] {
	                               sbExpression.toString(),
	                               busId
	                           }
	                        );
	                         mqlCommandError = mqlCommand.getError();
	                         expressionValidatedResult = mqlCommand.getResult();	                      
	               }
	               catch(Exception e)
	               {	                  
	               }	    
	    // A command that throws leaves the result empty and so counts as invalid. Valid means a
	    // non-empty result together with an empty error text.
	    if ( (expressionValidatedResult != null  
	    		&& !expressionValidatedResult.equals("") )
	       && ( mqlCommandError.equals("") || mqlCommandError==null) ) {	    	
			return true;
	    }else{	    	
	    	return false;
	    }
	}

	/**
	 * This method will check that the String is a valid string or not.
	 * It will process the passed string to check if all the braces are matching or not.
	 * If any given brance is not matching, the string will be returned as an invalid string, else valid
	 * @param strCheck			the String to be checked for validity
	 * @return					the boolean value corresponding to it's validity. <code>true</code> for valid and <code>false</code>for invalid
	 * @throws 					FrameworkException
	 */
	protected static boolean checkParenthesis(String strCheck) throws FrameworkException
	{
		// Only iOpenParenthesis carries state. Each ')' is checked against it and then cancels one
		// '(' by decrementing both counters, so iCloseParenthesis is back to 0 after every step.
		// For "((a)" one '(' stays open and the result is false. For ")(" the first ')' already
		// returns false. The whole string is scanned, so parentheses in quoted text and in the bus
		// id count too.
		int iOpenParenthesis=0;
		int iCloseParenthesis=0;

		for(int i=0; i<strCheck.length(); i++ )
		{
		    if(strCheck.charAt(i) == CLOSE_BRACE)
		    {
		    	iCloseParenthesis++;
		    	// A ')' with no earlier unmatched '(' makes the string invalid at once.
		    	if( iCloseParenthesis > iOpenParenthesis)
		    		return false;

		    	iCloseParenthesis--;
		    	iOpenParenthesis--;
		    }
		    else if( strCheck.charAt(i) == OPEN_BRACE )
		    {
		        iOpenParenthesis++;
		    }
		}

		// True only when every '(' was closed. An empty string, or one with no parentheses, is
		// valid.
		if(iOpenParenthesis == 0 && iCloseParenthesis==0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	  /**
		 * This method will return List of Maps , where each Map will have all the information regarding TNR.
		 * So, the number of maps will be equal to the number of TNR present in the expression.
		 * For feature option TNRs the maps also hold the MQL commands to get the object ids.
		 * 
		 * @param strLine	The valid expression containing the TNR's
		 * @return				the List of Map with all the information
		 */
	    public static List lstGetTNR(String strLine)
		{
			List lstObjectMapInfo=new ArrayList();
			if (strLine.equals("")) {
				return lstObjectMapInfo;
			}
		
			Map objectMapInfo =	null;
			int iFirstQuotation=-1;
			int iSecoundQuotation=-1;
			int iCountInitInterCompSpLen=0;
			int iCountFinlInterCompSpLen=0;
			int iCountObjInterSpLen=0;
			
		    String strConfig = "";
		    // Two input forms are read. Without '~' only the first quoted "type::name::rev" is
		    // read, e.g. "CF::Engine::A" gives ftype CF, fname Engine, frev A, and no command keys
		    // are added. With '~' every quoted group "FT::FN::FR~OT::ON::OR" becomes one map
		    // holding both halves and two commands.
		    int config = strLine.indexOf(C_FOPT_SEPERATOR);
	        
		    if (config == -1){
			    objectMapInfo = new HashMap();
				strConfig = strLine.substring(strLine.indexOf(C_INTER_TNR_SEPERATOR)+1);
				iCountInitInterCompSpLen = strConfig.indexOf(STR_INTRA_TNR_SEPERATOR);
				String strCompType = strConfig.substring(0,iCountInitInterCompSpLen);
				// The literal 2 skips the "::" separator, the same as I_TNR_SEPER_LENGTH.
				String strRem1 = strConfig.substring(iCountInitInterCompSpLen+2);

				iCountFinlInterCompSpLen = strRem1.indexOf(STR_INTRA_TNR_SEPERATOR);
				String strCompName = strRem1.substring(0,iCountFinlInterCompSpLen);

				String strRem2 = strRem1.substring(iCountFinlInterCompSpLen+2);

				iCountObjInterSpLen = strRem2.indexOf(C_INTER_TNR_SEPERATOR);

				// The revision runs up to the next double quote. Without a closing quote indexOf
				// returns -1 and substring throws StringIndexOutOfBoundsException.
				String strCompRev = strRem2.substring(0,iCountObjInterSpLen);

				objectMapInfo.put(ConfigurableRulesUtil.STR_FTYP, strCompType);  
				objectMapInfo.put(ConfigurableRulesUtil.STR_FNAM, strCompName);  
				objectMapInfo.put(ConfigurableRulesUtil.STR_FREV, strCompRev);

				lstObjectMapInfo.add(objectMapInfo);
		    }
		    
		    if (config != -1){
	        do
			{
				// Each search starts just after the closing quote of the previous group (position
				// 0 on the first pass). Groups are read left to right, and text between groups,
				// such as operators, is skipped.
				iFirstQuotation = strLine.indexOf( C_INTER_TNR_SEPERATOR , iSecoundQuotation+1);

				if( iFirstQuotation == -1)  // no more TNR left in the expression
					return lstObjectMapInfo;

				objectMapInfo = new HashMap();

				iCountInitInterCompSpLen = iCountFinlInterCompSpLen;

				iCountFinlInterCompSpLen = strLine.indexOf( STR_INTRA_TNR_SEPERATOR , iFirstQuotation+1);

				String strCompType = strLine.substring(iFirstQuotation+1,iCountFinlInterCompSpLen);
				objectMapInfo.put(ConfigurableRulesUtil.STR_FTYP,  strCompType);

				iCountInitInterCompSpLen=iCountFinlInterCompSpLen;

				iCountFinlInterCompSpLen = strLine.indexOf( STR_INTRA_TNR_SEPERATOR , iCountInitInterCompSpLen+1);

				String strCompName = strLine.substring(iCountInitInterCompSpLen+I_TNR_SEPER_LENGTH,iCountFinlInterCompSpLen);
				objectMapInfo.put(ConfigurableRulesUtil.STR_FNAM,  strCompName);
				iCountInitInterCompSpLen=iCountFinlInterCompSpLen;

				// The feature revision ends at the first '~' after this group's opening quote, so
				// each group must carry its own '~'. For example "CF::Engine::1~CO::V8::2" gives
				// frev 1, otype CO, oname V8, orev 2.
				iCountFinlInterCompSpLen=strLine.indexOf( C_FOPT_SEPERATOR , iFirstQuotation+1);
				
				String strCompRev = strLine.substring(iCountInitInterCompSpLen+I_TNR_SEPER_LENGTH,iCountFinlInterCompSpLen);
				objectMapInfo.put(ConfigurableRulesUtil.STR_FREV, strCompRev);
				int iFoptSeperator = iCountFinlInterCompSpLen;

				// Searching from the second separator of the feature half finds the first "::"
				// after the '~', which ends the option type. The feature revision must therefore
				// hold no "::".
				iCountFinlInterCompSpLen = strLine.indexOf( STR_INTRA_TNR_SEPERATOR , iCountInitInterCompSpLen+1);

				String strControlledType = strLine.substring(iFoptSeperator+1,iCountFinlInterCompSpLen); 
				objectMapInfo.put(ConfigurableRulesUtil.STR_OTYP, strControlledType);

				iCountInitInterCompSpLen=iCountFinlInterCompSpLen;

				iCountFinlInterCompSpLen = strLine.indexOf( STR_INTRA_TNR_SEPERATOR , iCountInitInterCompSpLen+1);

				String strControlledName = strLine.substring(iCountInitInterCompSpLen+I_TNR_SEPER_LENGTH,iCountFinlInterCompSpLen);
				objectMapInfo.put(ConfigurableRulesUtil.STR_ONAM, strControlledName);
				iCountInitInterCompSpLen=iCountFinlInterCompSpLen;

				// The closing quote of this group ends the option revision and is where the next
				// search begins.
				iSecoundQuotation = strLine.indexOf( C_INTER_TNR_SEPERATOR , iFirstQuotation+1);

				String strControlledRev = strLine.substring(iCountInitInterCompSpLen+I_TNR_SEPER_LENGTH,iSecoundQuotation);
				objectMapInfo.put(ConfigurableRulesUtil.STR_OREV, strControlledRev);

				// This is command text for the feature half, stored under "fromCommand"; the
				// option half below goes under "toCommand". Each value is wrapped in single
				// quotes.
				StringBuffer t_mqlCommand = new StringBuffer();
				t_mqlCommand.append("print bus "); 
					t_mqlCommand.append("'"); 
						t_mqlCommand.append(objectMapInfo.get(ConfigurableRulesUtil.STR_FTYP)); 
					t_mqlCommand.append("' "); 

					t_mqlCommand.append("'"); 
						t_mqlCommand.append(objectMapInfo.get(ConfigurableRulesUtil.STR_FNAM)); 
					t_mqlCommand.append("' "); 
					
					t_mqlCommand.append("'"); 
						//It may contain blank spaces so trimming the revision
						t_mqlCommand.append(((String)objectMapInfo.get(ConfigurableRulesUtil.STR_FREV)).trim()); 
					t_mqlCommand.append("' "); 
					t_mqlCommand.append("select id dump |"); 
				

				StringBuffer t_mqlCommandOfSecondObject = new StringBuffer(); 

				t_mqlCommandOfSecondObject.append("print bus "); 
					t_mqlCommandOfSecondObject.append("'"); 
						t_mqlCommandOfSecondObject.append(objectMapInfo.get(ConfigurableRulesUtil.STR_OTYP)); 
					t_mqlCommandOfSecondObject.append("' "); 

					t_mqlCommandOfSecondObject.append("'"); 
						t_mqlCommandOfSecondObject.append(objectMapInfo.get(ConfigurableRulesUtil.STR_ONAM)); 
					t_mqlCommandOfSecondObject.append("' "); 
					t_mqlCommandOfSecondObject.append("'"); 
						//It may contain blank spaces so trimming the revision
						t_mqlCommandOfSecondObject.append(((String)objectMapInfo.get(ConfigurableRulesUtil.STR_OREV)).trim()); 
					 t_mqlCommandOfSecondObject.append("' "); 
					t_mqlCommandOfSecondObject.append("select id dump |"); 

				objectMapInfo.put("fromCommand", t_mqlCommand.toString());
				objectMapInfo.put("toCommand",t_mqlCommandOfSecondObject.toString());

				lstObjectMapInfo.add(objectMapInfo);
			}
			while( iSecoundQuotation != -1);
		}

		return lstObjectMapInfo;
	    
	}
	  /**
		 * 
		 * <code>getFOPT_OIDs</code> method will return the list of OIds referenced in the expression.
		 *             
		 * @param 		context
		 * @param 		expression
		 * @return		List of object ids
		 * @throws 		FrameworkException
		 */
	    @SuppressWarnings("unchecked")
		public static List getFOPT_OIDs(Context context, String expression) throws FrameworkException, Exception
	    {
	    	List listCompleteOIDList = new ArrayList();
	    	
	    	StringTokenizer stkDefaultTokenizer = null;
	    	// firstly replace AND--->&, OR-->| and NOT-->#
		    char andChar       = AND_SYMBOL;
		    char orChar        = OR_SYMBOL;
		    
	    	// A literal '&' is first swapped for its binary form so it is not taken for the AND
	    	// delimiter below. Each token is changed back after splitting.
	    	if (expression.indexOf("&") > -1  ) {
	    		 expression = expression.replaceAll("&", stringEncodeDecode("&", true));
	    	}
		    // Keywords become single delimiter characters: AND to '&', OR to '|', NOT to '#'. Only
		    // text outside double quotes is replaced, so object names keep those letters.
		    expression = replaceOutsideQuotes(expression, "AND", andChar+"");
		    expression = replaceOutsideQuotes(expression, "OR", orChar+"");
		    expression = replaceOutsideQuotes(expression, "NOT", "#");
	    	StringBuffer sbExpression = new StringBuffer(expression);			    
	    	stkDefaultTokenizer = new StringTokenizer(sbExpression.toString());
	    	while(stkDefaultTokenizer.hasMoreElements()){
	    	String stringTokenized = "";
	    	
            // Passing delimiters to nextToken also makes them the delimiters for later calls.
            // Splitting is therefore on "&|#()" only, and spaces stay inside tokens, hence the
            // trim checks below.
            stringTokenized = stkDefaultTokenizer.nextToken("&|#()");
            stringTokenized = stringTokenized.replaceAll(stringEncodeDecode("&", true), "&");
            
            // Blank pieces and a lone double quote are skipped and never reach the id lookup.
            if (!"".equals(stringTokenized.trim()) && !"\"".equals(stringTokenized.trim()) ){
            	// A token without '~' names one object or a common group. A token with '~' names a
            	// feature and option pair, and only the connection id found for its first pair is
            	// kept.
            	if (stringTokenized.indexOf("~") == -1 ) {
            		String strFOID = getFeatureIds(context, stringTokenized);
	            	if (strFOID != null && !"".equals(strFOID)) {
	            		listCompleteOIDList.add(strFOID.trim());
					}            	         		            	         	
            	} else{
            		List lstFinalFeatureOpIDList = getFeatureListIds(context, stringTokenized);          		
            		if (lstFinalFeatureOpIDList.size()!=0) {
            			listCompleteOIDList.add((String)((Map)lstFinalFeatureOpIDList.get(0)).get(ID));
					}          		           		
            	}     
            }
    	    }	          

	    	return listCompleteOIDList;
	    }
	    public static String stringEncodeDecode(String sEncode, boolean bIsEncod) throws Exception 
	    {
	      StringBuffer sReturnValue = new StringBuffer("");

	     if (bIsEncod)
	            {
	                   // Each character becomes its binary code left-padded to 8 digits, e.g. "&"
	                   // (38) gives "00100110". A character above 255 yields more than 8 digits
	                   // and does not survive decoding, which reads fixed 8-digit groups.
	                   for (int i = 0; i < sEncode.length(); i++) {
	                    
	                     // Get the binary value of Char
	                     String sBinaryValue = Integer.toBinaryString(sEncode.charAt(i));
	                                      
	                     // Pad the binary value to 8 digits
	                     if (sBinaryValue.length() < 8)
	                     {
	                            int iCount = 8 - sBinaryValue.length();
	                          for (int k = 0; iCount > 0 && k < iCount; k++)
	                                      sBinaryValue = "0" + sBinaryValue;
	                     }
	                      
	                    sReturnValue.append(sBinaryValue);
	                 }
	            }      
	     else
	         {
	               StringBuffer sBinary = new StringBuffer(sEncode);
	               // Total number of Characters
	               int iTotalLength = sEncode.length() / 8;
	                int iSubStart = 0;
	                int iSubEnd = 8;

	               for (int i = 0; i < iTotalLength; i++)
	               {
	                   String sBinaryRep = sBinary.substring(iSubStart, iSubEnd);
	                   iSubStart = iSubEnd;
	                   iSubEnd = iSubEnd + 8;
	                   int iCharecterVal = Integer.parseInt(sBinaryRep,2);
	                   sReturnValue.append((char)iCharecterVal);
	               }
	         }            
	      return sReturnValue.toString();      
	      }
	    private static String replaceOutsideQuotes(String text, String target, String replacement)
	    {
	        StringBuffer sbResult = new StringBuffer(text.length());
	        boolean inQuotes = false;
	        int i = 0;
	        while (i < text.length()) {
	            char c = text.charAt(i);
	            if (c == C_INTER_TNR_SEPERATOR) {
	                inQuotes = !inQuotes;
	            } else if (!inQuotes && text.startsWith(target, i)) {
	                sbResult.append(replacement);
	                i += target.length();
	                continue;
	            }
	            sbResult.append(c);
	            i++;
	        }
	        return sbResult.toString();
	    }

	    /** This method will return List of Maps. For every TNR pair of the expression the
		 * related Configuration Structures connection is looked up, and a Map with its
		 * id is added to the List.
		 * It will use command-line utility to get the OIDs.
		 * 
		 * @param 		context
		 * @param 		strLine			the expression whose TNR's are to be processed
		 * @return		lstObjectMapInfo	List of Maps holding the connection id under "id"
		 * @exception 	FrameworkException
		 */
		public static List getFeatureListIds(Context context, String strLine) throws FrameworkException, Exception
		{
			Map objectMapInfo = null;
			List lstObjectMapInfo=new MapList();
			String objectIdS  ="" ;
			
			try{
				
				List lstTNRInfo=lstGetTNR(strLine);
				Map objectMapInfoFOPT = null;
			
				String strFeatureId = "";
				String strFOID = "";	
			
				for (int iCtr=0,isize=lstTNRInfo.size();iCtr<isize;iCtr++)
				{

					objectMapInfo = (Map)lstTNRInfo.get(iCtr);
					String strCommand   = (String)objectMapInfo.get("fromCommand");  // command to get the id of the first TNR
					String strCommand2   = (String)objectMapInfo.get("toCommand");    // next TNR
				
					// Both objects are looked up by type, name and trimmed revision, and the dump
					// output is the id alone.
					String strRelatedObject1  = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5",true,new String [] {
							(String)objectMapInfo.get(ConfigurableRulesUtil.STR_FTYP),
							(String)objectMapInfo.get(ConfigurableRulesUtil.STR_FNAM),
							((String)objectMapInfo.get(ConfigurableRulesUtil.STR_FREV)).trim(),
							"id", "|" });
					String strRelatedObject2  = MqlUtil.mqlCommand(context,"print bus $1 $2 $3 select $4 dump $5",true,new String [] {
							(String)objectMapInfo.get(ConfigurableRulesUtil.STR_OTYP),
							(String)objectMapInfo.get(ConfigurableRulesUtil.STR_ONAM),
							((String)objectMapInfo.get(ConfigurableRulesUtil.STR_OREV)).trim(),
							"id", "|" });
									
					StringList objectSelects = new StringList("id[connection]");
					objectSelects.addElement(DomainObject.SELECT_NAME);
					objectSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_SUBFEATURECOUNT);
					StringList busSelects = new StringList();
					busSelects.addElement(DomainObject.SELECT_ID);
					StringBuffer whereExpObjBuff = new StringBuffer();
					whereExpObjBuff.append("to.id");
					whereExpObjBuff.append("==");
					whereExpObjBuff.append(strRelatedObject2);
								
					String strRelationshipPattern = ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES;
					String strTypePattern = ConfigurationConstants.TYPE_CONFIGURATION_FEATURES;				
					// The expansion runs from the feature object over Configuration Structures to
					// Configuration Features. The relationship where clause keeps only connections
					// whose to side is the option object, and the connection id comes from the
					// relationship selects.
					MapList relMapList = DomainObject.newInstance(context,strRelatedObject1).getRelatedObjects(context,strRelationshipPattern,strTypePattern,busSelects,objectSelects,false ,true ,(short) 0,"", whereExpObjBuff.toString(),0);
					// When several connections match, the last one's id is kept.
					for (int iLen =0; iLen<relMapList.size(); iLen++) {
						objectMapInfoFOPT = (Map)relMapList.get(iLen);
						strFeatureId    = (String)objectMapInfoFOPT.get("id[connection]");
						strFOID = strFeatureId;
					}
					objectMapInfoFOPT = new HashMap();
					objectMapInfoFOPT.put("id", strFOID);
					lstObjectMapInfo.add(objectMapInfoFOPT);					
					
				}
				
			}
			catch(FrameworkException e)
			{

			}
			catch(Exception e)
			{

			}
			// Any failure ends processing and returns the maps gathered so far. An empty list can
			// therefore mean a failed lookup as well as no pairs.
			return lstObjectMapInfo;
		}
		
		/** This method will take structured type, name and revision
		 * of an object and will return the object Id of that object.
		 * For common groups the name is returned.
		 * 
		 * @param strinagToBeCorrected  the structured type, name and revision string whose object Id
		 *                              corresponding to it is required.
		 * @return string contains Object Id 
		 * 
		 * @exception FrameworkException
		 */
		public static String getFeatureIds(Context context, String strinagToBeCorrected) throws FrameworkException, Exception
		{			
			String strType = ""; 
			String strName = "";
			String strRev = "";
			String strCommand = "";
		
			String strObjectOid = "";
		
			// The text between the first and last double quote is split at "::" into type, name
			// and an optional revision; "CommonGroup::G1" leaves the revision empty. Text without
			// "::" makes substring throw StringIndexOutOfBoundsException.
			strType = strinagToBeCorrected.substring(strinagToBeCorrected.indexOf('"')+1, strinagToBeCorrected.lastIndexOf('"'));
		
			strName = strType.substring(strType.indexOf("::")+2);
			strType = strType.substring(0, strType.indexOf("::"));
		
			if(strName.indexOf("::") != -1)
			{
				strRev = strName.substring(strName.indexOf("::")+2);
				strName = strName.substring(0, strName.indexOf("::"));
			}
		
			 	matrix.db.MQLCommand mqlCmd = new matrix.db.MQLCommand();
		        mqlCmd.open(context);
		
			 String strObjectOidError = "";
		
			 // Common groups are not looked up. The name part is returned in place of an id.
			 if((strType.compareTo(ConfigurationConstants.RELATIONSHIP_COMMON_GROUP) == 0) || strType.equals("CommonGroup")){
				 strObjectOid = strName;
			 }
		
			 else{
			 	strCommand  = "print bus $1 $2 $3 select $4 dump $5" ;
		        mqlCmd.executeCommand(context,strCommand,new String[] {strType, strName, strRev.trim(), "id", "|"});
		
		        // getFOPT_OIDs trims this result and drops it when empty.
		        strObjectOid		= mqlCmd.getResult();
		        
		        
		        strObjectOidError   = mqlCmd.getError();
		         
		
		        mqlCmd.close(context);
			 }
			 
		return strObjectOid;
		}
			
		/**
		* This function replace the structured strings with 'X'
		* and the operators with symbols
		*
		* @param strExpression	contains expression with structured strings
		* @return							returns the expression with structured strings replaced with 'X'
		*/
		public static String getParsedExpression(String strExpression)
		{
			int iCtr      = 0;
			int iCtr1	  = 0;
			StringBuffer strParsedExpression = new StringBuffer(400);

			// The scan reduces the expression to a skeleton. Parentheses are kept and each quoted
			// part collapses to one X. A word starting with A, O or N (either case) is read as
			// AND, OR or NOT by skipping 3, 2 or 3 characters. Every other character, such as a
			// space, is dropped. For example ("F::A::1" AND NOT "F::B::1") gives (X&!X).
			for(iCtr=0;iCtr<strExpression.length();)
			{
				if(( strExpression.charAt(iCtr)=='(') ||(strExpression.charAt(iCtr)==')' ))
				{
					strParsedExpression = strParsedExpression.append(strExpression.charAt(iCtr));
					iCtr = iCtr+1;
				}
				else if(strExpression.charAt(iCtr)=='\"')
				{
					// Every opening quote needs a closing quote; the index jumps just past it.
					iCtr1 = strExpression.indexOf('\"',iCtr+1);
					iCtr  = iCtr1+1;
					strParsedExpression = strParsedExpression.append(OBJ_SUBSTITUTE);
				}
				else if((strExpression.charAt(iCtr)=='A') ||(strExpression.charAt(iCtr)=='a'))
				{
					iCtr+=3;
					strParsedExpression = strParsedExpression.append(AND_SYMBOL);
				}
				else if((strExpression.charAt(iCtr)=='O') ||(strExpression.charAt(iCtr)=='o'))
				{
					iCtr+=2;
					strParsedExpression = strParsedExpression.append(OR_SYMBOL);
				}
				else if((strExpression.charAt(iCtr)=='N') ||(strExpression.charAt(iCtr)=='n'))
				{
					iCtr+=3;
					strParsedExpression = strParsedExpression.append(NOT_SYMBOL);
				}
				else
				{
					iCtr++;
				}


			}

			return strParsedExpression.toString();
		}
		/** This method is used to connect the objects of an expression to a rule
		 * @param context		the Matrix Context object
		 * @param astrExpression    expression to connect
		 * @param astrRelationshipType	connection type to be connected with the expression
		 * @param astrETOId			 Id of the rule to which expression is to be added
		 * @param listOfIds			 an list containing the id's of expression to be added
		 
		 * @throws Exception if the operation fails
		 */
	    public static void ConnectExpression(Context context, String astrExpression, RelationshipType astrRelationshipType,String astrETOId,List listOfIds) throws Exception 
		{
	        String relationalNeed = "";

			String strParsedExpression = getParsedExpression(astrExpression);
			DomainObject objETOId   = DomainObject.newInstance(context);
			boolean indicatesObject = false;
			int iObjectIndex        = 0;
			int iCounter         = 1;
			DomainRelationship relAETO = new DomainRelationship();
			try
 	        {
				objETOId.setId(astrETOId);
				astrRelationshipType.open(context);
				// Each X in the skeleton consumes the next entry of listOfIds. The list must hold
				// one id per quoted part, in the same order; fewer ids make get throw
				// IndexOutOfBoundsException.
				for(int iCtr=0;iCtr<strParsedExpression.length();iCtr++)
				{
					String token = "";
					indicatesObject = false;
					if(strParsedExpression.charAt(iCtr)=='(') 
					{
						token = "(";
					}
					else if(strParsedExpression.charAt(iCtr)==')')
					{
						token = ")";
					}
					else if(strParsedExpression.charAt(iCtr)==AND_SYMBOL)
					{
						token = "AND";
					}
					else if(strParsedExpression.charAt(iCtr)==OR_SYMBOL)
					{
						token = "OR";
					}
					else if(strParsedExpression.charAt(iCtr)==NOT_SYMBOL)
					{
						token = "NOT";
					}
					else if(strParsedExpression.charAt(iCtr)==OBJ_SUBSTITUTE)
					{
	                    indicatesObject = true;
					}
					
					String relTonut = "";
					
					if(indicatesObject)
					{
	                    String strAddonToFenceOId  = "";
	                     
	                    strAddonToFenceOId = (String)listOfIds.get(iObjectIndex);
	                    	
	                	boolean boolcheckBus = false; 

	                	DomainObject domConfOption = new DomainObject(strAddonToFenceOId);
	                
						boolcheckBus =domConfOption.exists(context);

					   // ids that are no objects are connected as relationships
						if (boolcheckBus == false) {
							 relTonut = "add connection $1 from $2 torel $3 select $4 dump $5";
						     	relationalNeed = MqlUtil.mqlCommand(context,relTonut,true,new String [] {ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION,astrETOId ,strAddonToFenceOId, "id", "|" });
							    relAETO = new DomainRelationship(relationalNeed);
	                     }
	                     else{
	                    	  relAETO = objETOId.addToObject(context, astrRelationshipType, (String)listOfIds.get(iObjectIndex));
	                     }
	                    
	                     relAETO.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER,String.valueOf(iCounter));
	                     iObjectIndex++;
	                     indicatesObject = false;
	                }
	                
	                // iCounter is the 1-based position in the skeleton and also advances for
	                // operators and parentheses.
	                iCounter++;
				}
				
				astrRelationshipType.close(context);
				DomainObject domAETO = new DomainObject(astrETOId);
				String type = domAETO.getInfo(context, "type");
				HashMap aetoId = new HashMap();
				aetoId.put("ruleId", astrETOId);
				// For an Inclusion Rule, the id of the object on the Left Expression side is
				// passed along as lEToId.
				if(type.equalsIgnoreCase(ConfigurationConstants.TYPE_INCLUSION_RULE)){
					aetoId.put("lEToId", domAETO.getInfo(context, "from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].to.id"));
							}
				JPO.invoke(context, "emxRule", null, "updateExpressionAttributes", JPO.packArgs(aetoId), String.class);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw e;
			}
				 
		}
	    
	    /** This method is used to connect Left or Right expression to a rule
		 * 
		 * @param context		the Matrix Context object
		 * @param astrExpression	expression to connect
		 * @param astrRelationshipType	connection type to be connected with the expression
		 * @param astrETOId			id of the rule to which expression is to be added
		 * @param listOfObjects			a list containing the maps of id and relationship of expression to be added
		 
		 * @throws Exception if the operation fails
		 */
	    public static void ConnectExpression(Context context, String astrExpression, RelationshipType astrRelationshipType,String astrETOId,MapList listOfObjects) throws Exception 
		{
			String strParsedExpression = getParsedExpression(astrExpression);
			DomainObject objETOId   = DomainObject.newInstance(context);
			boolean indicatesObject = false;
			int iObjectIndex        = 0;
			int iCounter         = 1;
			String  strCheckRel       = "false";
			String checkedRel = null;
			String token = "";
			DomainRelationship relAETO = new DomainRelationship();
			try
 		        {
				objETOId.setId(astrETOId);
				astrRelationshipType.open(context);
				// Every skeleton position gets its own connection. An X connects the rule to the
				// object or connection, and any other character connects the rule to itself
				// carrying the Token attribute. Sequence Order is the position, so (X&X) yields
				// five connections numbered 1 to 5, with tokens "(", "AND" and ")" on the self
				// connections.
				for(int iCtr=0;iCtr<strParsedExpression.length();iCtr++)
				{
					token = "";
					indicatesObject = false;
					if(strParsedExpression.charAt(iCtr)=='(') 
					{
						token = String.valueOf(strParsedExpression.charAt(iCtr));
					}
					else if(strParsedExpression.charAt(iCtr)==')')
					{
						token = String.valueOf(strParsedExpression.charAt(iCtr));
					}
					else if(strParsedExpression.charAt(iCtr)==AND_SYMBOL)
					{
						token = "AND";
					}
					else if(strParsedExpression.charAt(iCtr)==OR_SYMBOL)
					{
						token = "OR";
					}
					else if(strParsedExpression.charAt(iCtr)==NOT_SYMBOL)
					{
						token = "NOT";
					}
					else if(strParsedExpression.charAt(iCtr)==OBJ_SUBSTITUTE)
					{
	                    indicatesObject = true;
					}
					strCheckRel       = "false";
					checkedRel = "";
					if(indicatesObject)
					{
	                    String strAddonToFenceOId  = "";  

	                    // Rows may be HashMap or Hashtable holding "id" and "isRelationship". A
	                    // row of any other Map class leaves the id empty and isRelationship
	                    // "false".
	                    if(listOfObjects.get(iObjectIndex) instanceof HashMap) {
	                        	HashMap row = (HashMap)listOfObjects.get(iObjectIndex);
	                    		strAddonToFenceOId = (String) row.get("id");
	                    		strCheckRel = (String) row.get("isRelationship");	                    		
	                        }
	                        else if(listOfObjects.get(iObjectIndex) instanceof Hashtable) 	{
	                        	Hashtable row = (Hashtable)listOfObjects.get(iObjectIndex);
	                    		strAddonToFenceOId = (String) row.get("id");
	                    		strCheckRel = (String) row.get("isRelationship");	                    		
	                        }
	                        // isRelationship must be present in a HashMap or Hashtable row, since
	                        // a missing value makes equals throw NullPointerException. Any value
	                        // other than "false" connects to a connection instead of an object.
	                        if(strCheckRel.equals("false")) {
	                    		relAETO = objETOId.addToObject(context, astrRelationshipType, strAddonToFenceOId);
	                        }else {
		                		   checkedRel = MqlUtil.mqlCommand(context,"add connection $1 from $2 torel $3 select $4 dump $5",true,new String [] {ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION, astrETOId, strAddonToFenceOId, "id", "|" });
			                	   relAETO = new DomainRelationship(checkedRel);
	                        }
	                        iObjectIndex++;
	                    	indicatesObject = false;
	                  }
	                else{
	                		relAETO = objETOId.addToObject(context, astrRelationshipType, astrETOId);
	                		relAETO.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_TOKEN,token);
	                	
	                }
	                relAETO.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER,String.valueOf(iCounter));
	                iCounter++;

			}
				
			astrRelationshipType.close(context);
			//constructs map for updating the expression attributes of the rule
			DomainObject domAETO = new DomainObject(astrETOId);
			String type = domAETO.getInfo(context, "type");
			HashMap aetoId = new HashMap();
			aetoId.put("ruleId", astrETOId);
			if(type.equalsIgnoreCase(ConfigurationConstants.TYPE_INCLUSION_RULE)){
				aetoId.put("lEToId",domAETO.getInfo(context, "from["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].to.id"));
			}
			
			// Quantity Rules skip the expression attribute update; all other rule types get it.
			if(!type.equalsIgnoreCase(ConfigurationConstants.TYPE_QUANTITY_RULE)){
			JPO.invoke(context, "emxRule", null, "updateExpressionAttributes", JPO.packArgs(aetoId), String.class);
			}
				 
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
			
		}
	    
	    /** This method is used to inherit a rule when it is created
		 * 
		 * @param context		the Matrix Context object
		 * @param args   		holds the parent id, the two rule ids and the Inheritance value
		 
		 * @throws Exception if the operation fails
		 */
	    public static void commonRuleInheritance(Context context, String[] args)throws Exception{
			
			try {   
				// args must hold the parent id, old rule id, new rule id and the Inheritance
				// value, in this order. The first three are passed on in the same order.
				String  parentfgId = args[0];
				String  oldRuleId = args[1];
				String  newRuleId = args[2];
				String Inheritance = args[3];
				//check for null, empty string and "Yes" value of Inheritance attribute()
				//"Yes"- the rule inheritance will be done
				//'blank' - no inheritance will happen
				if(Inheritance!=null && !Inheritance.equalsIgnoreCase("")){
					//other than blank value
					if(Inheritance.equalsIgnoreCase("Yes")){
						String arg[] = new String[3];
						arg[0] = parentfgId;
						arg[1] = oldRuleId;
						arg[2] = newRuleId;
						//check for the background job at create in property file
						if(EnoviaResourceBundle.getProperty(context,"emxProduct.BackgroundJob.MandatoryRules.onCreate").equalsIgnoreCase("Yes")){
						Job job = new Job("emxRule", "ruleInheritanceOnCreate", arg);
						job.setContextObject(parentfgId);
						job.setTitle("Rule Inheritance");
						job.setDescription("Inheriting configurable rule when it is created");
						job.createAndSubmit(context);
						}else{
							//background job disabled in property file
							JPO.invoke(context,"emxRule",null,"ruleInheritanceOnCreate",arg);
						}
					}
				}
				
			} catch(Exception ex) {
				// Every failure, including an args array that is too short, is printed and
				// swallowed, so callers never see it.
				ex.printStackTrace();
			}
		
		}
		
			
		/**
		 * Returns an empty list.
		 * @param context
		 * @param strRelId
		 * @return List
		 * @throws FrameworkException
		 * @throws Exception
		 */

		public static List getIDsList(Context context,String strRelId) throws FrameworkException, Exception{
			
			// Both arguments are ignored; callers always get a new empty list.
			List lstObjectIds   = new ArrayList(); 
			return lstObjectIds;
		}

		/**
		 * This method will get the context values from the objectId
		 *
		 * @param objectId       The logical/configuration objectId
		 * @return Map
		 * @throws FrameworkException
		 */
		public Map getContextInfo(Context context, String objectId)
		throws FrameworkException {
			Map contextValues = new HashMap();
			try{
				
				DomainObject  productDom  = new DomainObject(objectId);
				StringList selectedObjectinformation = new StringList(DomainObject.SELECT_ID);
				selectedObjectinformation.add(DomainObject.SELECT_TYPE);
				selectedObjectinformation.add(DomainObject.SELECT_CURRENT);
				contextValues = productDom.getInfo(context, selectedObjectinformation);
				String selectedObjectType   = (String)contextValues.get(DomainObject.SELECT_TYPE);
				String state			   = (String)contextValues.get(DomainObject.SELECT_CURRENT);				
				// The returned map holds id, type and current state from getInfo, plus four
				// "Yes"/"No" flags that all start at "No".
				contextValues.put("isRootNodeProduct", "No");
				contextValues.put("isOfTypeFeatures", "No");
				contextValues.put("isOfTypePV", "No");
				contextValues.put("isOfInvalidState","No");
				
				//check for features
				if(mxType.isOfParentType(context,selectedObjectType, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES) || mxType.isOfParentType(context,selectedObjectType, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES))
					contextValues.put("isOfTypeFeatures", "Yes");
					
				//find root node
				if(!mxType.isOfParentType(context,selectedObjectType, ConfigurationConstants.TYPE_PRODUCT_LINE) && !mxType.isOfParentType(context,selectedObjectType, ConfigurationConstants.TYPE_MODEL))
					contextValues.put("isRootNodeProduct", "Yes");
				
				//check if PV node
				if(selectedObjectType.equalsIgnoreCase(ConfigurationConstants.TYPE_PRODUCT_VARIANT) || ProductLineUtil.getChildrenTypes(context,ConfigurationConstants.TYPE_PRODUCT_VARIANT).contains(selectedObjectType))
					contextValues.put("isOfTypePV", "Yes");
				
				//find the type whose not allowed states are checked
				String contextType = "";
				// The first matching kind wins, so this order decides which type's property key is
				// used. With no match the type stays empty.
				if(productDom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_LINE)){
					contextType = ConfigurationConstants.TYPE_PRODUCT_LINE;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
					contextType = ConfigurationConstants.TYPE_PRODUCT_VARIANT;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURE)){
					contextType = ConfigurationConstants.TYPE_CONFIGURATION_FEATURE;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_CONFIGURATION_OPTION)){
					contextType = ConfigurationConstants.TYPE_CONFIGURATION_OPTION;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_LOGICAL_FEATURE)){
					contextType = ConfigurationConstants.TYPE_LOGICAL_FEATURE;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_MANUFACTURING_FEATURE)){
					contextType = ConfigurationConstants.TYPE_MANUFACTURING_FEATURE;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
					contextType = ConfigurationConstants.TYPE_PRODUCTS;
				}else if(productDom.isKindOf(context, ConfigurationConstants.TYPE_MODEL)){
					contextType = ConfigurationConstants.TYPE_MODEL;
				}
				
				// The key ends in the symbolic alias of the chosen type. Its value is a comma list
				// of "schema.key" entries, each turned into a state name looked up under the
				// schema object the first part names.
				String key = "Configuration.NotAllowedStateForRuleContext."+FrameworkUtil.getAliasForAdmin(context, DomainObject.SELECT_TYPE, contextType, true);
				String notallowedStatesRuleContext = EnoviaResourceBundle.getProperty(context,key);
				StringTokenizer states = new StringTokenizer(notallowedStatesRuleContext,",");
				// Despite its name, this list holds the states read from the NotAllowedState key.
				StringList allowedStates = new StringList();
				while(states.hasMoreTokens()){
					String states_tokens = states.nextToken();
					// An entry without a dot makes index 1 throw, and the error is wrapped as
					// FrameworkException below.
					String[] state_secondLevel = states_tokens.split("\\.");
					
					String state_schema = state_secondLevel[0];
					String state_key = state_secondLevel[1];						
					allowedStates.add(FrameworkUtil.lookupStateName(context,PropertyUtil.getSchemaProperty(context, state_schema),state_key));
				}
				// isOfInvalidState becomes "Yes" when the current state is one of those listed.
				if(allowedStates.contains(state))
					contextValues.put("isOfInvalidState","Yes");
				
				
		    	}
		    	catch(Exception e)
				{
					// Only the message survives; the original exception and its cause are dropped.
					throw (new FrameworkException(e.getMessage()));
				}	
			return contextValues;
		}
		/**
		 * This method will return list containing the IDS of the objects from the given expression
		 *
		 * @param expression       The expression cotaining rule data
		 * @return list of object IDs
		 * @throws FrameworkException
		 */
		public static List getObjectIdsFromExpression(Context context,String expression) throws FrameworkException{
			int startIndex 	= 0;
			int endindex	= 0;
			String strType  = "";
			String strName  = "";
			String strRev = "";
			String enhancedLine = "";
			List objectIDs  = new ArrayList();
			enhancedLine = expression.trim();	
			// Each quoted "type::name::rev" is resolved in order. An empty expression gives an
			// empty list, and the scan also ends once a closing quote sits on the last character.
			while(!(endindex >=enhancedLine.length()-1)){
				startIndex = enhancedLine.indexOf('"',startIndex);
				if(startIndex ==-1 ) break;
				endindex= enhancedLine.indexOf('"',startIndex+1);
				if(endindex ==-1 ) break;
				String objectId = enhancedLine.substring(startIndex+1,endindex);
				int firstIntraTnrSpreatorLength = 0;
				int firstIntraTnrSpreatorLength_1 = objectId.indexOf(STR_INTRA_TNR_SEPERATOR,firstIntraTnrSpreatorLength);
				strType = objectId.substring(firstIntraTnrSpreatorLength,firstIntraTnrSpreatorLength_1);
				int secondIntraTnrSpreatorLength = firstIntraTnrSpreatorLength_1+I_TNR_SEPER_LENGTH;
				int secondIntraTnrSpreatorLength_1 = secondIntraTnrSpreatorLength;
				secondIntraTnrSpreatorLength = objectId.indexOf(STR_INTRA_TNR_SEPERATOR,secondIntraTnrSpreatorLength);
				strName = objectId.substring(secondIntraTnrSpreatorLength_1,secondIntraTnrSpreatorLength);

				// The revision is everything after the second "::", trimmed.
				strRev = objectId.substring(secondIntraTnrSpreatorLength+I_TNR_SEPER_LENGTH);
				strRev = strRev.trim();
				MapList mapInfoLastObj = DomainObject.findObjects(context,//context
					                 strType,             //typePattern
					                 strName,             //namePattern
					                 strRev,               //revision	    						
					                 null,                //owner
					                 null,                //vault
					                 null,				  //where expression
					                 false,               //expand type
					                 new StringList(DomainObject.SELECT_ID));                //Select
				// The first match is used. A part that matches no object makes get(0) throw
				// IndexOutOfBoundsException.
				String refObjectId = (String)((Map)mapInfoLastObj.get(0)).get("id");
				objectIDs.add(refObjectId);
				startIndex= endindex+1;

			}
			return objectIDs;
		}
		
		/**
		 * This method will get the maps of all the fields of Design Rules
		 * @param context  Context Object.
		 * @param listDesignRuleObjectIds  List of Objects id 
		 * @return MapList of the object information
		 * @throws FrameworkException
		 */
		public static MapList getRequiredMapDesignRuleTable(Context context , StringList listDesignRuleObjectIds)
		throws FrameworkException
		{
			MapList finalMapList  = new MapList();
			try {
								
				StringList selectRequired = new StringList();
				
				selectRequired.add(SELECT_ID);
				selectRequired.add(SELECT_NAME);
				selectRequired.add(SELECT_TYPE);
				selectRequired.add(SELECT_REVISION);
				selectRequired.add("id[connection]");
				selectRequired.add(ConfigurationConstants.SELECT_ATTRIBUTE_LEFT_EXPRESSION);
				selectRequired.add(ConfigurationConstants.SELECT_ATTRIBUTE_COMPARISION_OPERATOR);
				selectRequired.add(ConfigurationConstants.SELECT_ATTRIBUTE_RIGHT_EXPRESSION);
				selectRequired.add(ConfigurationConstants.SELECT_ATTRIBUTE_ERROR_MESSAGE);
				Map infoMap = null;
				// One info map is added per id, in input order.
				for(int i= 0 ; i < listDesignRuleObjectIds.size() ; i++){
					String objectId  = (String)listDesignRuleObjectIds.get(i);
					DomainObject domObj = new DomainObject(objectId);
					infoMap = domObj.getInfo(context, selectRequired);
					finalMapList.add(infoMap);
					
				}
			}
			 catch(Exception e)
	    	    {
				// A failure is printed, and the maps gathered so far are returned.
				e.printStackTrace();
	    	    }	
		return finalMapList;
		}

		/**
		 * This method will format the given value as a ProductRevision effectivity expression
		 * @param context  Context Object.
		 * @param lRelActLogObj  the value to format
		 * @param RootNodeId  the parent id
		 * @return the actual value of the formatted expression
		 * @throws Exception if the operation fails
		 */
		public static String getProductRevisionExpression(Context context , String lRelActLogObj, String RootNodeId)
		throws Exception
		{
	    	String expJsonString = "";
			try {
				// The request is {"parentId": RootNodeId, "insertAsRange": false, "values":
				// [lRelActLogObj]} for the ProductRevision service. Only "actualValue" of the
				// reply is returned.
				JsonObjectBuilder formatBuilder = Json.createObjectBuilder();
				String effectivityService = "ProductRevision";
				formatBuilder.add("parentId", RootNodeId);
				formatBuilder.add("insertAsRange", false);
				JsonArrayBuilder valuesArrayBuilder = Json.createArrayBuilder();
				valuesArrayBuilder.add(lRelActLogObj);
				formatBuilder.add("values", valuesArrayBuilder.build());				
				JsonObject formatJson = formatBuilder.build();
				String jsonString = formatJson.toString();
				EffectivityFramework efr = new EffectivityFramework();
				Map formattedMap = efr.formatExpression(context, effectivityService, jsonString);
				expJsonString = formattedMap.get("actualValue").toString();
			}
			 catch(Exception e)
	    	    {
				 // Any failure, including a missing "actualValue", surfaces as FrameworkException
				 // carrying only the message.
				 throw (new FrameworkException(e.getMessage()));
	    	    }	
		return expJsonString;
		}
			
}
