package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class provides the functionality to manage Rule Extention object. Also
 * provides methods to verify is Rule Extension passed or failed.
 */
public class RuleExtension extends ProductLineCommon implements Rule {
	/**
	 * Program name associated with rule object.
	 */
	private String strProgramName = null;

	/**
	 * Argument for program associated with rule object.
	 */
	private String strProgramArgs = null;

	/**
	 * Business object id of Rule Extension object.
	 */
	private String strRuleId = null;

	/**
	 * Name of Rule Extension object.
	 */
	private String strRuleName = null;

	/**
	 * Flag indicating Rule is valid or not.
	 */
	private boolean bIsValid = true;

	/**
	 * Error message to display for Rule violation.
	 */
	private String strErrorMessage = "";

	/**
	 * List of member of Rule Extension object.
	 */
	private List lstRuleEvaluationMembers;

	/**
	 * Type of Rule.
	 */
	private String strRuleType = "RuleExtension";

	/**
	 * This is the same license that createRuleExtension checks before creating an object.
	 */
	public String[] getLicenseReservedAPPS() {
    	String[] emptyStringarrayTopRule=new String[1];
    	emptyStringarrayTopRule[0]="ENO_FTR_TP";
    	return emptyStringarrayTopRule;
    }
	
	
	/**
	 * Constructor to instantiate of RuleExtension class.
	 * 
	 * @throws Exception
	 *             throws Exception if operation fails.
	 */
	public RuleExtension() throws Exception {
		lstRuleEvaluationMembers = new ArrayList();
	}

	/**
	 * Constructor to instantiate of RuleExtension class.
	 * 
	 * @param objectId
	 *            Business object id of Rule Extension object.
	 * @throws Exception
	 *             throws Exception if operation fails.
	 */
	public RuleExtension(String objectId) throws Exception {
		super(objectId);
		lstRuleEvaluationMembers = new ArrayList();
	}

	/**
	 * Constructor to instantiate of RuleExtension class.
	 * 
	 * @param object
	 *            BusinessObject object of Rule Extension object.
	 * @throws Exception
	 *             throws Exception if operation fails.
	 */
	public RuleExtension(BusinessObject object) throws Exception {
		super(object);
		lstRuleEvaluationMembers = new ArrayList();
	}

	/**
	 * Constructor to instantiate of RuleExtension class.
	 * 
	 * @param oid
	 *            The business object DecoratedOid object of Rule Extension
	 *            object.
	 * @throws Exception
	 *             throws Exception if operation fails.
	 */
	public RuleExtension(DecoratedOid oid) throws Exception {
		super(oid.getOID());
		lstRuleEvaluationMembers = new ArrayList();
	}

	/**
	 * Constructor to instantiate of RuleExtension class.
	 * 
	 * @param hashMap
	 *            The details of Rule Extension object.
	 * @throws Exception
	 *             throws Exception if operation fails.
	 */
	public RuleExtension(Map hashMap) throws Exception {
		// Keys are the select expressions used to fetch the rule: "attribute[...]", "id" and
		// "name". A missing key leaves that field null. This is the only constructor that sets
		// strRuleId and strRuleName.
		lstRuleEvaluationMembers = new ArrayList();
		this.strProgramName = (String) hashMap.get("attribute["
				+ ProductLineConstants.ATTRIBUTE_PROGRAM_RULE + "]");
		this.strProgramArgs = (String) hashMap.get("attribute["
				+ ProductLineConstants.ATTRIBUTE_PROGRAM_RULE_ARGUMENT + "]");
		this.strRuleId = (String) hashMap.get("id");
		this.strRuleName = (String) hashMap.get("name");
	}

	/**
	 * Method to get Rule ID.
	 * 
	 * @return Rule ID.
	 */
	public String getRuleExtensionID() {
		return strRuleId;
	}

	/**
	 * Method to get Rule Name.
	 * 
	 * @return Rule Name.
	 */
	public String getRuleExtensionName() {
		return strRuleName;
	}

	/**
	 * This method check whether this Rule passed or failed.
	 * 
	 * @return returns true if Rule passed else returns false.
	 */
	public boolean isValid() {
		return bIsValid;
	}

	/**
	 * This method is used to get the error message when Rule fails.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @return it returns error message when Rule fails.
	 */
	public String getErrorMessage(Context context) throws FrameworkException {
		return strErrorMessage;
	}

	/**
	 * This method executes the program and returns true or false.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param hashMap
	 *            Additional parameters; not used.
	 * @return Returns true if Rule passed successfully else returns false.
	 */
	public boolean execute(Context context, Map hashMap)
			throws FrameworkException {
		// The session language keys the EnoviaResourceBundle lookups, while MessageUtil lookups
		// use the context Locale.
		String language = context.getSession().getLanguage();
		try {
			final String strErrorProgramDoesNotExist = "emxProduct.Error.RuleExtensionProgramDoesNotExist";
			final String emxStringFile = "emxConfigurationStringResource";
			final String strErrorFailMessage = "emxProduct.Error.RuleExtensionFailure";
			final String configurationStringFile = "Configuration";
			final String strErrorTypeFailure = "emxProduct.Error.RuleExtensionTypeFailure";
			final String strSuccessMessage = "emxProduct.Error.RuleExtensionSuccess";

			// The program name is passed as parameter $1 rather than spliced into the command
			// text.
			String strProgramID = MqlUtil.mqlCommand(context,
					"print program $1 select $2 dump", true, new String[] {
							strProgramName, "id" });
			boolean programLength = strProgramID.trim().length() >= 0 ? true
					: false;

			if (programLength) {

				String strIsJavaFlag = MqlUtil
						.mqlCommand(context,
								"print program $1 select $2 dump", true,
								new String[] { strProgramName, "isjavaprogram" });

				boolean License2Length = strIsJavaFlag.trim().length() >= 0 ? true
						: false;
				if (License2Length) {
					if (strIsJavaFlag.trim().equalsIgnoreCase("FALSE")) {
						String strResult = MqlUtil.mqlCommand(context,
								"execute program $1 $2", true, new String[] {
										strProgramName, strProgramArgs });

						// For a non-Java program, only the exact output "1" counts as failure. Any
						// other output leaves bIsValid and strErrorMessage as they were.
						if (strResult.equals("1")) {
							strErrorMessage = MessageUtil.getMessage(context,
									null, strErrorFailMessage,
									new String[] { strProgramName }, null,
									context.getLocale(), emxStringFile);
							// Nothing in execute sets bIsValid back to true. Once an instance has
							// failed, later calls on it also return false.
							bIsValid = false;
						}
					} else if (strIsJavaFlag.trim().equalsIgnoreCase("TRUE")) {
						// A JPO is entered through mxMain. args holds one empty string, packedArgs
						// carries the stored argument string, and a return of 1 means the rule
						// failed.
						String strMethodName = "mxMain";
						String[] args = new String[1];
						String[] packedArgs = new String[1];
						args[0] = "";
						packedArgs[0] = strProgramArgs;
						int intResultValue = JPO.invoke(context, strProgramName,
								args, strMethodName, packedArgs);

						if (intResultValue == 1) {
							strErrorMessage = MessageUtil.getMessage(context,
									null, strErrorFailMessage,
									new String[] { strProgramName }, null,
									context.getLocale(), emxStringFile);
							bIsValid = false;
						} else {
							// Rule passed successfully.
							strErrorMessage = EnoviaResourceBundle.getProperty(
									context, configurationStringFile,
									strSuccessMessage, language);
						}
					}
				} else {
					strErrorMessage = EnoviaResourceBundle.getProperty(context,
							configurationStringFile, strErrorTypeFailure,
							language);
					// The program name is appended right after the resource text, with no
					// separator.
					strErrorMessage += strProgramName;
					bIsValid = false;
				}
			} 
			else {
				strErrorMessage = MessageUtil.getMessage(context, null,
						strErrorProgramDoesNotExist,
						new String[] { strProgramName }, null,
						context.getLocale(), emxStringFile);
				bIsValid = false;
			}
		} catch (Exception e) {
			// Any failure, including one thrown inside the invoked program, reaches the caller as
			// a FrameworkException.
			throw new FrameworkException(e);
		}
		return bIsValid;
	}

	/**
	 * Method to get Program Name associated with this rule.
	 * 
	 * @return Program Name
	 */
	public String getProgramName() {
		return strProgramName;
	}

	/**
	 * Method to get the argument of program.
	 * 
	 * @return returns program arguments.
	 */
	public String getProgramArg() {
		return strProgramArgs;
	}

	/**
	 * Method to get Feature ID of Rule.
	 * 
	 * @return Feature Id.
	 */
	public String getFeatureListId() {
		// A rule extension is tied to no feature list, so an empty id is returned.
		return "";
	}

	/**
	 * Method to get Rule Name.
	 * 
	 * @return Rule Name.
	 */
	public String getRuleName() {
		return getRuleExtensionName();
	}

	/**
	 * This method is used to evaluate Rule. It will execute program and check
	 * for return value, if value is 1 then Rule failed otherwise Rule passed.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param vecEvaluationMembers
	 *            List of member of Rule Extension object.
	 * @param rolesContext
	 *            ProductConfiguration Object.
	 * @return A Map containing the evaluated result.
	 * @exception MatrixException
	 *                if the operation fails.
	 */
	public Map evaluate(Context context, Vector vecEvaluationMembers,
			ProductConfiguration rolesContext) throws MatrixException {
		// The map argument is not read by execute. vecEvaluationMembers and rolesContext are not
		// used either.
		boolean IsValid = execute(context, null);

		Map mapResults = new HashMap();

		mapResults.put("IsValid", Boolean.valueOf(IsValid));

		Vector vecConflictID = new Vector();
		// The same single id goes under "Conflict" on failure and under "Remove Conflict" on
		// success, so the caller can raise or clear it.
		vecConflictID.add("RuleExtensionConflict");

		if (!IsValid) {
			// Conflict is there, send conflict list in Map.
			mapResults.put("Conflict", vecConflictID);
		} else {
			// Conflict is not there, send vector of conflict to remove in Map.
			mapResults.put("Remove Conflict", vecConflictID);
		}

		return mapResults;
	}

	/**
	 * Method to add Conflicting item.
	 * 
	 * @param strConflict
	 *            Conflicting item
	 */
	public void addConflictingOption(String strConflict) {
	}

	/**
	 * Method to remove Conflicting item.
	 * 
	 * @param strConflict
	 *            Conflicting item.
	 */
	public void removeConflictingOption(String strConflict) {
	}

	/**
	 * Method to populate the expressions of this Rule.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 */
	public void populateRuleExpressions(Context context) throws Exception {
		// strRuleId must already be set, which only the Map constructor does. Otherwise this
		// constructs a DomainObject from null.
		DomainObject domRuleObject = new DomainObject(strRuleId);
		strProgramName = domRuleObject.getAttributeValue(context,
				ConfigurationConstants.ATTRIBUTE_PROGRAM_RULE);
		strProgramArgs = domRuleObject.getAttributeValue(context,
				ConfigurationConstants.ATTRIBUTE_PROGRAM_RULE_ARGUMENT);
	}

	/**
	 * Method to get Owner of Rule.
	 */
	public String getRuleOwner() {
		return "";
	}

	/**
	 * Method to get Rule Type.
	 */
	public String getRuleType() {
		return strRuleType;
	}

	/**
	 * Method to get Expression Ids of Rule.
	 */
	public Vector getExpressionIds(Context context) throws FrameworkException {
		return null;
	}

	/**
	 * Method to get Rule Id.
	 */
	public String getRuleId() {
		return null;
	}

	/**
	 * Method to create Rule Extension Object.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param strName
	 *            Name of Rule Extension Object
	 * @param strDescription
	 *            Description for Rule Extension Object
	 * @param strRevision
	 *            Revision of Rule Extension Object
	 * @param strVault
	 *            Vault of Rule Extension Object
	 * @param strPolicy
	 *            Policy of Rule Extension Object
	 * @param strType
	 *            Type of Rule Extension Object
	 * @param strUserName
	 *            User name passed on to object creation
	 * @param hashMap
	 *            It contains the attribute values of Rule Extension Object.
	 * @return Business object id of Rule Extension Object.
	 */
	public String createRuleExtension(Context context, String strName,
			String strDescription, String strRevision, String strVault,
			String strPolicy, String strType, String strUserName, Map hashMap)
			throws FrameworkException {
		try {

			// The license check runs before any transaction. Without the license the call throws
			// and nothing is created.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_FTR_TP" });
		}
		catch (Exception e) {
			throw new FrameworkException(e);
		}	
		
		try {
			String strContextId = (String) hashMap.get("strContextId");
			String strProgram = (String) hashMap.get("strProgram");
			String strArgument = (String) hashMap.get("strArgument");
			String strComment = (String) hashMap.get("strComment");
			String strMandatory = (String) hashMap.get("strMandatory");

			HashMap hmRuleAttrValues = new HashMap(3);
			hmRuleAttrValues.put(ProductLineConstants.ATTRIBUTE_PROGRAM_RULE,
					strProgram);
			hmRuleAttrValues.put(
					ProductLineConstants.ATTRIBUTE_PROGRAM_RULE_ARGUMENT,
					strArgument);
			hmRuleAttrValues.put(ProductLineConstants.ATTRIBUTE_COMMENT,
					strComment);

			// Creating the object and connecting it to strContextId share one transaction. Any
			// exception aborts both.
			ContextUtil.startTransaction(context, true);
			String strParentRuleId = create(context, strName, strDescription,
					strRevision, strUserName, strVault, strPolicy,
					hmRuleAttrValues, strType, strContextId,
					ProductLineConstants.RELATIONSHIP_RULE_EXTENSION, true);
			ContextUtil.commitTransaction(context);

			return strParentRuleId;
		} catch (Exception exception) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(exception);
		}
	}

	/**
	 * Method disconnect Rule Extension Object from Context Object based on
	 * Connection id.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param objectId
	 *            Business object id of Context Object.
	 * @param stRegIds
	 *            Relationship connection id.
	 * @return disconnects Rule Extension Object from Context Object based on
	 *         Connection id and returns true on success.
	 */
	public static boolean disconnect(Context context, String objectId,
			StringList stRegIds) throws FrameworkException {
		int nForLoopCount = 0;

		try {
			boolean inheritedRule = isInheritedRule(context, stRegIds);
			MapList connectedObjectsList = DomainRelationship.getInfo(context,
					(String[]) stRegIds.toArray(new String[stRegIds.size()]),
					new StringList("to.id"));

			// This check comes before any change. One inherited id anywhere in the list rejects
			// the whole batch.
			if (inheritedRule) {
				final String strAlertMsg1 = "emxProduct.Alert.InhertitedRule_Removed";
				final String strStringFile = "Configuration";
				String strFailureMsg1 = EnoviaResourceBundle.getProperty(
						context, strStringFile, strAlertMsg1, context
								.getSession().getLanguage());
				throw new FrameworkException(strFailureMsg1);
			}

			for (nForLoopCount = 0; nForLoopCount < connectedObjectsList.size(); nForLoopCount++) {
				StringList sptypeList2 = new StringList(10);

				String strForRelationship = ConfigurationConstants.RELATIONSHIP_RULE_EXTENSION;
				String strForType = ConfigurationConstants.TYPE_RULE_EXTENSION;
				String strToObjectId = ((Map) connectedObjectsList
						.get(nForLoopCount)).get("to.id").toString();
				DomainObject contextObject = new DomainObject(objectId);
				StringList spTypeParent = new StringList();
				String strObjectType = contextObject.getInfo(context,
						DomainObject.SELECT_TYPE);
				matrix.db.BusinessType bt = new matrix.db.BusinessType(
						strObjectType, new matrix.db.Vault(""));
				spTypeParent = bt.getParents(context);
				String strParenttype = "";

				// Climb the type hierarchy until a type has no parent, so strParenttype ends as
				// the root type. If the object's own type has no parent, it stays "" and the third
				// branch below cannot match.
				while (spTypeParent.size() != 0) {
					strParenttype = (String) spTypeParent.get(0);
					bt = new matrix.db.BusinessType(strParenttype,
							new matrix.db.Vault(""));
					spTypeParent = bt.getParents(context);
				}

				String strDPL = "";
				String strNewSetting = "";
				// Pick the child links whose rule copies are released. A Product Line reaches
				// models and sub product lines, a Model reaches products, and a type rooted at
				// Products reaches product versions. Any other type adds nothing, so the loop
				// below is skipped and only the disconnect runs.
				if (strObjectType.equals(ConfigurationConstants.TYPE_PRODUCT_LINE)) {
					sptypeList2
							.addElement(ConfigurationConstants.TYPE_MODEL
									+ ","
									+ ConfigurationConstants.RELATIONSHIP_PRODUCTLINE_MODELS);
					sptypeList2
							.addElement(ConfigurationConstants.TYPE_PRODUCT_LINE
									+ ","
									+ ConfigurationConstants.RELATIONSHIP_SUB_PRODUCT_LINES);
				} else if (strObjectType.equals(ConfigurationConstants.TYPE_MODEL)) {
					sptypeList2
							.addElement(ConfigurationConstants.TYPE_PRODUCTS
									+ ","
									+ ConfigurationConstants.RELATIONSHIP_PRODUCTS);
				} else if (strParenttype
						.equals(ConfigurationConstants.TYPE_PRODUCTS)) {
					sptypeList2
							.addElement(ConfigurationConstants.TYPE_PRODUCTS
									+ ","
									+ ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
				}

				StringList objectSelects = new StringList("id");
				StringList relSelects = new StringList("id[connection]");

				for (int j = 0; j < sptypeList2.size(); j++) {
					String str = (String) sptypeList2.get(j);
					// Each entry is "type,relationship"
					StringTokenizer strDelimitedBySpaces = new StringTokenizer(
							str, ",");
					String strTypen = strDelimitedBySpaces.nextToken()
							.trim();
					String strRelationshipn = strDelimitedBySpaces.nextToken().trim();
					// Follow relationships from the context object one level down, keeping only
					// objects of the listed type.
					MapList relatedObjects = contextObject.getRelatedObjects(
							context, strRelationshipn, strTypen, objectSelects,
							relSelects, false, true, (short) 1, "", "");
					for (int nForLoopCountr = 0; nForLoopCountr < relatedObjects
							.size(); nForLoopCountr++) {
						String strIdsOfSelectables = (String) ((Hashtable) relatedObjects
								.get(nForLoopCountr)).get("id");
						DomainObject domCxtObject = new DomainObject(
								strIdsOfSelectables);
						// Limit the child's rule extension links to those that point at the same
						// rule object as the connection being removed, matched by its id.
						String strWhereCondition = "relationship["
								+ strForRelationship + "].to.id==\""
								+ strToObjectId + "\"";
						MapList mlconnectedObjects = domCxtObject
								.getRelatedObjects(context,
										strForRelationship, strForType,
										objectSelects, relSelects, false, true,
										(short) 1, strWhereCondition, "", 0);
						for (int nForLoopCountr2 = 0; nForLoopCountr2 < mlconnectedObjects
								.size(); nForLoopCountr2++) {
							String strRegId = (String) ((Hashtable) mlconnectedObjects
									.get(nForLoopCountr2))
									.get("id[connection]");
							DomainRelationship domreltempConfFeature = new DomainRelationship(
									strRegId);
							domreltempConfFeature.openRelationship(context);
							// After this, isInheritedRule sees "False" on the child's connection,
							// so a later disconnect or delete on that child is no longer refused.
							domreltempConfFeature.setAttributeValue(context,
									ConfigurationConstants.ATTRIBUTE_INHERITED,
									"False");
							domreltempConfFeature.closeRelationship(context,
									true);
						}
					}
				}
			}
			// This runs only after every child has been updated. An exception before it leaves all
			// given connections attached. No transaction is opened here, so attributes already set
			// to "False" stay set.
			DomainRelationship.disconnect(context,
					(String[]) stRegIds.toArray(new String[stRegIds.size()]));

			return true;
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Method to delete Rule extension Object.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param stRegIds
	 *            Relationship connection id.
	 * @return deletes from Product Configuration Object based on Connection id
	 *         and returns true on success else returns false.
	 */
	public static boolean delete(Context context, StringList stRegIds)
			throws FrameworkException {
		int nForLoopCount = 0;

		try {
			boolean inheritedRule = isInheritedRule(context, stRegIds);
			ProductLineCommon productLineCommon = new ProductLineCommon();

			String[] stRegIdsArry = new String[stRegIds.size()];
			String[] stids = new String[stRegIds.size()];

			MapList connectedObjectsList = DomainRelationship.getInfo(context,
					(String[]) stRegIds.toArray(stRegIdsArry),
					new StringList("to.id"));

			if (inheritedRule) {
				final String strAlertMsg1 = "emxProduct.Alert.InhertitedRule_Delete";
				final String strStringFile = "Configuration";
				String strFailureMsg1 = EnoviaResourceBundle.getProperty(
						context, strStringFile, strAlertMsg1, context
								.getSession().getLanguage());

				throw new FrameworkException(strFailureMsg1);
			}

			// Collect the rule object at the to end of each connection. The objects themselves are
			// deleted, not just the links.
			for (nForLoopCount = 0; nForLoopCount < connectedObjectsList.size(); nForLoopCount++) {
				stids[nForLoopCount] = ((Map) connectedObjectsList
						.get(nForLoopCount)).get("to.id").toString();
			}

			return productLineCommon.deleteObjects(context, stids, true);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * Method to check whether the rule is Inherited rule or not from the
	 * relationship id.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object.
	 * @param stRegIds
	 *            List of Relationship connection id.
	 * @return true if relationship id is from inherited rule else returns
	 *         false.
	 */
	private static boolean isInheritedRule(Context context, StringList stRegIds)
			throws FrameworkException {
		boolean inheritedRule = false;
		for (int i = 0; i < stRegIds.size(); i++) {
			DomainRelationship relationShip = new DomainRelationship(
					stRegIds.get(i).toString());
			String strValue = relationShip
					.getAttributeValue(
							context,
							ConfigurationConstants.ATTRIBUTE_INHERITED);
			// The match is exact and case sensitive, and the first "True" ends the loop. An empty
			// list gives false.
			if (strValue.equals("True")) {
				inheritedRule = true;
				break;
			}
		}
		return inheritedRule;
	}

	public String getCompleteRuleExpression(Context context )throws FrameworkException
	{
		// Returns the message left by the last execute, or "" before any run.
		return strErrorMessage;
		}
	public boolean isExclusionRule(Context context )throws FrameworkException
	{
		return false;
	}
	public String getAutoSelectionMessage(Context context )
	{
		return "";
}
	public String getLeftExpression()throws FrameworkException
	{
		return "";
	}
	public String getRightExpression()throws FrameworkException
	{
		return "";
}
	public String getOperator()throws FrameworkException{
		return "";
	}
	
	
	public String toString()
	{
		return getRuleName();
	}
	
	public boolean equals(Object paramObject)
	    {
	        if((paramObject != null) && (paramObject instanceof Rule))
	        {
	            return getRuleId().equals(((Rule)paramObject).getRuleId());
	        } else
	        {
	            return false;
	        }
	    }

}
