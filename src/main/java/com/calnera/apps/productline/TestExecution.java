package com.calnera.apps.productline;

import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.lanvebex.parameter_interfaces.IPlmParameterDisplay;
import com.lanvebex.parameter_interfaces.ParameterInterfacesServices;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jsystem.util.Base64Utils;

import java.io.IOException;
import java.io.StringReader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Creates Test Execution objects, connects them to Engineering Changes, Test Cases and their
 * sub-structures, and can copy test case parameters to them. The Task WBS value on each Test
 * Execution Test Case link records where that test case sits in the flattened tree.
 */
public class TestExecution extends ProductLineCommon
{
	/** Symbolic Name for Test Execution Policy **/
	public static final String SYMBOLIC_policy_TestExecution = "policy_TestExecution";

	/** Test Execution Policy **/
	public static final String POLICY_TEST_EXECUTION = PropertyUtil.getSchemaProperty(SYMBOLIC_policy_TestExecution);

	/** Test Execution Review state **/
	public static final String TE_STATE_REVIEW = "state_Review";

	/** Test Execution Complete State **/
	public static final String TE_STATE_COMPLETE = "state_Complete";

	/** WBS Task Attribute Name **/
	public static final String ATTRIBUTE_TASK_WBS = PropertyUtil.getSchemaProperty("attribute_TaskWBS");

	/** Select expression for the Title Attribute **/
	public static final String ATTRIBUTE_TITLE = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";

	/** "from.id" **/
	private static final String REL_ID = "from.id";

	/** "to[" + RELATIONSHIP_SUB_TEST_CASE + "].from.id" **/
	private static final String TC_REL_ID = "to[" + DomainConstants.RELATIONSHIP_SUB_TEST_CASE + "].from.id";

	/**
	 * Constructor creates Object
	 */
	public TestExecution()
	throws Exception
	{
		//empty Constructor
	}

	/**
	 * This is a De facto Constructor
	 * @param objectId - the string Object id of the 'TestExecution' type object
	 */
	public TestExecution(String objectId) throws Exception
	{
		super(objectId);
	}

	/**
	 * This is an override of the default type based create method.
	 *
	 * @param ctx - the Matrix <code>Context</code> object
	 * @param formBean - FormBean with required create arguments.
	 * @return string 'id' of created 'TestExecution'.
	 * @throws FrameworkException if operation fails.
	 */
	public String create(Context ctx, FormBean formBean)
	throws FrameworkException
	{
		String objectId = null;
		try
		{
			String relName = null;

			String parentId = null;
			Boolean feedBack = true;

			parentId         = (String) formBean.getElementValue("busId");
			String type			 = ProductLineConstants.TYPE_TEST_EXECUTION;

			setId(parentId);
			String strObjId  			 = parentId;
			String typeofParentObject = getInfo(ctx, "type");

			// feedBack is true for Engineering Change parents and false for Test Case parents.
			// relName stays null for any other parent type.
			if(typeofParentObject.equals(DomainConstants.TYPE_ENGINEERING_CHANGE)){
				relName						  = DomainConstants.RELATIONSHIP_EC_TEST_EXECUTION;
			}
			if(typeofParentObject.equals(DomainConstants.TYPE_TEST_CASE)){
				relName 						  = DomainConstants.RELATIONSHIP_TEST_EXECUTION_TEST_CASE;
				feedBack = false;
			}

			ContextUtil.startTransaction(ctx,true);

			String name      	 = (String) formBean.getElementValue("txtTEName");
			String description = (String) formBean.getElementValue("txtTEDescription");
			String owner			 = (String) formBean.getElementValue("txtTEOwner");
			String estStartDate     = (String) formBean.getElementValue("txtTEEstStartDt");
			String estEndDate       = (String) formBean.getElementValue("txtTEEstEndDt");

			// Assignees are the names of objects linked to the parent by Assigned EC.
			StringBuffer ecAssigneeSelect = new StringBuffer("to[");
			ecAssigneeSelect.append(DomainConstants.RELATIONSHIP_ASSIGNED_EC);
			ecAssigneeSelect.append("].from.name");
			String currentOwner = getInfo(ctx, "owner");
			StringList assignees = getInfoList(ctx, ecAssigneeSelect.toString());

			//the new owner must be the owner or an assignee of the parent
			if(!owner.equals(currentOwner) && !assignees.contains(owner)){
				String strAlertMessage = EnoviaResourceBundle.getProperty(ctx,"ProductLine",
								"emxProduct.Alert.NotECOwnerAssignee",
						ctx.getSession().getLanguage());
				throw new FrameworkException(strAlertMessage);
			}

			String timeZone = (String)formBean.getElementValue("TimeZone");
			Locale requestLocale = ctx.getLocale();

			// TimeZone must be numeric; a missing or non-numeric value throws and aborts the whole
			// creation.
			double clientTZOffset = (new Double(timeZone)).doubleValue();
			// Blank dates and the literal text "null" are stored unchanged.
			if ((estStartDate != null) && (!estStartDate.equals("null")) && (estStartDate.length() > 0)){
				estStartDate = eMatrixDateFormat.getFormattedInputDate(ctx,estStartDate.trim(),clientTZOffset,requestLocale);
			}
			if ((estEndDate != null) && (!estEndDate.equals("null")) && (estEndDate.length() > 0)){
				estEndDate = eMatrixDateFormat.getFormattedInputDate(ctx,estEndDate.trim(),clientTZOffset,requestLocale);
			}

			//Add the Estimated Start Date and Estimated End Date
			HashMap attrMap = new HashMap(2);
			attrMap.put(DomainConstants.ATTRIBUTE_ESTIMATED_START_DATE,estStartDate);
			attrMap.put(DomainConstants.ATTRIBUTE_ESTIMATED_END_DATE,estEndDate);

			if (strObjId != null && !"".equals(strObjId) && !"null".equals(strObjId)){
				if (strObjId != null && !"".equals(strObjId) && !"null".equals(strObjId)){
					// The object is created with the context user as owner and reassigned
					// afterwards when another owner was chosen. All test cases of the parent are
					// then linked with WBS numbers.
					objectId = create(ctx, type, name, "", description, null, null, attrMap, ctx.getUser(), strObjId, relName, feedBack.booleanValue());
					if (collectAndConnectAllParentTestCases(ctx,strObjId) != 0) {
						throw new FrameworkException("Test cases could not be connected to the Test Execution");
					}

					if (!owner.equals(ctx.getUser())) {
						DomainObject domTE = DomainObject.newInstance(ctx,objectId);
						domTE.setOwner(ctx,owner);
					}
				}
			}else{
				// Without a parent id, the Test Execution is created unconnected.
				objectId = create(ctx, type, name, "", description, null, null, attrMap, ctx.getUser(), null, null, true);
			}

			ContextUtil.commitTransaction(ctx);

		}catch (Exception ex) {
			// Any failure, including the owner check, aborts the transaction and is rethrown
			// wrapped.
			ContextUtil.abortTransaction(ctx);
			ex.printStackTrace();
			throw new FrameworkException(ex);
		}

		return objectId;
	}

	/**
	 *
	 * @param context - context Object
	 * @param strObjId - id of the Engineering Change or Test Case
	 * @return - 0 for Success, 1 for failure
	 * @throws - Exception
	 */
	public int collectAndConnectAllParentTestCases(Context context, String strObjId)
	throws Exception
	{
		try{
			DomainObject domObject = DomainObject.newInstance(context, strObjId);
			String strType = domObject.getInfo(context, DomainConstants.SELECT_TYPE);
			if (strType.equals(DomainConstants.TYPE_ENGINEERING_CHANGE)){
				String strTestCase = DomainConstants.RELATIONSHIP_EC_TEST_CASE;
				StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_LEVEL);
				StringList relationshipSelects = new StringList();
				MapList allObjects = domObject.getRelatedObjects(context, strTestCase, ProductLineConstants.TYPE_TEST_CASE, objectSelects, relationshipSelects, false, true, (short)1,"","");
				Iterator mitr = allObjects.iterator();
				Map mObject = null;
				Map mRecordMap = new HashMap();
				String childId;
				Map inMap = new HashMap();
				int sequenceOrderUniqueIncrement = 0;

				// Each test case directly under the Engineering Change gets a top-level number 1,
				// 2, 3 in the order returned. It is connected to this Test Execution, and then its
				// sub-structure is added under that number.
				while (mitr.hasNext()){
					mRecordMap = (Map) mitr.next();
					childId = (String)mRecordMap.get(DomainConstants.SELECT_ID);
					sequenceOrderUniqueIncrement = sequenceOrderUniqueIncrement + 1 ;
					this.validateChildTC(context,childId, String.valueOf(sequenceOrderUniqueIncrement), inMap, true);
					connectAsFlatChild(context,childId, String.valueOf(sequenceOrderUniqueIncrement));
					getAndConnectAllChildren(context,childId, String.valueOf(sequenceOrderUniqueIncrement), inMap);

				}

			}else if (strType.equals(DomainConstants.TYPE_TEST_CASE)){
				// For a Test Case parent, the case itself is numbered "1" and only its children
				// are connected here, as "1.1", "1.2" and so on. The case itself is linked by the
				// create call.
				int sequenceOrderUniqueIncrement = 1 ;
				Map mObject = null;
				Map inMap = new HashMap();
				String itemId = domObject.getId();
				this.validateChildTC(context,itemId, String.valueOf(sequenceOrderUniqueIncrement), inMap, true);
				getAndConnectAllChildren(context,itemId, String.valueOf(sequenceOrderUniqueIncrement), inMap);

			}
			return 0 ;
		}catch(Exception e){
			// Any exception is absorbed here and reported only through the return value 1.
			return 1;
		}
	}

	/**
	 * This method is used for connecting all children of a test Case that is selected to the Test Execution in handle form element.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param strParentId - contains the object Id of the test Case Object selected.
	 * @param sequenceOrder - contains the sequence Order of the Children created.
	 * @throws FrameworkException
	 */
	protected void getAndConnectAllChildren(Context context, String strParentId, String sequenceOrder,  Map inMap) throws Exception
	{
		// Only one level is read per call; deeper levels come from the recursive call below.
		Pattern relPattern = new Pattern(ProductLineConstants.RELATIONSHIP_SUB_TEST_CASE);
		Pattern typePattern = new Pattern(ProductLineConstants.TYPE_TEST_CASE);
		short recurseToLevel = 1 ;
		StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_LEVEL);
		try{

			TestCase domObject = (TestCase) DomainObject.newInstance(context,ProductLineConstants.TYPE_TEST_CASE,"ProductLine");
			domObject.setId(strParentId);

			MapList allObjects = domObject.getRelatedObjects(context,
					relPattern.getPattern(),
					typePattern.getPattern(),
					false,
					true,
					recurseToLevel,
					objectSelects,
					new StringList(),
					"",
					"",
					"",
					"",
					null);

			Iterator mitr = allObjects.iterator();
			Map mObject = new HashMap();
			Map mRecordMap = null;
			String childId;
			int sequenceOrderUniqueIncrement ;
			sequenceOrderUniqueIncrement = 0 ;

			// Each child gets its parent's number plus ".N", with N counting from 1. Parent "2"
			// yields "2.1" and "2.2", and their children get "2.1.1" and so on.
			while (mitr.hasNext()){
				StringBuffer newSequenceOrder = new StringBuffer(sequenceOrder);
				mRecordMap = (Map) mitr.next();
				childId = (String)mRecordMap.get(DomainConstants.SELECT_ID);
				newSequenceOrder.append(".");
				newSequenceOrder.append(++sequenceOrderUniqueIncrement);
				String taskWBS=newSequenceOrder.toString();				
				
				// Every child is connected, but descent continues only when validateChildTC allows
				// it.
				if(validateChildTC(context,childId, taskWBS, inMap, false)){
					connectAsFlatChild(context,childId, taskWBS);
					getAndConnectAllChildren(context,childId, taskWBS, inMap);
				}else{
					connectAsFlatChild(context,childId, taskWBS);
				}
			}

		}catch(Exception e){
			throw new FrameworkException(e);
		}
	}

	/**
	 * This method is used for connecting all children of a test Case that is selected to the Test Execution in handle form element side by side.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param strChildID - contains the object Id of the test Case Object selected.
	 * @param sequenceOrder - contains the sequence order of the linked object.
	 * @throws FrameworkException
	 */
	protected void connectAsFlatChild(Context context, String strChildID, String sequenceOrder) throws Exception{
		DomainRelationship routeTcToTe;

		try {
			// Each link is made in its own transaction. A failure is aborted and absorbed, so one
			// failed connection does not stop the rest.
			ContextUtil.startTransaction(context, true);

			DomainObject domChild			=  new DomainObject(strChildID);
			// The test case's Validation Status is copied onto the new link together with the WBS
			// number.
			String strRouteValidationStatus =  domChild.getInfo(context, "attribute[" + ProductLineConstants.ATTRIBUTE_VALIDATION_STATUS + "]");
			if(sequenceOrder == null) {
				sequenceOrder = "";
			}
			routeTcToTe = DomainRelationship.connect(context, new DomainObject(getId()), ProductLineConstants.RELATIONSHIP_TEST_EXECUTION_TEST_CASE, domChild);
			routeTcToTe.setAttributeValue(context, ATTRIBUTE_TASK_WBS, sequenceOrder);
			routeTcToTe.setAttributeValue(context, ProductLineConstants.ATTRIBUTE_VALIDATION_STATUS, strRouteValidationStatus);

			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
		}

	}
	/**
	 * Tracks repeated test cases while a structure is flattened; inMap maps a WBS number to the
	 * test case id placed there. A false result tells the caller to connect the child but not
	 * descend into it. That happens only when the same test case already sits at an ancestor WBS
	 * number, so a test case nested inside itself ends the recursion instead of repeating it.
	 */
	protected boolean validateChildTC(Context context, String strTestCaseID, String sequenceNumber, Map inMap, boolean isFirstObject) throws Exception{
		// Seen before: the first object is just recorded. Otherwise every WBS number already
		// holding this id is checked against the new number.
		if(inMap.containsValue(strTestCaseID)){
			if(isFirstObject){
				inMap.put(sequenceNumber,strTestCaseID);
			}else{
				Iterator itr  = inMap.keySet().iterator();
				String key = "";
				StringList taskWBSList = new StringList();
				String value = "" ;

				while (itr.hasNext()){
					key = (String)itr.next();
					value = (String) inMap.get(key);
					if(value.equals(strTestCaseID)){
						taskWBSList.addElement(key);
					}

				}
				boolean sequenceOrderNoModified = false ;
				// The first entry that is not an ancestor records the new number once. A later
				// ancestor entry still makes the method return false.
				for (int i = 0; i < taskWBSList.size(); i ++){
					if (isParentNode(context,sequenceNumber, (String)taskWBSList.get(i))){
						return false;
					}else if(!sequenceOrderNoModified){
						inMap.put(sequenceNumber,strTestCaseID);
						sequenceOrderNoModified = true ;
					}
				}
			}
			return true ;
		}else{
			// Not seen yet: all sub test case levels are expanded (level 0) to see whether this id
			// shows up among its own descendants. Only such self-containing test cases are entered
			// in inMap; the others return true without being recorded.
			DomainObject domObject = DomainObject.newInstance(context, strTestCaseID);
			StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_NAME);
			MapList allObjects = domObject.getRelatedObjects(context, ProductLineConstants.RELATIONSHIP_SUB_TEST_CASE, ProductLineConstants.TYPE_TEST_CASE, objectSelects, new StringList(), false, true, (short)0,"","");
			Iterator mitr = allObjects.iterator();
			Map mRecordMap = null ;
			boolean contain = false ;
			while (mitr.hasNext()){
				mRecordMap = (Map) mitr.next();
				if(mRecordMap.containsValue(strTestCaseID)){
					if(isFirstObject){
						inMap.put(sequenceNumber ,strTestCaseID);
						return true ;
					}else{
						contain = true ;
						break;
					}
				}
			}

			// The number is recorded only when no recorded number is its ancestor. The result is
			// true either way.
			if(contain){
				boolean isParent = false ;
				Set keyS = inMap.keySet();
				if(!keyS.isEmpty()){

					Iterator itr = keyS.iterator();
					String key = "" ;
					while (itr.hasNext()){
						key = (String)itr.next();
						if(isParentNode(context,sequenceNumber, key)){
							isParent = true ;
							break;
						}
					}
				}
				if(!isParent){
					inMap.put(sequenceNumber,strTestCaseID);
					return true ;
				}else{
					return true ;
				}
			}

			return true;
		}



	}
	/**
	 * Returns true when strParentSeqNum is a dot-separated prefix of strChildSeqNum, compared part
	 * by part. For example, ("1.2.3", "1.2") and ("1.2", "1.2") give true, while ("1.3", "1.2")
	 * gives false. ("1", "1.2") also gives false because the candidate parent has more parts. An
	 * empty candidate parent has no parts and gives false.
	 */
	protected boolean isParentNode(Context context, String strChildSeqNum, String strParentSeqNum) throws Exception{

		boolean isChild= false;
		StringTokenizer parentString = new StringTokenizer  (strChildSeqNum, ".");
		StringTokenizer childString = new StringTokenizer  (strParentSeqNum, ".");

		// This count check ensures parentString, which walks the child number, has at least as
		// many parts as the candidate parent, so nextToken below cannot run out.
		if(childString.countTokens() > parentString.countTokens()){

			return false ;}

		while (childString.hasMoreTokens() )
		{
				String childTempToken = childString.nextToken();
				String  parentTempToken = parentString.nextToken();
				if(childTempToken.equals(parentTempToken)){
					isChild = true;
				}else{

					return false ;
				}


		}

		return isChild;
	}


	/**
	 * This is a access program that returns to the matrix system the relationship name depending on Type of
	 * the object given as a argument.
	 *
	 * @param context - the Matrix <code>Context</code> object
	 * @param objectId - the Object Id of the parent object.
	 * @return -  the relationship definition input <code>String</code> name.
	 * @throws FrameworkException if operation fails.
	 */
	public String getRelName(Context context, String objectId) throws FrameworkException
	{
		// Returns an empty name for blank or "null" ids and for other types. isKindOf also matches
		// subtypes, whereas create compares the exact type name.
		String relName = "";
		try{
			String obj = objectId ;
			if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)){
				int parentPageUid = 1; // 1 -> for parent
				if (!"".equalsIgnoreCase(obj))
				{
					setId(objectId);
					String type = getInfo(context, "type");
					DomainObject domObj = null;
					if (!"null".equalsIgnoreCase(obj) && !"".equalsIgnoreCase(obj))
					{
						domObj = new DomainObject (objectId);
					}
					if (domObj.isKindOf(context, DomainConstants.TYPE_ENGINEERING_CHANGE))
					{ 
						relName = DomainConstants.RELATIONSHIP_EC_TEST_EXECUTION;
					}
					else if (domObj.isKindOf(context, DomainConstants.TYPE_TEST_CASE))
					{ 
						relName = DomainConstants.RELATIONSHIP_TEST_EXECUTION_TEST_CASE;
					}
				}
			}
			return relName;
		}catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * This is a access program that returns to the matrix system all test Case children of a test Case.
	 * This is used during creation of test Execution from context menu.
	 *
	 * @param context - the Matrix <code>Context</code> object
	 * @param strObjectID - contains the Object Id of the test Case for which hierarchy is to be created.
	 * @param recurseToLevel - contains the recurseTo Level for the relationship.
	 * @return -  mpaList contains the Children of the test Case from which expansion was initiated.
	 * @throws FrameworkException if operation fails.
	 */
	public MapList produceTestCaseStructure(Context context, String strObjectID, short recurseToLevel) throws Exception
	{
		MapList mlprojectStructures = new MapList();
		DomainObject domObject =  new DomainObject(strObjectID);
		StringList selectable = new StringList(DomainConstants.SELECT_ID);
		selectable.add(DomainConstants.SELECT_LEVEL);
		selectable.add(DomainConstants.SELECT_NAME);
		selectable.add(ATTRIBUTE_TITLE);

		// from.id on each relationship identifies the row's parent test case, which
		// createTEFromTCMapList uses to place each new Test Execution under its parent's.
		StringList relSelects = new StringList(REL_ID);

		mlprojectStructures = domObject.getRelatedObjects(context,
				PropertyUtil.getSchemaProperty(context,ProductLineConstants.RELATIONSHIP_SUB_TEST_CASE),
				ProductLineConstants.TYPE_TEST_CASE,
				selectable,
				relSelects,
				false,
				true,
				recurseToLevel,
				null,
				null,
				0);

		return mlprojectStructures;
	}

	/**
	 * Creates the Test Execution structure for a test Case.
	 * This is used during creation of test Execution from context menu.
	 *
	 * @param context - the Matrix <code>Context</code> object
	 * @param progMap  TestCase Id, testExecutionId and suffix to be appended to the created test Execution
	 * @throws FrameworkException if operation fails.
	 */
	public static void createTestExeStructure(Context context,Map<String, String> progMap)
	throws Exception
	{
		String strTestCaseId = progMap.get("testCaseId");
		String strTestExeId  = progMap.get("testExeId");
		String strCopyParam  = progMap.get("copyParam");
		String suffix        = progMap.get("prefixName");
		String subStructure	 = progMap.get("subStructure");
		String xmlmsg = progMap.get("xmlmsg");
		try {
			TestExecution ted	= new TestExecution();
			ted.setId(strTestExeId);
			DomainObject domCase = new DomainObject(strTestCaseId);
			String oid = domCase.getId(context);
			// copyParam and subStructure take effect only when equal to "on", ignoring case.
			Boolean paramStatus = (strCopyParam != null && (strCopyParam.equalsIgnoreCase
			("on")))? true:false ;

			if(paramStatus){
				ted.createParameterfrmCase(context, oid, strTestExeId);
			}

			if(subStructure !=null && subStructure.equalsIgnoreCase("on")){
				Map map = new HashMap();
				// Seeding the map with the top test case and its Test Execution lets direct
				// children of the case find their parent Test Execution.
				map.put(oid, strTestExeId);
				ted.processTEStructure(context, oid, map, ted, paramStatus, suffix, xmlmsg);
			}

		} catch (Exception ex) {
			throw ex;
		}
	}

	// Extracted method used in above method
	private void processTEStructure(Context context,String oid,Map map,TestExecution ted,Boolean paramStatus, String suffix, String xmlmsg) throws Exception{

		try {
			// The whole sub-structure is created in one transaction, so any failure undoes all of
			// it and is rethrown.
			ContextUtil.startTransaction(context, true);

			// A scope message longer than two characters limits creation to the rows listed in it.
			// Otherwise the full sub test case tree is used.
			if(xmlmsg!=null && xmlmsg.length()>2){
				ted.processTestCaseStrucWithScope(context, ted, paramStatus, suffix, xmlmsg, map);				
			}else{
				ted.processTestCaseStruc(context, oid, map, ted, paramStatus, suffix);
			}

			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw ex;
		}

	}

	private void processTestCaseStrucWithScope(Context context,TestExecution ted,Boolean paramStatus, String suffix, String xmlmsg,Map map) throws Exception {
		// fetch the xml and parse the tuple structure
		String deString= new String (Base64Utils.decode(xmlmsg)); 
		SAXBuilder sbuild = new SAXBuilder();
		// DOCTYPE declarations and external entities are refused, so parsing resolves no external
		// content.
		sbuild.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		sbuild.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sbuild.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc=null;
		try{
			doc= sbuild.build(new StringReader(deString));
		}catch(JDOMException e)
		{	e.printStackTrace(); 
		throw e;
		}catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		// The document must have a root with a "rows" child holding an "r" element; if either is
		// missing, the lookup below throws.
		Element test=doc.getRootElement();
		Element mindmap=test.getChild("rows"); 
		Element mindmap1=mindmap.getChild("r");         

		List<String> objList = new LinkedList<String>();

		ted.fillRecursivelyObjs(context, mindmap1, objList,ted);  
		ted.createTEFromScope(context, map, objList,ted,paramStatus,suffix);
		System.out.println("Complete TE creation with scope");

	}

	private void createTEFromScope(Context context,Map map,List<String> objList,TestExecution ted,Boolean paramStatus, String suffix) throws Exception
	{
		StringList select = new StringList();

		select.add(DomainConstants.SELECT_ID);
		select.add(ATTRIBUTE_TITLE);
		// TC_REL_ID supplies each object's parent test case, because getInfo on plain ids returns
		// no relationship data.
		select.add(TC_REL_ID);

		MapList ml1 = DomainObject.getInfo(context, objList.toArray(new String[]{}), 
				select);

		ted.createTEFromTCMapList(context, ml1, suffix, ted, paramStatus,
				map);
		System.out.println(" TE from Scope is created");
	}

	/**
	 * A row's "o" id is collected only when the row has a "p" attribute. A row marked mixed="true"
	 * is walked child by child. Any other row contributes all its sub test cases at every level,
	 * whether or not the row itself had "p".
	 */
	private void fillRecursivelyObjs(Context context,Element mindmap, List<String> objList,TestExecution ted) throws Exception
	{
		// fetch oid; only rows with a position are collected
		String value1 = mindmap.getAttributeValue("o");  
		String value=mindmap.getAttributeValue("p");
		if(value!=null)
		{
			objList.add(value1);
		}          
		String mixedValue=mindmap.getAttributeValue("mixed"); 
		if(mixedValue!=null && mixedValue.equalsIgnoreCase("true"))
		{
			java.util.List<Element> mindchildren=mindmap.getChildren();
			Iterator i=mindchildren.iterator(); 
			while (i.hasNext()) 
			{
				Element mind_map= (Element)i.next();    
				ted.fillRecursivelyObjs(context, mind_map, objList,ted);
			}
		}
		else
			ted.addAllTestCaseChildren(context, value1, objList, ted);

	}

	private void addAllTestCaseChildren(Context context,String oId,List<String> objList,TestExecution ted) throws Exception
	{   // here pick up all child objects recursively and add to objList
		int rLevel=0; //For All levels. Insert the level required. 0 stands for All levels
		try {
			MapList mlTESubTestCaseStructures = ted.produceTestCaseStructure (context, oId, (short)rLevel);
			Iterator objItr = mlTESubTestCaseStructures.iterator();

			while (objItr.hasNext()) {
				Map testCaseMap  = (Map)objItr.next();
				String tcID      = (String) testCaseMap.get(DomainConstants.SELECT_ID);
				objList.add(tcID);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Rows must arrive with each parent before its children. Each new Test Execution is stored in
	 * map1 under its test case id, and a child looks up its parent's Test Execution there by the
	 * parent test case id.
	 */
	private void createTEFromTCMapList(Context context,MapList map,String strSuffix, TestExecution ted, Boolean paramStatus,Map map1 ) throws Exception 
	{
		Iterator subItr = (map.iterator());
		while (subItr.hasNext()){

			String strSubTestExeId 				 = null;     //Used to store the current TE object ID
			Map objMap             = (Map) subItr.next();
			String strSubTestCaseId        = (String) objMap.get(DomainConstants.SELECT_ID);
			strSubTestExeId       = ted.createTestExeFrmCase(context, objMap, strSuffix);
			map1.put(strSubTestCaseId,strSubTestExeId);
			if(paramStatus){
				ted.createParameterfrmCase(context, strSubTestCaseId, strSubTestExeId);
			}
			// Rows from produceTestCaseStructure carry REL_ID; rows read for a scope carry
			// TC_REL_ID instead.
			String oid = (String) objMap.get(REL_ID);
			oid = oid != null ? oid : (String) objMap.get(TC_REL_ID);

			ted.connectTEtoParent(context, (String) map1.get(oid), strSubTestExeId);
		}
	}

	private void processTestCaseStruc(Context context,String oid,Map map,TestExecution ted,Boolean paramStatus, String suffix) throws Exception
	{
		MapList ml1 = ted.produceTestCaseStructure(context, oid, (short)0);

		ted.createTEFromTCMapList(context, ml1, suffix, ted, paramStatus,
				map);
		System.out.println("Whole structure recursively added");
	}

	private void connectTEtoParent(Context context,String oid1, String subTEId) throws FrameworkException, Exception {
		String relName =  PropertyUtil.getSchemaProperty(context,"relationship_SubTestExecution");      
		
		DomainRelationship.connect(context, new DomainObject(oid1), 
				relName, new DomainObject(subTEId));
	}

	/**
	 * This method is used for creating the Test Execution object from the test case by connecting each other.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param objReq - Expecting the Map of the Test Case.
	 * @param strSuffix - contains the Test Execution Name Suffix value.
	 * @return the object Id of the object that has been created newly.
	 * @throws FrameworkException
	 */
	protected String createTestExeFrmCase(Context context, Map<String, String> objReq, String strSuffix) throws FrameworkException,Exception {

		HashMap attrMap = new HashMap();

		String parentTitle = objReq.get(this.ATTRIBUTE_TITLE);
		parentTitle = (parentTitle != null && parentTitle.length() > 0) ? parentTitle : "";
		// The title is the prefix plus the test case title; for example, prefix "Run1-" and title
		// "Login" give "Run1-Login". A missing title leaves only the prefix.
		attrMap.put(DomainConstants.ATTRIBUTE_TITLE,strSuffix + parentTitle);

		Map reqMap = new HashMap();
		reqMap.put("type","type_TestExecution");
		Map fldMap = new HashMap();
		fldMap.put("name","Name");
		Map tempMap = new HashMap();
		tempMap.put("requestMap",reqMap);
		tempMap.put("fieldMap",fldMap);
		String name = (String) JPO.invoke(context, "emxPLCCommonBase", null, "getNameFieldValue", JPO.packArgs(tempMap), String.class);

		// Uses revision "1", the Test Execution policy and the context vault. The new object is
		// linked to its test case by Test Execution Test Case with false as the last argument, as
		// create does for Test Case parents.
		String objectId = create(context, ProductLineConstants.TYPE_TEST_EXECUTION, name, "1", null, ProductLineConstants.POLICY_TEST_EXECUTION, context.getVault().getName(),attrMap, context.getUser(), objReq.get(DomainConstants.SELECT_ID), DomainConstants.RELATIONSHIP_TEST_EXECUTION_TEST_CASE, false);

		return objectId ;
	}


	/**
	 * This method is used for creating the parameters from the test case to the test Execution Object.
	 * @param context - the eMatrix <code>Context</code> object
	 * @param strBOID - contains the Test Case ID.
	 * @param strTEID - contains the test Execution ID.
	 * 
	 */
	protected void createParameterfrmCase(Context context, String strBOID, String strTEID) throws Exception {
		DomainObject domCaseObj = DomainObject.newInstance(context, strBOID);
		DomainObject domExeObj  = DomainObject.newInstance(context, strTEID);
		String strParamType     = PropertyUtil.getSchemaProperty(context, "type_PlmParameter");
		String strParamRel      = PropertyUtil.getSchemaProperty(context,"relationship_ParameterAggregation");

		int nRecurseToLevel  = 0;
		StringList slSelectable     = new StringList(1);
		slSelectable.addElement(DomainConstants.SELECT_LEVEL);
		slSelectable.addElement("id[connection]");
		slSelectable.addElement(DomainConstants.SELECT_ID);
		slSelectable.addElement("name[connection]");
		StringList slRelationship   = new StringList("id[connection]"); 
		MapList mlTestcaseParam    = new MapList();

		mlTestcaseParam     = domCaseObj.getRelatedObjects(context, strParamRel, strParamType, slSelectable, null,
				false, true, (short)nRecurseToLevel, null, null); 

		String strTEName        = domExeObj.getInfo(context, DomainConstants.SELECT_NAME);
		int nLength = mlTestcaseParam.size();
		for (int i = 0; i < nLength; i++){
			Map tempMap = (Map) mlTestcaseParam.get(i);
			String autoName       = (String) tempMap.get(DomainConstants.SELECT_ID);
			IPlmParameter domP = ParameterInterfacesServices.getParameterById(context,autoName);
			IKweType direction    = domP.getDimension(context);

			IPlmParameter.PLMParm_ValuationType valParm = domP.getValuationType(context);          
			IKweUnit displayUnit = (IKweUnit)domP.getDisplayUnit(context);
			String parmName        = domP.getTitle(context);                                   
			String paramString = FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", "PlmParameter", true),"","","","",true,false);

			// The copy is always SIMPLE, whatever valuation type the source has.
			IPlmParameter domParam = ParameterInterfacesServices.getPlmParameterUtilities().aggregateNewPLMParam(context,strTEID,paramString,direction,IPlmParameter.PLMParm_ValuationType.SIMPLE);

			domParam.setParameterTitle(context,parmName);

			domParam.setDisplayUnit    (context, displayUnit);


			String strNewPID =  domParam.getId(context);

			DomainObject dits = new DomainObject(strNewPID);
			// PlmParamRole holds the source parameter id followed by "_".
			dits.setAttributeValue(context, "PlmParamRole", autoName+"_");             

			String strFormatValue="";
			String strVal = "";
			IPlmParameterDisplay _parameterDisplay = (IPlmParameterDisplay) domP;

			String unitString = "";
			if ( displayUnit != null )
			{
				unitString = domP.getDisplayUnit(context).getNLSName(context);
			}

			// NONE and MULTI sources give the literal text "null" as the value. A null or empty
			// simple value is kept as is, and any other value uses its display form.
			if ( valParm.equals (IPlmParameter.PLMParm_ValuationType.NONE)
					|| valParm .equals (IPlmParameter.PLMParm_ValuationType.MULTI) )
			{
				strVal = strVal +	"null";
			}
			else
			{
				String strConvertedValue = "" + domP.getValue(context);

				if (strConvertedValue.equals("null")||strConvertedValue.equals("") )
				{
					strVal = strVal + strConvertedValue;
				}
				else
				{
					strVal = strVal + _parameterDisplay.getValueForDisplay(context);
				}

			}


			String parmRange = "";
			// For example, a display value of "5" gives the range text " < 5 < ". It is passed
			// with the unit name, which stays empty when there is no display unit.
			parmRange =" < "+strVal+" < ";
			String strCmd = "";
			strCmd = (String) JPO.invoke(context,"emxPLCCommonBase",null,"setParameterString",JPO.packArgs(new String[] {strNewPID,parmRange,unitString}),String.class);


		}

	}

	/**
	 * To CheckEstimated Completion Date is before current date.
	 *
	 * @param context - the Matrix <code>Context</code> object
	 * @param args - holds the following input arguments:
	 *   paramMap - contains the objectId.
	 *   fieldMap - contains the field name.
	 *   requestMap - contains the value entered.
	 *
	 * @throws FrameworkException if operation fails.
	 */
	public void checkDate(Context context, String[] args)throws Exception{
		// The value arrives under the field name plus "_msvalue" as epoch milliseconds; values of
		// one character or fewer are ignored. Dates are compared by calendar day in UTC, so today
		// passes and only earlier days are refused.
		try{
			HashMap programMap  	   	= (HashMap)JPO.unpackArgs(args);
			HashMap paramMap        = (HashMap) programMap.get("paramMap");
			HashMap fieldMap 			  = (HashMap) programMap.get("fieldMap");
			HashMap requestMap 			= (HashMap) programMap.get("requestMap");
			String colName   				= (String) fieldMap.get("name");
			String objectId 				= (String) paramMap.get("objectId");
			String newValue[] 			= (String[]) requestMap.get(colName+"_msvalue");
			String selDateValue 		= (newValue != null) ?newValue[0]:null;
			if(selDateValue != null && selDateValue.length()>1){
				LocalDateTime dtSelDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.valueOf(selDateValue)) , ZoneId.of(ZoneOffset.UTC.getId()));
				LocalDate dtCurrentDate = LocalDate
						.now(ZoneId.of(ZoneOffset.UTC.getId()));
				if(dtSelDate.toLocalDate().isBefore(dtCurrentDate)){
					String strLanguage  = context.getSession().getLanguage();
					String strAlertMessage = "";
					// A past date is refused only for EstimatedStartDate, EstimatedEndDate and
					// EstimatedCompletionDate; for other field names nothing is saved.
					if(colName.equalsIgnoreCase("EstimatedStartDate")){							
						strAlertMessage = EnoviaResourceBundle.getProperty(context,"ProductLine","emxProduct.TestExecution.Alert.InvalidEstimatedStartDate", strLanguage);
						throw new Exception(strAlertMessage);
					}else if(colName.equalsIgnoreCase("EstimatedEndDate")||colName.equalsIgnoreCase("EstimatedCompletionDate")){
						strAlertMessage = EnoviaResourceBundle.getProperty(context,"ProductLine","emxProduct.TestExecution.Alert.InvalidEstimatedEndDate", strLanguage);
						throw new Exception(strAlertMessage);
				  }
				}else{
					DomainObject domainObject = new DomainObject(objectId);
					// Saved in US form "M/d/yyyy h:mm:ss a", with no leading zeros on month and
					// day and a 12-hour clock.
					DateTimeFormatter formatter =  DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
					String formattedDateValue = dtSelDate.format(formatter);
					if(colName.equalsIgnoreCase("EstimatedStartDate")){									
						domainObject.setAttributeValue(context,ProductLineConstants.ATTRIBUTE_ESTIMATED_START_DATE,formattedDateValue);
					}else if(colName.equalsIgnoreCase("EstimatedEndDate")){
						domainObject.setAttributeValue(context,ProductLineConstants.ATTRIBUTE_ESTIMATED_END_DATE,formattedDateValue);
					}
					else if(colName.toLowerCase().contains("completion")){
						domainObject.setAttributeValue(context,ProductLineConstants.ATTRIBUTE_ESTIMATED_COMPLETION_DATE,formattedDateValue);
					}
				}
			}
		}catch (Exception ex) {
			// Every failure, including the alerts, reaches the caller as a FrameworkException
			// carrying only the message.
			throw new FrameworkException(ex.getMessage());
		}
	}

}
