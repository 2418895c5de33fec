package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Most methods work on this part's id. The BOM and clone operations delegate to JPO methods
 * through packed argument maps.
 */
public class Part extends DomainObject implements DocumentHolder, IOtbParameter {

	/**
	 * Creates an Application Part and connects it to the given assembly part
	 * and to this part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param selPartParentOId
	 *            , the id of the context assembly part
	 * @param name
	 *            , the name of the object to be created
	 * @param revision
	 *            , the revision of the object to be created
	 * @param description
	 *            , the description of the object
	 * @param owner
	 *            , the owner of this object
	 * @param rdo
	 *            , responsible design organization
	 * @param strOrgId
	 *            , the context organization
	 * @param alDepartmentId
	 *            , ids of departments to establish Allocation Responsibility
	 * @param mpAttributes
	 *            , attribute values to set
	 * @param autoNameFlag
	 *            , whether the name is generated when none is given
	 * @param strNumSeriesName
	 *            , the number series used for the generated name
	 * @throws Exception
	 *             if operation fails
	 * @throws FrameworkException
	 *             if operation fails in framework area
	 */
	public void createApplicationPart(Context context, String selPartParentOId, String selPartRelId, String name,
			String revision, String policy, String description, String owner, String vaultvalue, String rdo,
			String strOrgId, Vector alDepartmentId, HashMap mpAttributes, boolean autoNameFlag, String strNumSeriesName)
			throws FrameworkException, Exception {

		// Creation and every connection below run in one transaction. Any failure, including the
		// validation throws, aborts it and reaches the caller as a FrameworkException, so no
		// half-built application part is left behind.
		try {

			// start Transaction
			ContextUtil.startTransaction(context, true);
			Part partObj = (Part) DomainObject.newInstance(context,
					DomainConstants.TYPE_PART,
					"Engineering");
			
			DomainObject domSelPartParentOIdObj = null;
			String appPartObjectId = null;
			Object domUtilObjHolder = null;

			DomainObject domUtilObj = null;
			if (UIUtil.isNullOrEmpty(selPartParentOId)) {
				throw new Exception("Assembly Part Id is null");
			}

			boolean isContextRelExists = false;
			StringBuffer bufContextRelExists = new StringBuffer(
					RELATIONSHIP_APPLICATION_PART);
			bufContextRelExists.append(',');
			bufContextRelExists.append(RELATIONSHIP_CONTEXT_ASSEMBLY);

			StringBuffer bufContextTypeExists = new StringBuffer(
					TYPE_APPLICATION_PART);
			bufContextTypeExists.append(',');
			bufContextTypeExists.append(TYPE_PART);

			StringList selectStmts = new StringList(2);
			selectStmts.addElement(SELECT_ID);
			selectStmts.addElement(SELECT_TYPE);

			// This expands from this part over two levels. Level "1" rows are objects linked to it
			// by Application Part, and level "2" rows are objects reached one step further by
			// Context Assembly. A level-2 match on the assembly id means this part already has an
			// application part in that assembly's context.
			MapList applicationPartList = getRelatedObjects(context,
					bufContextRelExists.toString(),
					bufContextTypeExists.toString(), selectStmts, null, true,
					false, (short) 2, null, null);

			if (applicationPartList != null) {
				for (int i = 0; i < applicationPartList.size(); i++) {
					Map applicationPartMap = (Map) applicationPartList.get(i);
					String level = (String) applicationPartMap.get(SELECT_LEVEL);
					String objectId = (String) applicationPartMap.get(SELECT_ID);

					if ("2".equals(level)) {
						if (selPartParentOId.equals(objectId)) {
							isContextRelExists = true;
							break;
						}
					}
				}

				if (isContextRelExists) {
					String strContextExistsMsg = "Already Context Application Part Exists";
					throw new Exception(strContextExistsMsg);
				}
			}

			// A name of null with autoNameFlag set lets autoName create the object and return its
			// id. If a name is given, autoNameFlag is ignored.
			if (name == null && autoNameFlag) {
				appPartObjectId = FrameworkUtil
						.autoName(context, "type_ApplicationPart",
								revision, "policy_ApplicationPart",
								context.getVault().getName(),
								strNumSeriesName, false, false);
			} else if (name == null && !autoNameFlag) {
				throw new Exception(
						"Application Part Name cannot be null or Check autoname");
			}

			// A null id here means a name was supplied, so the object is created explicitly with
			// that name and revision in the context's vault.
			if (appPartObjectId == null) {
				BusinessObject busTObj = new BusinessObject(
						TYPE_APPLICATION_PART, name, revision, context
								.getVault().getName());
				busTObj.create(context, POLICY_APPLICATION_PART);
				domUtilObj = DomainObject.newInstance(context, busTObj);

			} else if (appPartObjectId != null
					&& !"".equals(appPartObjectId)
					&& (!"null".equals(appPartObjectId))) {
				domUtilObj = DomainObject.newInstance(context,
						appPartObjectId);
			}

			// An id spelled "null" leaves domSelPartParentOIdObj null, so neither the Context
			// Assembly nor the Application Part connection is made.
			if (selPartParentOId != null && !selPartParentOId.equals("null")
					&& selPartParentOId.length() > 0) {
				domSelPartParentOIdObj = DomainObject.newInstance(context,
						selPartParentOId);
			}

			// set Id of newly created Application Part in the Part object
			partObj.setId(domUtilObj.getInfo(context, SELECT_ID));

			// The role is looked up from its symbolic name. Holders of that role get the two
			// connections made through MQL under a pushed context with history suspended. Everyone
			// else goes through the plain connect API.
			String sessionRole = "role_ComponentEngineer";
			sessionRole = PropertyUtil.getSchemaProperty(context, sessionRole);

			if (domSelPartParentOIdObj != null) {
				StringList objSelectables = new StringList(3);
				objSelectables.addElement(SELECT_TYPE);
				objSelectables.addElement(SELECT_NAME);
				objSelectables.addElement(SELECT_REVISION);

				if (context.isAssigned(sessionRole)) {

					if (selPartParentOId != null
							&& !"null".equalsIgnoreCase(selPartParentOId)
							&& (!"".equalsIgnoreCase(selPartParentOId))) {
						// Create Context Assembly relation
						String toCmdGlbl = "connect bus $1 relationship $2 from $3;";
						String strHistoryCmd = "modify bus $1 add history $2 comment $3";

						// Connect the created part with given Part under context
						// of application part
						String interfaceCmd = "connect bus $1 relationship $2 to $3;";

						String interfaceCmdhistory = "modify bus $1 add history $2 comment $3";

						ContextUtil.pushContext(context);

						// History is switched off only around each single connect, and the finally
						// turns it back on even if the connect fails.
						MqlUtil.mqlCommand(context, "history off;");
						try {
							// "from $3" puts the assembly part on the from side and the new
							// application part on the to side of Context Assembly.
							MqlUtil.mqlCommand(context, toCmdGlbl,
									new String[] {
											domUtilObj.getInfo(context, SELECT_ID),
											"Context Assembly",
											selPartParentOId });
						} finally {
							MqlUtil.mqlCommand(context, "history on;");
						}
						MqlUtil.mqlCommand(context, "history off;");
						try {
							// "to $3" puts the new application part on the from side and this part
							// on the to side of Application Part.
							MqlUtil.mqlCommand(context, interfaceCmd,
									new String[] {
											domUtilObj.getInfo(context, SELECT_ID),
											RELATIONSHIP_APPLICATION_PART,
											this.getInfo(context, SELECT_ID) });
						} finally {
							MqlUtil.mqlCommand(context, "history on;");
						}
						ContextUtil.popContext(context);

						// These history entries are written after popContext, so they run under
						// the caller's own context. One entry goes on the assembly part and one on
						// this part, each naming the new application part.
						MqlUtil.mqlCommand(context, strHistoryCmd, new String[] {
								selPartParentOId,
								"connect",
								"connect Context Assembly  to "
										+ domUtilObj.getInfo(context, SELECT_NAME) });

						MqlUtil.mqlCommand(context, interfaceCmdhistory,
								new String[] {
										this.getInfo(context, SELECT_ID),
										"connect",
										"connect Application Part  from "
												+ domUtilObj.getInfo(context,
														SELECT_NAME) });
					}

				}

				else {
					// These are the same two connections as in the MQL branch, made without a
					// pushed context and with history left on.
					domSelPartParentOIdObj.connect(context,
							RELATIONSHIP_CONTEXT_ASSEMBLY, domUtilObj, false);

					// Connect the created part with given Part under context of
					// application part

					this.connect(context, RELATIONSHIP_APPLICATION_PART,
							domUtilObj, true);

				}

			}

			if (description != null) {
				domUtilObj.setDescription(context, description);
			}

			if (owner != null) {
				domUtilObj.setOwner(context, owner);
			}

			if (alDepartmentId != null && !alDepartmentId.isEmpty()) {
				// Create Allocation Responsibility for each department defined
				int i = 0;
				while (i < alDepartmentId.size()) {
					DomainObject domAcctZnObj = DomainObject.newInstance(
							context, (String) alDepartmentId.elementAt(i));
					// create "Allocation Responsibility" relation between
					// the Application Part and the Department
					domUtilObj.connect(context,
							RELATIONSHIP_ALLOCATION_RESPONSIBILITY,
							domAcctZnObj, false);
					i++;
				}
			}

			// connect the Organization passed as Context Organization of the Part
			if (strOrgId != null && !"null".equalsIgnoreCase(strOrgId)
					&& (strOrgId.length() > 0)) {
				DomainObject toorgObj = DomainObject.newInstance(context,
						strOrgId);

				toorgObj.connect(context, RELATIONSHIP_CONTEXT_ORGANIZATION,
						domUtilObj, false);

			}

			// Set the RDO for the part.

			if (rdo != null && (!"null".equalsIgnoreCase(rdo))
					&& (rdo.length() > 0)) {
				// partObj's id was set to the new application part above, so the two-argument
				// setRDO acts on the application part, not on this part.
				partObj.setRDO(context, rdo);
			}

			// set the attributes
			if (mpAttributes != null) {
				// Attributes are set only after the object and all its connections exist.
				domUtilObj.setAttributeValues(context, mpAttributes);
			}

			// commit Transaction
			ContextUtil.commitTransaction(context);
		}

		catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * This method returns the manufacturer Locations for this part
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @return MapList with one map per location
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getMEPLocations(Context context) throws Exception {

		// The select Statements for the Destination Objects(Location) for Manuf.Equivalent.
		StringList objSelectStmts = new StringList(3);
		objSelectStmts.addElement(SELECT_ID);
		objSelectStmts.addElement(SELECT_NAME);
		objSelectStmts.addElement(SELECT_TYPE);
		
		//The organization types accepted for Allocation Responsibility
		StringList expandTypes = new StringList(5);
		expandTypes.addElement(TYPE_ORGANIZATION);
		expandTypes.addElement(TYPE_COMPANY);
		expandTypes.addElement(TYPE_BUSINESS_UNIT);
		expandTypes.addElement(TYPE_DEPARTMENT);
		expandTypes.addElement(TYPE_LOCATION);

		// The select Statements for the Connection Objects(Equivalent Object).
		StringList relSelectStmts = new StringList(1);
		relSelectStmts.addElement("id[connection]");

		// The Comma Relationship .
		StringBuffer busRelPatStrBuf = new StringBuffer(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
		busRelPatStrBuf.append(',');
		busRelPatStrBuf.append(RELATIONSHIP_ALLOCATION_RESPONSIBILITY);
		
		//The Comma Separated Object Types.
		StringBuffer busObjPatStrBuf = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_LOCATION);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_ORGANIZATION);
		
		//The Pattern for getting the Allocation Responsibility
		StringBuffer allocRespObjPatStrBuf = new StringBuffer(TYPE_LOCATION);
		allocRespObjPatStrBuf.append(',');
		allocRespObjPatStrBuf.append(TYPE_ORGANIZATION);
		
		// MapList containing relationships with the full information on each of them
		MapList locationEquivalentList = new MapList();
		MapList allLocationList = new MapList();
		MapList locationMapList = new MapList();

		Vector allDestId = new Vector();
		Vector allDestName = new Vector();
		Vector allRelId = new Vector();
		Vector allIdConn = new Vector();
		Vector vLabelVector = new Vector();

		// Two levels over Manufacturer Equivalent and Allocation Responsibility. Level-2 rows are
		// locations or organizations allocated to an equivalent, and level-1 rows only contribute
		// their connection id.
		locationEquivalentList = getRelatedObjects(context, busRelPatStrBuf.toString(),
				busObjPatStrBuf.toString(), objSelectStmts, relSelectStmts,
				true, false, (short)2, null, null);
		
		// This covers only the locations and organizations allocated directly to this part, one
		// level deep.
		allLocationList = getRelatedObjects(context,RELATIONSHIP_ALLOCATION_RESPONSIBILITY,
				allocRespObjPatStrBuf.toString(), objSelectStmts, relSelectStmts,
				true, false, (short)1, null, null);
		
		Map tempMap = null;
		String destType = null;

		// The five vectors are parallel and are joined by index below. Rows at any level other
		// than 1 or 2 are ignored.
		for (int i = 0; i < locationEquivalentList.size(); i++) {
			tempMap = (Map) locationEquivalentList.get(i);
			destType = (String) tempMap.get(SELECT_TYPE);
			if ("2".equals((String)tempMap.get(SELECT_LEVEL))) {
				allDestId.addElement(tempMap.get(SELECT_ID));
				allDestName.addElement(tempMap.get(SELECT_NAME));
				allRelId.addElement(tempMap.get("id[connection]"));
				vLabelVector.addElement("(equiv)");
			}
			// Level one - keeping the connection id
			if ("1".equals((String)tempMap.get(SELECT_LEVEL))) {
				allIdConn.addElement(tempMap.get("id[connection]"));
			}
		}
		
		// A direct allocation appends to all five vectors at once, with its own connection id used
		// for both AllocRespRelId and id[connection].
		for (int i = 0; i < allLocationList.size(); i++) {
			tempMap = (Map) allLocationList.get(i);
			destType = (String) tempMap.get(SELECT_TYPE);
			// Rows whose type is not one of expandTypes are dropped and get no entry.
			if (expandTypes.contains(destType)) {
				allDestId.addElement(tempMap.get(SELECT_ID));
				allDestName.addElement(tempMap.get(SELECT_NAME));
				allRelId.addElement(tempMap.get("id[connection]"));
				allIdConn.addElement(tempMap.get("id[connection]"));
				vLabelVector.addElement(" ");
			}
		}
		
		
		//Concatenating them All      
		Map dataMap = null;
		String destId = null;
		// One map per destination. labelLocEquiv is "(equiv)" for a location reached through an
		// equivalent and a blank for a direct allocation.
		for (int i = 0; i < allDestId.size(); i++) {
			dataMap = new HashMap();
			dataMap.put(SELECT_ID, (String) allDestId.elementAt(i));
			dataMap.put(SELECT_NAME, (String) allDestName.elementAt(i));
			dataMap.put("AllocRespRelId", (String) allRelId.elementAt(i));
			dataMap.put("id[connection]", (String) allIdConn.elementAt(i));
			dataMap.put("labelLocEquiv", (String) vLabelVector.elementAt(i));
			locationMapList.add(dataMap);
		}

		// Entries reached through equivalents come first, then direct allocations.
		return locationMapList;
	}

	/**
	 * This method returns the manufacturer Equivalent Parts for this part
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 *@return Vector containing the View links of all the Enterprise Equivalent Parts
	 * @throws Exception
	 *             if the operation fails
	 */
	public Vector getMEPEnterpriseParts(Context context) throws Exception {
		Vector vManufacturerEquivalentEBOMList = new Vector();

		//The Comma Relationship .
		StringBuffer busRelPatStrBuf = new StringBuffer(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
		busRelPatStrBuf.append(',');
		busRelPatStrBuf.append(RELATIONSHIP_LOCATION_EQUIVALENT);
		
		//The Comma Separated Object Types.
		StringBuffer busObjPatStrBuf = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
		busObjPatStrBuf.append(',');
		busObjPatStrBuf.append(TYPE_PART);

		//The select Statements for the Destination Objects(Location) for Manuf.Equivalent.
		StringList objectSelectStmts = new StringList(4);
		objectSelectStmts.addElement(SELECT_ID);
		objectSelectStmts.addElement(SELECT_TYPE);
		objectSelectStmts.addElement(SELECT_NAME);
		objectSelectStmts.addElement(SELECT_REVISION);

		//The select Statements for the Connection Objects(Equivalent Object).
		StringList relSelectStmts = new StringList(2);
		relSelectStmts.addElement("id[connection]");
		relSelectStmts.addElement("name[connection]");

		//Get the MapList containing the list of Connected Ids 
		MapList equivalentPartList = getRelatedObjects(context, busRelPatStrBuf.toString(),
				busObjPatStrBuf.toString(), objectSelectStmts,
				relSelectStmts, true, false, (short)2, null, null);

		Map tempMap = null;
		String destType = null;
		String destStr = null;
		String destURL = null;
		String destRevision = null;

		//Run through the list and construct String and the Vector 
		for (int i = 0; i < equivalentPartList.size(); i++) {
			tempMap = (Map) equivalentPartList.get(i);

			if ("2".equals((String) tempMap.get(SELECT_LEVEL))) {
				destStr = (String) tempMap.get(SELECT_NAME);
				destRevision = (String) tempMap.get(SELECT_REVISION);
				destURL = "../common/emxTree.jsp"
						+ "?objectId=" + (String) tempMap.get(SELECT_ID);
				vManufacturerEquivalentEBOMList.addElement(destStr + " " + destRevision  + "|" + destURL);
			}

			if ("1".equals((String) tempMap.get(SELECT_LEVEL))) {

				destType = (String) tempMap.get(SELECT_TYPE);
				String connName = (String) tempMap.get("name[connection]");

				// At level 1, only Parts linked directly by Manufacturer Equivalent are listed.
				// Location equivalent objects at that level are skipped.
				if (TYPE_PART.equals(destType) && RELATIONSHIP_MANUFACTURER_EQUIVALENT.equals(connName)) {

					destStr = (String) tempMap.get(SELECT_NAME);
					destRevision = (String) tempMap.get(SELECT_REVISION);
					destURL = "../common/emxTree.jsp"
							+ "?objectId=" + (String) tempMap.get(SELECT_ID);
					vManufacturerEquivalentEBOMList.addElement(destStr + " " + destRevision + "|" + destURL);
				}
			}

		}

		return vManufacturerEquivalentEBOMList;

	}

	/**
	 * This method Disconnects the list of Location objects from this part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objDeleteList
	 *            the Vector containing Names(Equivalent) / rel id(allocation).
	 * @throws Exception
	 *             if the operation fails
	 */
	public void disconnectMEPLocations(Context context, Vector objDeleteList)
			throws FrameworkException, Exception {

		String[] strArr = new String[objDeleteList.size()];
		int objDeleteCount = objDeleteList.size();

		for (int i = 0; i < objDeleteCount; i++) {
			String objDelete = (String) objDeleteList.elementAt(i);
			// The text before the first '|' is taken as the relationship id. For example,
			// "1.2.3|abc" gives "1.2.3". An entry without '|' makes indexOf return -1 and
			// substring throw StringIndexOutOfBoundsException before anything is disconnected.
			strArr[i] = objDelete.substring(0, objDelete.indexOf('|'));
		}

		// All collected relationships are disconnected in a single call.
		DomainRelationship.disconnect(context, strArr);

	}

	/**
	 * This method sets the state of selected locations to Preferred from others
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objPreferredList
	 *            the Vector containing Names(Equivalent) / rel id(allocation).
	 * @throws Exception
	 *             if the operation fails
	 */
	public void setPreferredLocations(Context context, Vector objPreferredList)
			throws FrameworkException, Exception {

		int objPreferredCount = objPreferredList.size();
		String objRelId = null;

		for (int i = 0; i < objPreferredCount; i++) {
			objRelId = (String) objPreferredList.elementAt(i);
			// Each entry is split at its first '|' and the text after it is used as the
			// relationship id. For example, "abc|1.2.3" gives "1.2.3". An entry without '|' gives
			// indexOf -1, so the whole string is used.
			DomainRelationship.newInstance(context, objRelId.substring(objRelId
					.indexOf('|') + 1)).setAttributeValue(context,
					ATTRIBUTE_LOCATION_PREFERENCE, "Preferred");
		}
	}

	/**
	 * This method connects all the selected Locations with this Part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param locIds
	 *            the String containing id Names for each of the Location(Selected in the UI)
	 * @param symbChar
	 *            the Symbolic Character to split locIds to get id for individual
	 *            Locations.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public void addLocations(Context context, String locIds, String symbChar)
			throws FrameworkException, Exception {

		DomainObject domLocation = null;
		StringList existMepLocList = null;

		// StringTokenizer treats every character of symbChar as a separator and drops empty
		// tokens. For example, "a||b" with "|" gives "a" and "b".
		StringTokenizer stk = new StringTokenizer(locIds, symbChar);
		StringList incomingLocIdList = new StringList();
		
		//Split locids based on symbolic speacial character
		while (stk.hasMoreTokens()) {
			incomingLocIdList.addElement(stk.nextToken());
		}
		
		// The existing list includes locations reached through equivalents, so those also count as
		// already connected.
		MapList mlResultList = getMEPLocations(context);
		// One DomainObject is reused, with setId moving it from location to location.
		domLocation = DomainObject.newInstance(context);
		Map mTempMap = null;
		String locId = null;

		//Warn about and skip the locations that are already connected
		for (int i = 0; i < mlResultList.size(); i++) {
			mTempMap = (Map) mlResultList.get(i);
			locId = (String) mTempMap.get(SELECT_ID);

			if (incomingLocIdList.contains(locId)) {
				//Displaying Message that the Location is Already Connected.
				domLocation.setId(locId);
				String objType = domLocation.getType(context);
				String objName = domLocation.getName(context);
				String objRevision = domLocation.getRevision(context);
				String msgAlreadyTxt = EngineeringUtil.i18nStringNow(context, "emxEngineeringCentral.Common.AlreadyConnected", context.getSession().getLanguage());
				String warningMsg = objType+" "+objName+" "+objRevision+" "+msgAlreadyTxt;
				// The warning is shown through MQL and does not stop the method. The location is
				// simply left out of the connect loop.
				MqlUtil.mqlCommand(context, "warning $1", new String[] {warningMsg});
			
				incomingLocIdList.remove(locId);
			}
		}
		
		// Each remaining location becomes the from side of Allocation Responsibility to this part,
		// and is marked Required and Preferred.
		for (int i = 0; i < incomingLocIdList.size(); i++) {
			domLocation.setId((String) incomingLocIdList.elementAt(i));
			DomainRelationship domAllocRelationshipId = DomainRelationship.connect(
					context, domLocation,
					new RelationshipType(RELATIONSHIP_ALLOCATION_RESPONSIBILITY), this);
			domAllocRelationshipId.setAttributeValue(context, ATTRIBUTE_LOCATION_STATUS, "Required");
			domAllocRelationshipId.setAttributeValue(context, ATTRIBUTE_LOCATION_PREFERENCE, "Preferred");
		}
	}
	
	/**
	 * This method is executed to filter the manufacturer Equivalent in addlocation Dialog Page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getManufacturerEquivalents(Context context, StringList objSelects, String pattern, String where) throws FrameworkException {
		//Restrict the where condition to the equivalent policies of Part
		StringList policyStringList = EngineeringUtil.getEquivalentPolicies(context, TYPE_PART);
		// This builds a matchlist clause with ',' as the separator. For example, policies P1 and
		// P2 with where "current==Release" give "policy matchlist 'P1,P2' ','  &&
		// current==Release". An empty policy list leaves the quoted list empty.
		StringBuffer modifiedWhereBuffer = new StringBuffer("policy matchlist '");
		for (int i = 0; i < policyStringList.size(); i++) {
			if (i != 0)
				modifiedWhereBuffer.append(',');
			modifiedWhereBuffer.append((String) policyStringList.get(i));
		}
		modifiedWhereBuffer.append("' ',' ");
		if (where != null && (!"".equals(where))){
			modifiedWhereBuffer.append(" && ");
			modifiedWhereBuffer.append(where);
		}
		// Name, revision, owner and vault are all wildcards, and subtypes of Part are included.
		return DomainObject.findObjects(context, TYPE_PART, "*", "*", "*","*",modifiedWhereBuffer.toString(),true,objSelects);
	}
	
	
	/**
	 * This method is executed to form selects for the managed Equivalent Parts.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public StringList getMEPSelectList(Context context) throws FrameworkException {

		//Preparing the Select for the Relationship ALLOCATION_RESPONSIBILITY
		StringList objectSelects = new StringList(1);
		objectSelects.addElement(DomainConstants.SELECT_ID);
		objectSelects.addElement(DomainConstants.SELECT_TYPE);
		objectSelects.addElement(DomainConstants.SELECT_DESCRIPTION);
		objectSelects.addElement(DomainConstants.SELECT_NAME);
		objectSelects.addElement(DomainConstants.SELECT_POLICY);
		objectSelects.addElement(DomainConstants.SELECT_CURRENT);

		// This selects the name of the object on the from side of Manufacturing Responsibility.
		objectSelects.addElement("to[" + RELATIONSHIP_MANUFACTURING_RESPONSIBILITY
				+ "].from.name");

		//Equivalent /AllocationResponsibility
		//LOCATION_STATUS
		String str1 = "to[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT 
		+ "].from.to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_STATUS + "].value";
		String str2 = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_STATUS + "].value";
		// Location Status is selected twice: once through the manufacturer equivalent's own
		// allocation and once from this part's direct Allocation Responsibility.
		objectSelects.addElement(str1);
		objectSelects.addElement(str2);

		//LOCATION_PREFRENCE
		str1 = "to[" + RELATIONSHIP_MANUFACTURER_EQUIVALENT 
		+ "].from.to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_PREFERENCE + "].value";
		str2 = "to[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY 
		+ "].attribute[" + ATTRIBUTE_LOCATION_PREFERENCE + "].value";
		// Location Preference is selected through the same two paths as Location Status.
		objectSelects.addElement(str1);
		objectSelects.addElement(str2);

		return objectSelects;
	}
	
	/**
	 * This method is executed to disconnect/connect the existing and new RDO
	 * without bring a popup window for confirmation
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectid
	 *            the id of the object to connect the new RDO to
	 * @param strNewOrgId
	 *            the id of the new organization
	 * @param oldOrgRelIds
	 *            comma separated ids of the existing RDO relationships
	 * @param existingOrgIds
	 *            comma separated ids of the existing organizations
	 * @throws Exception
	 *             if the operation fails
	 */
	public void setRDO(Context context, String objectid, String strNewOrgId,
			String oldOrgRelIds, String existingOrgIds)
			throws FrameworkException, Exception {
		try {
			int index = -1;

			// In case the selected new organization is one of the existing
			// organizations we
			// do nothing and exit
			if (!existingOrgIds.equals(strNewOrgId)) {
				// Convert the organizations ids into a list
				StringList listOfOrg = FrameworkUtil.split(existingOrgIds, ",");
				// Convert the relationships ids into a list
				StringList listOfRel = FrameworkUtil.split(oldOrgRelIds, ",");
				// Find in the list the unique id for the new organization
				index = listOfOrg.indexOf(strNewOrgId);
				int siz = listOfOrg.size();
				// Loop through the organizations list and disconnect all the
				// organizations relations except the one that was just
				// selected.
				for (int i = 0; i < siz; i++) {
					// listOfOrg and listOfRel are read as parallel lists, so the relationship at
					// position i must belong to the organization at position i. For example, with
					// orgs "o1,o2,o3", rels "r1,r2,r3" and new id "o2", index is 1, so r1 and r3
					// are disconnected and nothing new is connected. An empty new id disconnects
					// every one.
					if (i != index || "".equals(strNewOrgId))
						DomainRelationship.disconnect(context, (String) listOfRel.get(i));
				}

				// Only an organization not already in the list gets a new connection. With new id
				// "o4" in the example above, r1, r2 and r3 are all dropped and o4 is connected.
				if (index == -1 && !"".equals(strNewOrgId)) {
					// setId repoints this Part instance at the new organization. From here on the
					// instance no longer refers to the part it was loaded for, and the Design
					// Responsibility connection runs from the organization to objectid.
					setId(strNewOrgId);
					DomainRelationship.connect(context, this,
							RELATIONSHIP_DESIGN_RESPONSIBILITY, new DomainObject(objectid));
				}
			}

		}catch (Exception e){
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e);
		}

	}

	/**
	 * This method is executed when the Change order is created with the Parts.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strcmdTxt
	 *            the object id passed as ObjectID.
	 * @param parentPart
	 *          the production part id.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void floatEBOMrelationship(Context context, String strcmdTxt, String parentPart) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("ObjectID", strcmdTxt);
		requestMap.put("ProductionId", parentPart);
		// The map keys are the argument names handed to the invoked JPO method. Renaming one here
		// breaks that hand-off.
		JPO.invoke(context, "emxPart", new String[] {}, "floatEBOMrelationship",
				JPO.packArgs(requestMap));
	}

	/**
	 * This method is executed for customization of Part.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param originalPartID
	 *            Id of the Original Part Object.
	 * @param newPartID
	 *            Id of the New Part Object.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void connectClonedObject(Context context, String originalPartID, String newPartID) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("SourcePartID", originalPartID);
		requestMap.put("ClonedPartID", newPartID);
		// As above, SourcePartID and ClonedPartID are the names the JPO receives.
		JPO.invoke(context, "emxCommonPart", new String[] {}, "connectClonedObject",
				JPO.packArgs(requestMap));
	}
	
	/**
	 * This method is executed to generate mapList.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param strJPOName
	 *            name of the JPO to invoke
	 * @param strMethodName
	 *            name of the method to invoke
	 * @param packedArgs
	 *            contains the String array of arguments 
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getBOMComparison(Context context, String strJPOName, String strMethodName, String[] packedArgs) throws Exception{
		// packedArgs must already be packed by the caller, because it is passed through unchanged.
		return (MapList) JPO.invoke(context,strJPOName,new String[] {},
				strMethodName, packedArgs, MapList.class);
	}
	
	/**
	 * This method is executed to resequence the BOM.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param relId
	 *            String containing
	 * @param objectId
	 *            String containing
	 * @param parentOID
	 *            String containing
	 * @throws Exception
	 *             if the operation fails
	 */
	public void resequenceBeanMethod(Context context, String relId, String objectId, String parentOID) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("relId", relId);
		requestMap.put("objectId", objectId);
		requestMap.put("parentOID", parentOID);
		// The MapList the JPO returns is discarded.
		JPO.invoke(context, "emxPart", null, "resequenceBOM",
				JPO.packArgs(requestMap), MapList.class);
	}
	
	/**
	 * This method is executed for the Change Position BOM Part Menu.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @throws Exception
	 *             if the operation fails
	 */
	public void changePositionBeanMethod(Context context, String relId, String objectId, String parentOID, String radioPartObjectId) throws Exception {
		HashMap requestMap = new HashMap();
		requestMap.put("relId", relId);
		requestMap.put("objectId", objectId);
		requestMap.put("parentOID", parentOID);
		requestMap.put("radioPartObjectId", radioPartObjectId); 
		JPO.invoke(context, "emxPart", null, "changeBOMPartPosition",JPO.packArgs(requestMap), MapList.class);
	}
	
	/**
	 * This method is executed when the creation of part of BOM.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param programVal
	 *            executed the selected method.
	 * @param methodName
	 *            Name of the Method to be executed.
	 * @param requestMap
	 *          Map of the Attributes,attribute values and etc.
	 * @throws Exception
	 *             if the operation fails
	 */
	
	public void createPartVersionObject(Context context, String programVal,String methodName,HashMap requestMap)throws Exception {
		
		// The method is invoked with Void.TYPE, so no result is expected.
		JPO.invoke(context, programVal, null, methodName,JPO.packArgs(requestMap),Void.TYPE);  
	}

	/**
	 * This method is executed when the creation of Part in Bill of Materials Bean page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param fromObject
	 *            Object Id of the Bean .
	 * @param toObject
	 *            Object Id of the New Part Object.
	 * @param relType
	 *          execute the method with given Object.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void connectPartToBOMBean(Context context, String fromObject, String toObject,String relType) throws Exception 
	{
		
		HashMap requestMap = new HashMap();
		requestMap.put("fromObject", fromObject);
		requestMap.put("toObject", toObject);
		requestMap.put("relType", relType);
		JPO.invoke(context, "emxPart", null, "connectPartToBOM", JPO.packArgs(requestMap), MapList.class);
	}
	
	/**
	 * This method is executed when the replace the parts in Bill of materials in Bill of Materials Bean page.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param relId
	 *            relationship Id
	 * @param selPartObjectId
	 *           objectId of selected Part .
	 * @param createdPartObjId
	 *          Created objectId of New Part Object Id.
	 * @param parentOID
	 *         Part Object Id.
	 * @param partFamilyContextId
	 *        This is a PartFamily which is created by Context Parts.
	 * @param radioOption
	 *        Radio option to which Replacement will take place.
	 * @throws Exception
	 *             if the operation fails
	 */
	public void replacePartinBOM(Context context, String relId, String selPartObjectId, String createdPartObjId
									, String parentOID, String partFamilyContextId, String radioOption) throws Exception
									
	{
		// Packing a HashMap with all the arguments 
        HashMap	programMap = new HashMap();
        programMap.put("relId", relId);
        programMap.put("selPartObjectId", selPartObjectId);
        programMap.put("createdPartObjId", createdPartObjId);
        programMap.put("parentOID", parentOID);
        programMap.put("partFamilyContextId", partFamilyContextId);
        programMap.put("radioOption",radioOption);
                
        String[] methodargs = JPO.packArgs(programMap);
		JPO.invoke(context, "emxPart", null, "replacePartinBOM",methodargs, MapList.class);
	}
	
	/**
	 * This method returns the Substitution Part for Selected Quantity.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param objectSelectStmts
	 *            the StringList containing the select statements for Substitutes
	 * @param relSelectStmts
	 *            the StringList containing the select statements for Clone
	 *            relationship
	 * @param inputObjId
	 *            the String containing the ObjectId
	 * @return the MapList containing the Cloned Substitute Objects with
	 *         substitute, clone objects and connection
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getSubstitutePartsForClone(Context context,
			StringList objectSelectStmts, StringList relSelectStmts, String inputObjId)throws FrameworkException, MatrixException 
			{
		 try{
			 						
				HashMap requestMap = new HashMap();
				Object domObjInputId = null;
				requestMap.put("objectId", inputObjId);
				
				// Only objectId is placed in the packed map for getSubstitutePart.
				return (MapList) JPO.invoke(context, "emxPart",null, "getSubstitutePart", JPO
							.packArgs(requestMap),MapList.class);
				
		 }catch(Exception e){
				ContextUtil.abortTransaction(context);
				throw new FrameworkException(e);
			}
	}


	/*
	 * This method is executed to add the selected parts as a BOM Of the Context
	 * Parts.
	 * 
	 * @param context
	 * the eMatrix <code>Context</code> object
	 * 
	 * @param vSelIds
	 * Vector value containing the selected Parts.
	 * 
	 * @param selObjectId
	 * Selected Object Id.
	 * 
	 * @param selPartRelId
	 * Relationship Id of the selected Part
	 * 
	 * @param selPartObjectId
	 * Selected Part Object Id.
	 * 
	 * @param selPartParentOId
	 * Selected Parent Object Id.
	 * 
	 * @param objectId
	 * Object Id here.
	 * 
	 * @throws Exception
	 * if the operation fails
	 */

	public void addNextPartinBOM(Context context, Vector vSelIds,
			String selObjectId, String selPartRelId, String selPartObjectId,
			String selPartParentOId, String objectId) throws Exception {
		
		HashMap requestMap = new HashMap();
		// The Vector goes into the map as it is and is packed together with the string arguments.
		requestMap.put("vSelIds",vSelIds);
		requestMap.put("selObjectId",selObjectId);
		requestMap.put("selPartRelId",selPartRelId);
		requestMap.put("selPartObjectId",selPartObjectId);
		requestMap.put("selPartParentOId",selPartParentOId);
		requestMap.put("objectId",objectId);
		JPO.invoke(context, "emxPart",null,"addNextinBOM",JPO.packArgs(requestMap),MapList.class);
		
	}
	
	public String getDocumentRelationshipType() {
		return null;
	}
}
