package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;
import matrix.util.UUID;

/***********************************************************
 * Provides the creation, deletion checks and revision handling
 * of Test Case objects.
 */
public class TestCase extends ProductLineCommon {
    public static final String TEST_CASE_VALIDATION_PASSED = "Validation Passed";
    public static final String TEST_CASE_VALIDATION_FAILED = "Validation Failed";
    public static final String TEST_CASE_NOT_VALIDATED = "Not Validated";

    /**------------------------------------------------------------------------------
     * Constructor to be used to get an instance of TestCase
     *------------------------------------------------------------------------------
     * @throws Exception if the operation fails
     */

    public TestCase() throws Exception {
    }

    /**------------------------------------------------------------------------------
     * Constructor
     * @param id object id
     * @throws Exception if the operation fails
     */

    public TestCase(String id) throws Exception {
        super(id);
    }

    /**
     * TestCase Constructor
     * @param testCaseObj the Test Case BusinessObject
     */
    public TestCase(BusinessObject testCaseObj) {
        super(testCaseObj);
    }

    /**------------------------------------------------------------------------------
     * @description Constructor
     *------------------------------------------------------------------------------
     * @param decoratedOid the id of the test case to manage.
     */
    public TestCase(DecoratedOid decoratedOid) throws Exception {
        super(decoratedOid.getOID());
    }

    /**
     * This method sets the attributes of a new Testcase object and create it.
     *
     * @param context eMatrix <code>Context</code> object
     * @param formBean a FormBean Object
     * @return object id of the newly created Test Case
     * @throws FrameworkException if the operation fails
     */
    public String create(Context context, FormBean formBean)
            throws FrameworkException {
        // Starts an update transaction; every path ends in a commit on success or an abort in the
        // catch, and any failure is rethrown wrapped in FrameworkException.
        ContextUtil.startTransaction(context, true);
        try {
            String type = ProductLineConstants.TYPE_TEST_CASE;

            String name = (String) formBean.getElementValue("txtTestCaseName");
            String description = (String) formBean.getElementValue("txtTestCaseDescription");
            String owner = (String) formBean.getElementValue("txtTestCaseOwner");
            String notes = (String) formBean.getElementValue("txtTestCaseNotes");
            String parentId = (String) formBean.getElementValue("objectId");
            String estimatedCompletionDate = (String) formBean.getElementValue("txtTestCaseEstimatedCompletionDate");
            String vault = (String) formBean.getElementValue("txtTestCaseVault");
            String revision = "";
            String policy = (String) formBean.getElementValue("txtTestCasePolicy");
            String timeZone = (String) formBean.getElementValue("TimeZone");

            Locale locale = context.getLocale();
            // TimeZone must be a numeric form value; a missing or non-numeric value throws here,
            // before anything is created, and the transaction is aborted.
            double clientTimeZone = new Double(timeZone).doubleValue();
            // A null or empty completion date is stored as is; otherwise it is trimmed and
            // converted from the client's time zone and locale into the stored date format.
            if(estimatedCompletionDate != null && estimatedCompletionDate.length() > 0){
                estimatedCompletionDate = eMatrixDateFormat.getFormattedInputDate(context,estimatedCompletionDate.trim(),clientTimeZone,locale);
            }

            HashMap attributesMap = new HashMap();
            attributesMap.put(ProductLineConstants.ATTRIBUTE_NOTES, notes);
            attributesMap.put(ProductLineConstants.ATTRIBUTE_ESTIMATED_COMPLETION_DATE, estimatedCompletionDate);
            String relName = "";
            // From here on this instance points at the parent, so getInfo reads the parent's type
            // and id rather than a test case's.
            setId(parentId);
            String parentType = getInfo(context, "type");
            DomainObject domParentFeatureObj = DomainObject.newInstance(context, getInfo(context, "id"));
            DomainObject domParentObj = DomainObject.newInstance(context, parentId);
            if(domParentObj == null){
                domParentObj = domParentFeatureObj;
            }
            // The parent kind picks the connecting relationship, checked in this order and first
            // match wins: test case, use case, requirement, incident, engineering change, and
            // Feature Test Case for anything else.
            if(domParentObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_TestCase"))){
                relName = ProductLineConstants.RELATIONSHIP_SUB_TEST_CASE;
            } else if(domParentObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_UseCase"))){
                relName = ProductLineConstants.RELATIONSHIP_USE_CASE_VALIDATION;
            } else if(domParentObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_Requirement"))){
                relName = ProductLineConstants.RELATIONSHIP_REQUIREMENT_VALIDATION;
            } else if(domParentObj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_Incident"))){
                relName = ProductLineConstants.RELATIONSHIP_INCIDENT_VALIDATION;
            } else if(mxType.isOfParentType(context,parentType,DomainConstants.TYPE_ENGINEERING_CHANGE)){
                relName = DomainConstants.RELATIONSHIP_EC_TEST_CASE;
            } else {
                relName = ProductLineConstants.RELATIONSHIP_FEATURE_TEST_CASE;
            }

            // The empty revision and the chosen relName are passed on; the new object is connected
            // to parentId through that relationship.
            String result = create(context, type, name, revision, description, policy, vault, attributesMap, owner, parentId, relName,true);
            ContextUtil.commitTransaction(context);
            return result;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

    }


    /**
     * Returns the list of all the child test cases of the test case. The list
     * is currently always empty.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return returns the String List of all the node ids
     * @throws FrameworkException
     *             if the operation fails
     */
    public StringList getAllChildTestCases(Context context) throws FrameworkException {
        StringList allChildTestCases = new StringList();

        return allChildTestCases;
    }

    /**
     * This method is executed to check whether Test cases can be deleted.
     * A test case connected to a Test Execution in the Review or Complete state
     * cannot be deleted.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args the object ids of the test cases to check
     * @param strFrom String con_From
     * @param strTo the action; "delete" selects the alert message
     * @return true if the test cases can be deleted
     * @throws Exception if the operation fails or a test case cannot be deleted
     */
    public static boolean canDeleteTestCases(Context context, String[] args, String strFrom, String strTo)
            throws Exception {
        // Blocking objects are Test Executions linked through Test Execution Test Case, one level
        // deep.
        String relPattern = ProductLineConstants.RELATIONSHIP_TEST_EXECUTION_TEST_CASE;
        int recurseTo = 1;  // level to which expansion expected in del BO
        StringList objSelect = new StringList(DomainConstants.SELECT_ID);
        objSelect.add(DomainConstants.SELECT_NAME);
        StringList relSelect = new StringList();
        String objectId= null;

        String policyName = TestExecution.POLICY_TEST_EXECUTION;
        // State names are looked up from their symbolic names so the where clause compares against
        // the names the policy actually uses.
        String reviewState = FrameworkUtil.lookupStateName(context, policyName, "state_Review");
        String completeState = FrameworkUtil.lookupStateName(context, policyName, "state_Complete");


        String objWhere = null;
        StringBuffer sbWhereExp = new StringBuffer();
        // The finished clause reads (((current == "<review>")||(current == "<complete>"))), with
        // the closing parenthesis added below.
        sbWhereExp.append("(((");
        sbWhereExp.append(SELECT_CURRENT);
        sbWhereExp.append(" == \"" + reviewState);
        sbWhereExp.append("\")||(");
        sbWhereExp.append(SELECT_CURRENT);
        sbWhereExp.append(" == \"" + completeState);
        sbWhereExp.append("\"))");
        String strMsg = null;

        // Only a "delete" action, in any letter case, loads the alert text; for other actions the
        // exception below is built from a null message.
        if(strTo.equalsIgnoreCase("delete")) {
            strMsg = EnoviaResourceBundle.getProperty(context, "ProductLine",
                    "emxProduct.Alert.TestCaseCannotDelete", context.getSession().getLanguage());
        }


        sbWhereExp.append(")");
        objWhere = sbWhereExp.toString();

        // The first id with a blocking Test Execution throws, so later ids are not checked; an
        // empty array returns true.
        for(int i=0; i<args.length;i++) {
            objectId = args[i];
            DomainObject dmobj = DomainObject.newInstance(context, objectId);
            // getTo true and getFrom false follow only connections where the test case is the "to"
            // end, filtered by the Review/Complete clause.
            MapList requirementList = dmobj.getRelatedObjects(context,relPattern,
                    DomainConstants.TYPE_TEST_EXECUTION,objSelect,relSelect,true,false,(short)recurseTo,objWhere,"");
            if(requirementList !=null && requirementList.size()>0){
                throw new FrameworkException(strMsg);
            }
        }

        return true;
    }

    /**
     * @param context the eMatrix <code>Context</code> object
     * @param objectId as String value containing the parent object Id
     * @return the relationship between parentObject and child
     * @throws FrameworkException if the operation fails
     */
    public String getRelName(Context context, String objectId) throws FrameworkException {
        String relName="";
        try {
            // Null, empty or the literal text "null" all return an empty relationship name.
            if(objectId!=null && !"".equals(objectId) && !"null".equals(objectId)){

                if(!"".equalsIgnoreCase(objectId)){
                    // As in create, this instance is re-pointed at the given parent id.
                    setId(objectId);
                    DomainObject dobj = DomainObject.newInstance(context,objectId);
                    if(dobj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_TestCase"))){
                        relName = ProductLineConstants.RELATIONSHIP_SUB_TEST_CASE;
                    } else if(dobj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_UseCase"))){
                        relName = ProductLineConstants.RELATIONSHIP_USE_CASE_VALIDATION;
                    } else if(dobj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_Requirement"))){
                        relName = ProductLineConstants.RELATIONSHIP_REQUIREMENT_VALIDATION;
                    } else if(dobj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_Incident"))){
                        relName = ProductLineConstants.RELATIONSHIP_INCIDENT_VALIDATION;
                    } else if(dobj.isKindOf(context,PropertyUtil.getSchemaProperty(context,"type_EngineeringChange"))){
                        relName = DomainConstants.RELATIONSHIP_EC_TEST_CASE;
                    } else {
                        relName = ProductLineConstants.RELATIONSHIP_FEATURE_TEST_CASE;
                    }
                }


            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return relName;

    }

    /**
     * Creates the next revision of the given object.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strPartId
     *            the id of the object to be revised
     * @return DomainObject revision
     * @exception FrameworkException
     *                if the operation fails
     */
    public static DomainObject createRevision(Context context, String strPartId)
            throws FrameworkException {
        DomainObject objRevision = null;
        BusinessObject bsObjBase = null;
        BusinessObject bsNextRevision = null;

        try {
            String strVault = context.getVault().toString();

            DomainObject dObj = DomainObject.newInstance(context, strPartId);
            // Objects under a major policy are revised from their last major revision
            boolean flag = isMajorPolicy(context,dObj);

            if (flag== true) {
                objRevision = getLastMajorRevision(context, dObj);
                // Major-policy objects are revised from their last major revision, using its next
                // major sequence and its own vault with a fresh UUID.
                bsNextRevision = objRevision.revise(context, null, objRevision.getNextMajorSequence(context),objRevision.getInfo(context, "vault"),UUID.getNewUUIDHEXString(),false,!flag);
            } else {
                // Other objects are revised from their last revision with the next sequence, in
                // the context's vault.
                bsObjBase = dObj.getLastRevision(context);
                bsNextRevision = bsObjBase.revise(context, bsObjBase
                        .getNextSequence(context), strVault);
            }
            objRevision = DomainObject.newInstance(context, bsNextRevision);
        } catch (Exception e) {
            // A failure aborts the context's current transaction, which this method does not start
            // itself.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        return objRevision;
    }

    /**
     * Returns the last revision of the given object. For objects under a major
     * policy, the last major revision is returned.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strPartId
     *            the id of the object whose last revision is to be found
     * @return DomainObject Revision
     * @exception FrameworkException
     *                if the operation fails
     */
    public static DomainObject getLastRevision(Context context, String strPartId)
            throws FrameworkException {
        DomainObject objRevision = null;

        try {
            BusinessObject bsLastRevision = null;
            DomainObject dObj = DomainObject.newInstance(context, strPartId);
            // Major-policy objects return their last major revision; others return the plain last
            // revision.
            boolean flag = TestCase.isMajorPolicy(context, dObj);
            if (flag == true) {
                objRevision = getLastMajorRevision(context, dObj);
            } else {
                bsLastRevision = dObj.getLastRevision(context);
                objRevision = DomainObject.newInstance(context, bsLastRevision);
            }

        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return objRevision;
    }

}
