package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.modeler.constants.BOMMgtConstants;
import com.lanvebex.enovia.bom.modeler.exception.BOMMgtException;
import com.lanvebex.enovia.bom.modeler.impl.BOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMService;
import com.lanvebex.enovia.bom.modeler.kernel.BOMMgtKernel;
import com.lanvebex.enovia.bom.modeler.util.BOMMgtUtil;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IPart;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Floats EBOM connections: it re-points a parent's connection to another revision of the same
 * child after validation and records history through the float parameterization menu. It also
 * renders higher-revision indicators for BOM tables. The label fields are static, so every
 * instance shares them.
 */
public class EBOMFloat extends DomainObject {

	protected String ERROR = "error";
	protected String LAST_CURRENT = "last.current";
	protected String SELECT_LAST_REVISION = DomainConstants.SELECT_LAST;
	protected String SELECT_FIRST_REVISION = "first.revision";
	protected String SELECT_NEXT_REVISION_CURRENT = "next.current";
	protected String SELECT_LAST_REVISION_CURRENT = DomainConstants.SELECT_LAST
			+ "." + DomainConstants.SELECT_CURRENT;
	protected String REVISIONS_CURRENT = "revisions."
			+ DomainConstants.SELECT_CURRENT;
	protected String REVISIONS = "revisions";
	protected String SELECT_FROM_CURRENT = "from."
			+ DomainConstants.SELECT_CURRENT;
	protected String SELECT_TO_REVISIONS = "to." + REVISIONS;
	protected String KEY_LATEST_REV_ID = "latestRevId";
	protected String FLOAT_HISTORY_RELATIONSHIP = "Float History Relationship";
	protected String FLOAT_RELATIONSHIP = "Float Relationship";
	protected String EXCLUDE_HISTORY_ATTRIBUTES = "Exclude History Attributes";
	protected String LEVEL_INFO = "levelInfo";

	// Labels that are used in the EBOM FLoat
	protected static String labelHigherReleasedRevisionExists = "";
	protected static String labelHigherUnReleasedRevisionExists = "";
	protected static String parentLabel = "";
	protected static String releasedParentUpdateError = "";
	protected static String latestReleasedDoesNotExists = "";
	protected static String floatNotAllowedForDevParts = "";
	protected static String FNLabel = "";
	protected static String levelLabel = "";
	protected static String atLabel = "";
	protected static String rootNodeErrorForReplace = "";
	/**
	 * This is the locale the static labels were last loaded for. It is null until the first load,
	 * and getProperty compares it to decide on reloading.
	 */
	protected static Locale locale = null;
	protected static String partExistsatMoreThanOnePlace = "";
	protected static String partAlreadyLatestRevisionError = "";
	protected static String obsoletePartsNotAllowed = "";
	protected static String configuredPartsNotAllowed = "";
	protected static String bomUpdateNotRequired = "";
	protected static String multipleRevisionsNotAllowed = "";

	protected String RESULT = "result";
	protected String SUCCESS = "success";
	public String ERROR_MESSAGE = "errorMessage";
	public String PROPERTY_SUITE = "emxEngineeringCentralStringResource";
	public String REPLACE_WITH_LATEST_REVISION = "replaceWithLatestRevision";
	public String REPLACE_WITH_LATEST_RELEASED = "replaceWithLatestReleased";
	public String REPLACE_WITH_SPECIFIC_REVISION = "replaceWithSpecificRevision";
	public String REPLACE_WITH_SPECIFIC_REVISION_FOR_ALL = "replaceWithSpecificRevisionForAll";
	public String SUBMIT_FROM_REVISION_MANAGEMENT = "submitFromRevisionManagement";
	public String TRUE = "true";
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public EBOMFloat() 
	{

	}

	/**
	 * Constructor.
	 * 
	 * @param objId
	 *            the id of the object
	 */
	public EBOMFloat(String objId) throws Exception {

		super(objId);
	}

	/**
	 * Method used by the UI to get all the information from the EBOM relationships (needed data for floating)
	 * 
	 * @param context
	 *            The ematrix <code>Context</code> object
	 * @param strFloatRelId rel Id to be floated
	 * @return MapList containing all the related rel information
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getRelFloatData(Context context, String strFloatRelId) throws Exception {

		// A null or empty id yields an empty list and therefore an empty result.
		return getRelFloatData(context, UIUtil.isNullOrEmpty(strFloatRelId) ? EMPTY_STRINGLIST
				: new StringList(strFloatRelId));
	}

	/**
	 * Method used by the UI to get all the information from the EBOM relationships (needed data for floating)
	 * 
	 * @param context
	 *            The ematrix <code>Context</code> object
	 * @param StringList strFloatRelIds list of rel Ids to be floated
	 * @return MapList containing all the related rel information
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getRelFloatData(Context context, StringList strFloatRelIds)
			throws Exception {

		return getRelFloatData(context, strFloatRelIds, EMPTY_STRINGLIST,
				false);
	}

	/**
	 * Method used by the UI to get all the information from the EBOM relationships (needed data for floating)
	 * 
	 * @param context
	 *            The ematrix <code>Context</code> object
	 * @param strFloatRelIds -
	 *            StringList of Ids of relationships selected by the user, for which floating is required
	 * @param strRowIds -
	 *            StringList of rowIds which are obtained from the emxTable
	 * @param isRMB -
	 *            boolean which specifies whether method is invoked using RMB or toolbar
	 * @returns MapList of EBOM relationships to be floated with following data:
	 *          <ul>
	 *          <li>id[connection] - EBOM relationship Id</li>
	 *          <li>type[connection] - EBOM relationship type</li>
	 *          <li>attribute[Find Number]</li>
	 *          <li>from.name</li>
	 *          <li>from.current</li>
	 *          <li>from.revision</li>
	 *          <li>from.id</li>
	 *          <li>to.revision</li>
	 *          <li>to.id</li>
	 *          <li>to.name</li>
	 *          <li>to.policy</li>
	 *          <li>to.current</li>
	 *          <li>from.policy</li>
	 *          <li>to.revisions</li>
	 *          <li>to.revisions.current</li>
	 *          <li>to.last</li>
	 *          <li>to.last.current</li>
	 *          </ul>
	 * @throws Exception
	 *             if the operation fails
	 */
	public MapList getRelFloatData(Context context, StringList strFloatRelIds,
			StringList strRowIds, boolean isRMB) throws Exception 
	{
		MapList objList = new MapList();
		// A null or empty id list returns an empty MapList without a query.
		if (strFloatRelIds != null && strFloatRelIds.size() > 0) 
                    {
                        objList = DomainRelationship.getInfo(context, (String[]) strFloatRelIds.toArray(new String[strFloatRelIds.size()]), getSelectables());

                        // Add the level information of each row to its relationship data
                        if (isRMB) {

							// Row ids are matched to relationship data by position. strRowIds must
							// be in the same order as strFloatRelIds and no longer than the
							// result.
							for (int i = 0; i < strRowIds.size(); i++) {
								Map objMap = (Map) objList.get(i);
								objMap.put(LEVEL_INFO, getLevelIdfromRowId((String) strRowIds.get(i)));
							}
						}
                    }
		return objList;
	}

	/**
	 * Replaces the child of a single relationship with its latest revision.
	 * 
	 * @param context
	 * @param strRelId -
	 *            EBOM relationship object id(connection id)
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithLatestRevision(Context context, String strRelId)
	throws Exception {
		return replaceWithLatestRevision(context, new StringList(strRelId));
	}

	/**
	 * Replaces the children of the given relationships with their latest revisions.
	 * 
	 * @param context
	 * @param strRelIds -
	 *            StringList of EBOM relationship object ids(connection ids)
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithLatestRevision(Context context, StringList strRelIds)
	throws Exception {

		return replaceAPIforApps(context, strRelIds, REPLACE_WITH_LATEST_REVISION);
	}

	/*
	 * Replaces the child of a single relationship with its latest released revision.
	 * 
	 * @param context
	 * @param strRelId -
	 *            EBOM relationship object id(connection id)
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithLatestReleased(Context context, String strRelId)
	throws Exception {
		return replaceWithLatestReleased(context, new StringList(strRelId));
	}

	/**
	 * Replaces the children of the given relationships with their latest released revisions.
	 * 
	 * @param context
	 * @param strRelIds -
	 *            StringList of EBOM relationship object ids(connection ids)
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithLatestReleased(Context context, StringList strRelIds)
	throws Exception {

		return replaceAPIforApps(context, strRelIds, REPLACE_WITH_LATEST_RELEASED);
	}

	/**
	 * Replaces the child of a single relationship with the given revision.
	 * 
	 * @param context
	 * @param strRelId -
	 *            EBOM relationship Object Id(Connection Id)
	 * @param strRevId -
	 *            Id of the revision to connect
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithSpecificRevision(Context context, String strRelId,
			String strRevId) throws Exception {

		return replaceWithSpecificRevision(context, new StringList(strRelId),
				new StringList(strRevId));
	}

	/**
	 * Replaces the children of the given relationships with the given revisions.
	 * 
	 * @param context
	 * @param strRelIds -
	 *            StringList of EBOM relationship object ids(connection ids)
	 * @param strRevIds -
	 *            StringList of the revision ids to connect
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	public Map replaceWithSpecificRevision(Context context,
			StringList strRelIds, StringList strRevIds) throws Exception {

		MapList objList = new MapList();
		// strRelIds and strRevIds are parallel. Entry i of strRevIds is the revision that
		// connection i moves to, so it needs at least as many entries.
		for (int i = 0; i < strRelIds.size(); i++) {
			Map objMap = new HashMap();

			// Only the connection id and target id are stored. validateRevisionManagement fetches
			// the rest.
			objMap.put(DomainConstants.SELECT_RELATIONSHIP_ID,
					(String) strRelIds.get(i));
			objMap.put(DomainConstants.SELECT_ID, (String) strRevIds.get(i));

			objList.add(objMap);
		}

		// Specific revisions are validated with the revision management rules.
		return replaceAPIforApps(context, objList, SUBMIT_FROM_REVISION_MANAGEMENT);
	}

	/**
	 * Internal functions for the public APIs called from APPS.
	 * 
	 * @param context
	 * @param strRelIds -
	 *            StringList of EBOM relationship object ids(connection ids)
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */

	private Map replaceAPIforApps(Context context, StringList strRelIds,
			String strMode) throws Exception {
		// Connection data is read fresh from the database before validation.
		return replaceAPIforApps(context, getRelFloatData(context, strRelIds),strMode);
	}

	/**
	 * Internal functions for the public APIs called from APPS.
	 * 
	 * @param context
	 * @param objList -
	 *            MapList of EBOM relationship data
	 * @return HashMap containing success as True and error string
	 * @throws Exception
	 */
	private Map replaceAPIforApps(Context context, MapList objList,
			String strMode) throws Exception {

		// VALIDATIONS
		Map mapValidationData = validateData(context, objList, strMode);

		// Any validation failure returns before the database is touched.
		if (UIUtil.isNotNullAndNotEmpty((String) mapValidationData
				.get(ERROR_MESSAGE))) {
			return mapValidationData;
		}
		// BOM UPDATE SPECIFIC CALLS
		return updateBOM(context, objList);
	}

	/**
	 * The level is the row id's length without commas, minus one. Example: "0,1,2" becomes "012"
	 * and gives "2". A null or empty row id gives "".
	 */
	private String getLevelIdfromRowId(String rowId) {

		return UIUtil.isNotNullAndNotEmpty(rowId) ? String.valueOf(rowId
				.replaceAll(",", "").length() - 1)
				: "";
	}

	/**
	 * This function forms a map containing object Ids, relationship Ids and corresponding rowIds of the selected objects
	 * 
	 * @param strRows -
	 *            array of rows which are obtained from emxTable
	 * @return mapContaining objIds, relIds, rowIds; each corresponding to a StringList
	 */
	public Map getTableRowDataInStringList(String strRows[]) {
		// Initialize variables
		Map mapReturn = new HashMap();
		StringList slObjIds = new StringList();
		StringList slRelIds = new StringList();
		StringList slRowIds = new StringList();
		StringList slLevelIds = new StringList();
		StringList rows;
		String row;

		// Each row is "relId|objectId|…|rowId", and field 2 is not read. A null array returns an
		// empty map with none of the three keys.
		if (strRows != null) {
			for (String s : strRows) {
				row = s;
				rows = FrameworkUtil.split(row, "|");

				slRelIds.addElement((String) rows.get(0));
				slObjIds.addElement((String) rows.get(1));
				slRowIds.addElement((String) rows.get(3));
			}

			mapReturn.put("ObjId", slObjIds);
			mapReturn.put("RelId", slRelIds);
			mapReturn.put("RowId", slRowIds);

			return mapReturn;
		} else {
			return mapReturn;
		}
	}

	/**
	 * This function forms a map for each selected row containing the relationship Id, object Id and rowId
	 * 
	 * @param strRows -
	 *            array of rows which are obtained from emxTable
	 * @return MapList with one map per row holding relationship id, object id and rowId
	 */
	public MapList getTableRowMapList(Context context,String strRows[]) {
		// Initialize variables
		Map mapTemp = new HashMap();
		MapList mapReturn = new MapList();
		StringList slLevelIds = new StringList();
		StringList rows;
		String row;

		int index = 0;
		if (strRows != null) {
                                                for (String s : strRows) {
                                                                row = s;
                                                                rows = FrameworkUtil.split(row, "|");

                                                                Map objMap = new HashMap();
                                                                objMap.put(DomainConstants.SELECT_RELATIONSHIP_ID, (String) rows.get(0));
                                                                objMap.put(DomainConstants.SELECT_ID,(String) rows.get(1));
                                                                objMap.put("rowId", (String) rows.get(3));

                                                                mapReturn.add(objMap);
                                                }
		}

		return mapReturn;

	}

	/**
	 * This function forms a map for each rolled up connection of the selected rows containing the relationship Id, object Id and rowId
	 * 
	 * @param strRows -
	 *            array of rows which are obtained from emxTable
	 * @return MapList with one map per rolled up connection holding relationship id, object id and rowId
	 */
	public MapList getTableRowMapListforRollUpData(Context context,String strRows[]) throws MatrixException {
		// Initialize variables
		Map mapTemp = new HashMap();
		MapList mapReturn = new MapList();
		StringList slLevelIds = new StringList();
		StringList rows;
		String row;

		int index = 0;
		if (strRows != null) {
                                                for (String s : strRows) {
                                                                row = s;
                                                                rows = FrameworkUtil.split(row, "|");
                                                                String relId = (String) rows.get(0);
                                                                String objectId = (String) rows.get(1);
                                                                String rowId = (String) rows.get(3);

                                                                // Each selected connection is replaced by all of its
                                                                // rolled-up connections. They share the row's object
                                                                // id and row id, so one row can give several maps.
                                                                StringList rollupConnectionIdList = BOMMgtUtil.getRollupConnectionIdList(context, relId);
                                                                for(int i=0 ; i < rollupConnectionIdList.size() ;i++) {

                                                                        Map objMap = new HashMap();
                                                                        objMap.put(DomainConstants.SELECT_RELATIONSHIP_ID, (String)rollupConnectionIdList.get(i));
                                                                        objMap.put(DomainConstants.SELECT_ID,objectId);
                                                                        objMap.put("rowId", rowId);

                                                                        mapReturn.add(objMap);
                                                                }
                                                }
		}

		return mapReturn;

	}

	
	private StringList getStringListFromMapList(MapList mapList, String Key)
	{
		// Null values become "", so the result stays aligned by index with the input. A null list
		// gives an empty result.
		int size = mapList == null ? 0 : mapList.size();
		StringList slReturn = new StringList(size);
		Map mapList_item;
		String strItem;

		for (int i = 0; i < size; i++) {
			mapList_item = (Map) mapList.get(i);
			strItem = (String) mapList_item.get(Key);

			slReturn.addElement(UIUtil.isNotNullAndNotEmpty(strItem) ? strItem
					: "");
		}
		return slReturn;
	}

	/**
	 * This function retrieves the EBOM structure under the selected part, if the selected part is a leaf node, then the EBOM below this part may
	 * contain more revisions of next level.
	 * 
	 * @param context
	 * @param strObjectId -
	 *            Object Id along which float data has to be obtained
	 * @return MapList of connections
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public MapList getBOMFloatData(Context context, String strObjectId)
	throws Exception, FrameworkException {
		// The defaults are one level, the from side only, and children already at their latest
		// revision left out.
		return getBOMFloatData(context, strObjectId, (short) 1, true, false,
				true);
	}

	/**
	 * This function retrieves the EBOM structure under the selected part, if the selected part is a leaf node, then the EBOM below this part may
	 * contain more revisions of next level.
	 * 
	 * @param context
	 * @param strObjectId -
	 *            Object Id along which float data has to be obtained
	 * @param expandLevels -
	 *            Level up to which the data has to be obtained
	 * @param getFrom -
	 *            Whether from data is required or not
	 * @param getTo -
	 *            Whether To data is required or not
	 * @param isExpandObject -
	 *            Whether objects already at their latest revision are left out
	 * @return MapList of connections
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public MapList getBOMFloatData(Context context, String strObjectId,
			short expandLevels, boolean getFrom, boolean getTo,
			boolean isExpandObject) throws Exception, FrameworkException {
		return getBOMFloatData(context, strObjectId, TYPE_PART,
				RELATIONSHIP_EBOM, expandLevels, getFrom, getTo,
				isExpandObject);
	}

	/**
	 * This function retrieves the EBOM structure under the selected part, if the selected part is a leaf node, then the EBOM below this part may
	 * contain more revisions of next level.
	 * 
	 * @param context
	 * @param strObjectId -
	 *            Object Id along which float data has to be obtained
	 * @param strType -
	 *            Type of the parent object
	 * @param strRelationshipPattern -
	 *            Connection type
	 * @param expandLevels -
	 *            Level up to which the data has to be obtained
	 * @param getFrom -
	 *            Whether From data is required or not
	 * @param getTo -
	 *            Whether To data is required or not
	 * @param isExpandObject -
	 *            Whether objects already at their latest revision are left out
	 * @return MapList of connections
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public MapList getBOMFloatData(Context context, String strObjectId,
			String strType, String strRelationshipPattern, short expandLevels,
			boolean getFrom, boolean getTo, boolean isExpandObject)
	throws Exception, FrameworkException 
	{
		MapList mlRevisions = new MapList();
		MapList mlFinalList = new MapList();

		try 
		{
			// RELEASE AND NON-RELEASE REVISION
			StringList sbList = new StringList(8);
			sbList.addElement(DomainConstants.SELECT_ID);
			sbList.addElement(DomainConstants.SELECT_REVISION);
			sbList.addElement(SELECT_LAST_REVISION);

			StringList selectables = getSelectables();

			// This re-targets this instance to strObjectId, and the id stays changed after the
			// call.
			setId(strObjectId);
			mlRevisions = getRelatedObjects(context, strRelationshipPattern,
					strType, sbList, selectables, getTo, getFrom, expandLevels,
					null, null, (short) 0, true, true,
					(short) 0, null, null, null, null);

			// EXCLUDES ALL THOSE PARTS CONTAINING REVISIONS SAME AS LATEST REVISION
			String strRevision;
			String strLast;
			if (null != mlRevisions && mlRevisions.size() > 0) 
			{
				for (Iterator iter = mlRevisions.iterator(); iter.hasNext();) 
				{
					Map objectMap = (Map) iter.next();
					strLast = (String) objectMap
							.get(SELECT_LAST_REVISION);
					strRevision = (String) objectMap
							.get(DomainConstants.SELECT_REVISION);
					// With isExpandObject false every row is kept. Otherwise rows whose revision
					// equals their last revision are dropped.
					if (!isExpandObject) 
					{
						mlFinalList.add(objectMap);
					} 
					else if (!strLast.equalsIgnoreCase(strRevision)) 
					{
						mlFinalList.add(objectMap);
					}
				}
			}
		} 
		catch (Exception Ex) 
		{
			// Any failure is rethrown as a FrameworkException with a fixed message; the cause is
			// only printed.
			Ex.printStackTrace();
			throw new FrameworkException("Exception occurred in FloatOnEBOM : getBOMFloatData API");
		}
		return mlFinalList;
	}

	/**
	 * This api is called from the main panel toolbar cell and it frames the data to be shown in the dialog box.
	 * 
	 * @param context
	 * @param mlData -
	 *            MapList containing data(relationship information)
	 * @return JSONString containing all the data of the relationships
	 * @throws Exception
	 */
	public String getJSONData(Context context, MapList mlData)
			throws Exception {

		JSONObject jsMainObj = new JSONObject();
		JSONArray jsTopArray = new JSONArray();
		JSONObject jsObject = null;
		jsMainObj.put("revisionData", jsTopArray);
		if (mlData != null && mlData.size() > 0) {
			Iterator itr = mlData.iterator();
			Map objMap;
			int indexOfRev = 0;
			while (itr.hasNext()) {
				objMap = (Map) itr.next();
				// A multi-valued select comes back as a StringList and a single value as a String.
				// toStringList covers both.
				StringList sblist = toStringList(objMap.get(SELECT_TO_REVISIONS));
				// If the connected revision is not in the list, indexOf gives -1 and every
				// revision is listed. Example: revisions A, B, C, D with B connected give entries
				// for D, then C.
				indexOfRev = sblist.indexOf(objMap.get("to.revision"));
				// One entry for every revision higher than the connected one
				for (int i = sblist.size() - 1; i > indexOfRev; i--) {
					jsObject = new JSONObject();
					jsObject.put("name", (String) objMap.get("to.name"));
					jsObject.put("current",
							(String) objMap.get("to.revisions["
									+ (String) sblist.get(i) + "].current"));
					jsObject.put("id", (String) objMap.get("to.revisions["
							+ (String) sblist.get(i) + "].id"));
					jsObject.put("from.name", (String) objMap.get("from.name"));
					jsObject.put("findNumber", (String) objMap
							.get(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER));
					jsObject.put("connectionId", (String) objMap
							.get("id[connection]"));
					// The RMB levelInfo is used when present, otherwise the table's own level key.
					jsObject
							.put(
									LEVEL_INFO,
									UIUtil
											.isNullOrEmpty((String) objMap
													.get(LEVEL_INFO)) ? (String) objMap
											.get("level")
											: (String) objMap.get(LEVEL_INFO));
					jsTopArray.put(jsObject);
				}

			}

		}

		return jsMainObj.toString();
	}

	/**
	 * This function checks the data type of the object and converts it into StringList
	 * 
	 * @param obj -
	 *            Object to be type casted to StringList
	 * @return StringList of Object items
	 */
	public StringList toStringList(Object obj) {
		if (obj == null) {
			return new StringList();
		}
		StringList sblist = new StringList(1);
		// The map's own StringList is returned, not a new one.
		if (obj instanceof StringList) {
			sblist = (StringList) obj;
		} else {
			sblist.addElement((String) obj);
		}

		return sblist;
	}

	/**
	 * This function forms StringList of all the selectables required for relationship
	 * 
	 * @return StringList of all the selectables required for relationship
	 */
	private StringList getSelectables() {
		StringList selectables = new StringList(20);
		selectables
				.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
		selectables.addElement("type[connection]");
		selectables
				.addElement(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
		selectables
				.addElement(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
		selectables.addElement(DomainConstants.SELECT_FROM_NAME);
		selectables.addElement(SELECT_FROM_CURRENT);
		selectables.addElement(DomainConstants.SELECT_FROM_REVISION);
		selectables.addElement(DomainConstants.SELECT_FROM_ID);
		selectables.addElement(DomainConstants.SELECT_TO_REVISION);
		selectables
				.addElement("type[connection]");
		selectables.addElement(DomainConstants.SELECT_TO_ID);
		selectables.addElement(DomainConstants.SELECT_TO_NAME);
		selectables.addElement("to.current");
		selectables.addElement("from.policy");
		selectables.addElement("to.policy");
		selectables.addElement(SELECT_TO_REVISIONS);
		selectables.addElement("to.revisions.current");
		selectables.addElement("to.revisions.id");
		selectables
				.addElement("to.last");
		selectables.addElement("to.last.id");
		selectables
				.addElement("to.last.current");
		// These next selects produce the per-revision keys, such as to.revisions[B].next.current,
		// that the latest released walk reads.
		selectables.addElement("to.revisions.next.revision");
		selectables.addElement("to.revisions.next.id");
		selectables.addElement("to.revisions.next.current");

		return selectables;
	}

	/**
	 * This JPO call the validation before actual float and returns the error if any validation fails.
	 * 
	 * @param context
	 * @param strRows -
	 *            String array of rows which are obtained from emxTable HTML
	 * @return Map with the following keys and values:
	 *         <ul>
	 *         <li>result -> success or error</li>
	 *         <li>errorMessage -> any message</li>
	 *         </ul>
	 * @throws Exception
	 */
	public Map validateRMBData(Context context, String[] strRows)
			throws Exception {
		// Initialize variables
		StringList slRows;
		Map mapReturn = null;
		loadProperties(context);

		if (strRows != null) {

			int i = 0;
			for (int n = strRows.length; i < n; i++) {
				// The leading space keeps a first token present even when the row starts with the
				// separator, so fields 1 and 3 stay in place.
				slRows = FrameworkUtil.split((new StringBuilder()).append(" ")
						.append(strRows[i]).toString(), "|");
				String strRawFN = (String) slRows.get(3);
				String strObjectId = (String) slRows.get(1);
				// Row id "0" is the root row, which has no parent connection to replace.
				if ("0".equals(strRawFN)) {
					return getValidationMap(ERROR,
							getProperty(context, rootNodeErrorForReplace));
				}

				// CONFIGURED PART IS TAKEN CARE HERE!
				mapReturn = doConfiguredPartValidation(context, strObjectId);
				if (mapReturn.containsValue(ERROR)) {
					return mapReturn;
				}

				// LATEST REVISION VALIDATION IS DONE HERE
				mapReturn = doLatestRevisionValidation(context, strObjectId);
				if (mapReturn.containsValue(ERROR)) {
					return mapReturn;
				}
			}

		}

		return getValidationMap(SUCCESS, "");
	}

	/**
	 * This function checks if the part is configured or not, and returns an error if it is
	 * 
	 * @param context
	 * @param strObjectId -
	 *            Id of the object for which this check is done
	 * @return map containing success or an error string with message
	 * @throws Exception
	 */
	private Map doConfiguredPartValidation(Context context, String strObjectId)
			throws Exception 
	{
		StringList slSelectables = new StringList(2);
		slSelectables.addElement(DomainConstants.SELECT_NAME);
		slSelectables.addElement(DomainConstants.SELECT_REVISION);
		slSelectables.addElement(DomainConstants.SELECT_POLICY);

		
		Map mpselectedPart = newInstance(context, strObjectId).getInfo(context, slSelectables);
		
		// Get the schema name of the configured part policy.
		String strConfiguredPartsPolicy = PropertyUtil.getSchemaProperty(
				context, "policy_ConfiguredPart");

		if (strConfiguredPartsPolicy.equalsIgnoreCase((String) mpselectedPart
				.get(DomainConstants.SELECT_POLICY))) 
		{
			return getValidationMap(ERROR, getProperty(context,
					configuredPartsNotAllowed)
					+ " "
					+ (String) mpselectedPart.get(DomainConstants.SELECT_NAME)
					+ " "
					+ (String) mpselectedPart
							.get(DomainConstants.SELECT_REVISION));
		}
		return getValidationMap(SUCCESS, "");
	}

	/**
	 * This method returns an error if the object is already its latest revision
	 * 
	 * @param context
	 * @param strObjectId -
	 *            Id of the object for which the check is done
	 * @return map containing success or an error string with message
	 * @throws Exception
	 */
	public Map doLatestRevisionValidation(Context context, String strObjectId)
			throws Exception {
		Map map = null;
		DomainObject doPart = null;
		loadProperties(context);
		if (UIUtil.isNullOrEmpty(strObjectId)) {
			return getValidationMap(ERROR, "object Id is empty or null");

		}
		// isLatestRevisionExists is TRUE when a higher revision exists. FALSE here means the
		// object is already its latest revision.
		if (isLatestRevisionExists(context, strObjectId).equals(Boolean.FALSE)) {

			StringList slSelectables = new StringList(2);
			slSelectables.addElement(DomainConstants.SELECT_NAME);
			slSelectables.addElement(DomainConstants.SELECT_REVISION);
			doPart = newInstance(context, strObjectId);
			map = doPart.getInfo(context, slSelectables);

			return getValidationMap(ERROR,
					(String) map.get(DomainConstants.SELECT_NAME) + " "
							+ (String) map.get(DomainConstants.SELECT_REVISION)
							+ " "
							+ getProperty(context,
									partAlreadyLatestRevisionError));
		}
		return getValidationMap(SUCCESS, "");
	}

	/**
	 * The function validates each object selected against to-be-floated... mainly it checks for duplicate floats and inavlid floats.
	 * 
	 * @param context
	 * @param objList -
	 *            MapList containing data required for validation like relationship Id, object Id etc. This data is obtained from getFloatData
	 *            method.
	 * @return Map showing whether validation was success/error with corresponding strings
	 * @throws Exception
	 */
	public Map validateData(Context context, MapList objList, String strMode)
			throws Exception {
		loadProperties(context);
		// Nothing to float is reported as an error, not as a successful no-op.
		if (objList == null || objList.isEmpty()) {
			return getValidationMap(ERROR,
					getProperty(context, bomUpdateNotRequired));
		}
		// The find-number check runs for every mode. Its map is non-empty only on error and
		// carries only errorMessage, with no result key.
		Map mapReplace = isReplaceAllowed(context, objList);
		if (mapReplace.size() > 0) {
			return mapReplace;
		}

		if (REPLACE_WITH_LATEST_REVISION.equalsIgnoreCase(strMode)) {
			return validateReplaceWithLatestRevision(context, objList);
		}
		if (REPLACE_WITH_LATEST_RELEASED.equalsIgnoreCase(strMode)) {
			return validateReplaceWithLatestReleased(context, objList);
		}
		if (SUBMIT_FROM_REVISION_MANAGEMENT.equalsIgnoreCase(strMode)) {
			return validateRevisionManagement(context, objList);
		}

		// An unrecognised mode passes validation without marking any row.
		return getValidationMap(SUCCESS, "");
	}

	/*
	 * This method returns an error when a find number of a parent is used by more connections than are being replaced.
	 * 
	 */

	private Map isReplaceAllowed(Context context, MapList objList)
			throws MatrixException {
		Map objMap = null;
		Iterator itr = objList.iterator();
		Map mapReplace = new HashMap();
		Map mapParentFNChildInfo = new HashMap();
		while (itr.hasNext()) {
			objMap = (Map) itr.next();
			String strRelId = BOMMgtUtil.getStringValue(objMap,"id[connection]");
			Map mapPosition = BOMMgtKernel.getParentAndChildId(context, strRelId);
			String sparentId = (String) mapPosition.get("ParentId");
			String schildId = (String) mapPosition.get("ChildId");
			
			String strRawFN = BOMMgtKernel.printConnection(context, strRelId, BOMMgtConstants.SELECT_ATTRIBUTE_FIND_NUMBER);
			// The key is findNumber|childId|parentId. Each parent connection at a find number has
			// to be accounted for by one selected row with the same key.
			String strPos = strRawFN + "|" + schildId + "|" + sparentId;
			if (mapParentFNChildInfo.get(strPos) == null) {
				// This lists the parent's EBOM connections one level down whose Find Number equals
				// this one. Any child type is included and the list is capped at 1000.
				MapList positionDuplicates = DomainObject.newInstance(context, sparentId).getRelatedObjects(context,
																
						BOMMgtConstants.RELATIONSHIP_EBOM,  
						"*", 
						null, 
						null, 
						false,
						true, 
						(short) 1, 
						null,
						"attribute["
								+ BOMMgtConstants.ATTRIBUTE_FIND_NUMBER + "]=='"
								+ strRawFN + "'", 
						(short)0,
						true,
						false, 
						(short) 1000, 
						null,
						null, 
						null, 
						null, 
						null,
						(short) 1);
				
				// Below condition is only true when more than one connection of the parent uses this find number
				if (positionDuplicates.size() > 1) {
					// This stores how many other connections share the find number. Example: three
					// connections of the same child at F/N 10 under one parent store 2.
					mapParentFNChildInfo.put(strPos, (positionDuplicates.size() - 1) );
				}
			}

			else {
				// Each further selected row with the same key uses up one. Selecting all three
				// gives 2, then 1, then 0, and the key is removed. Selecting only two leaves 1,
				// which fails.
				int count = ((Integer) mapParentFNChildInfo.get(strPos)).intValue() - 1;
				if (count == 0) {
					mapParentFNChildInfo.remove(strPos);
				} else {
					mapParentFNChildInfo.put(strPos, count);
				}
			}
		}
		// A remaining key means some connection at that find number would stay on the old
		// revision. Only the first remaining key is reported.
		if (mapParentFNChildInfo.size() > 0) {
			String strErrorMessage = BOMMgtUtil.getDisplayPropertyValue(context,
				"FloatOnEBOMManagement.ReplaceByLatest.PartExistsMoreThanOnePlaceErrorWithSameFN", PROPERTY_SUITE);
			StringList tmp = FrameworkUtil.split(((String) mapParentFNChildInfo.keySet().iterator().next()),"|");
			String strFN = (String) tmp.get(0);
			String schildId = (String) tmp.get(1);
			String sparentId = (String) tmp.get(2);
			IPart mpParentPart = IPartService.getInfo(context, sparentId);
			IPart mpChildPart = IPartService.getInfo(context, schildId);

			// The message takes $1 to $5 as child name, child revision, parent name, parent
			// revision and find number.
			strErrorMessage = strErrorMessage.replace("$1", mpChildPart.getName());
			strErrorMessage = strErrorMessage.replace("$2", mpChildPart.getRevision());
			strErrorMessage = strErrorMessage.replace("$3", mpParentPart.getName());
			strErrorMessage = strErrorMessage.replace("$4", mpParentPart.getRevision());
			strErrorMessage = strErrorMessage.replace("$5", strFN);

			mapReplace.put(ERROR_MESSAGE, strErrorMessage);
		}

		return mapReplace;
	}

	/*
	 * This method validates replacing each child with the revision chosen for it.
	 * 
	 */
	private Map validateRevisionManagement(Context context, MapList objList) throws Exception {
		Map objMap = null;
		Map mapExistingRelAttrs = null;

		StringList slSelectables = new StringList(2);
		slSelectables.addElement(DomainConstants.SELECT_REVISION);
		slSelectables.addElement(DomainConstants.SELECT_CURRENT);
		slSelectables.addElement(DomainConstants.SELECT_ID);

		Iterator itr = objList.iterator();

		while (itr.hasNext()) 
		{

			objMap = (Map) itr.next();
			String strToRevision = (String) objMap.get("to.revision");

			Map mapNewRevision = newInstance(context, (String) objMap.get(DomainConstants.SELECT_ID)).getInfo(context, slSelectables);

			// The connection data is read again here rather than taken from the caller.
			mapExistingRelAttrs = (Map) DomainRelationship.getInfo(context,
					new String[] { (String) objMap.get(DomainConstants.SELECT_RELATIONSHIP_ID) }, getSelectables()).get(0);

			// After the merge, the plain id, revision and current keys describe the target
			// revision, beside the connection's to. and from. keys.
			objMap.putAll(mapExistingRelAttrs);
			objMap.putAll(mapNewRevision);

			String strToPresentRevision = (String) mapExistingRelAttrs.get(DomainConstants.SELECT_TO_REVISION);

			String strNewRevision = (String) mapNewRevision.get(DomainConstants.SELECT_REVISION);
			String strCurrent = (String) mapNewRevision.get(DomainConstants.SELECT_CURRENT);

			String strFromCurrent = (String) mapExistingRelAttrs.get(SELECT_FROM_CURRENT);
			// A connection already at the chosen revision is left unmarked.
			if (strToPresentRevision.equalsIgnoreCase(strNewRevision)) {
				continue;
			}
			// A released or complete parent may not take a child that is not released, complete or
			// obsolete.
			if (isParentReleasedAndChildUnreleased(
					(String) mapExistingRelAttrs.get(SELECT_FROM_CURRENT),
					strCurrent)) {
				return getValidationMap(
						ERROR,
						substituteMacros(
								getProperty(context, releasedParentUpdateError),
								(String) mapExistingRelAttrs
										.get(DomainConstants.SELECT_FROM_NAME),
								(String) mapExistingRelAttrs
										.get(DomainConstants.SELECT_FROM_REVISION),
								(String) mapExistingRelAttrs
										.get(DomainConstants.SELECT_TO_NAME),
								strNewRevision));
			} else if (isParentOrChildObsolete(strFromCurrent, strCurrent)) {
				String strObsoletePartName = "";
				String strObsoletePartRevision = "";
				if (STATE_PART_OBSOLETE.equalsIgnoreCase(strFromCurrent)) {
					strObsoletePartName = (String) mapExistingRelAttrs
							.get(DomainConstants.SELECT_FROM_NAME);

					strObsoletePartRevision = (String) mapExistingRelAttrs
							.get(DomainConstants.SELECT_FROM_REVISION);
				} else {
					strObsoletePartName = (String) mapExistingRelAttrs
							.get(DomainConstants.SELECT_TO_NAME);
					strObsoletePartRevision = strNewRevision;
				}
				return getValidationMap(ERROR, strObsoletePartName + " "
						+ strObsoletePartRevision + " "
						+ getProperty(context, obsoletePartsNotAllowed));
			}

			// This marks the row with parent, current child and target id for updateBOM.
			prepareDataForUpdate(objMap, true,
					(String) mapExistingRelAttrs.get(DomainConstants.SELECT_FROM_ID),
					(String) mapExistingRelAttrs.get(DomainConstants.SELECT_TO_ID),
					(String) mapNewRevision.get(DomainConstants.SELECT_ID),
					strCurrent);
		}

		return validateSameRevData(context, objList);
	}

	private String substituteMacros(String strMessage, String strParentName,
			String strParentRevision, String strChildName, String strChildRevision) {
		if (UIUtil.isNullOrEmpty(strMessage)) {
			return "";
		}
		if (strMessage.indexOf("PARENTNAME") > -1) {
			strMessage = strMessage.replaceAll("PARENTNAME", strParentName);
		}
		if (strMessage.indexOf("PARENTREVISION") > -1) {
			strMessage = strMessage.replaceAll("PARENTREVISION", strParentRevision);
		}
		if (strMessage.indexOf("CHILDNAME") > -1) {
			strMessage = strMessage.replaceAll("CHILDNAME", strChildName);
		}
		if (strMessage.indexOf("CHILDREVISION") > -1) {
			strMessage = strMessage.replaceAll("CHILDREVISION", strChildRevision);
		}
		return strMessage;
	}

	/*
	 * This method validates replacing each child with its latest released revision.
	 * 
	 */
	private Map validateReplaceWithLatestReleased(Context context, MapList objList) throws Exception {
		
		Map objMap = null;
		Iterator itr = objList.iterator();

		while (itr.hasNext()) {
			objMap = (Map) itr.next();

			// An obsolete parent stops validation for the whole list.
			if (STATE_PART_OBSOLETE.equalsIgnoreCase((String) objMap
					.get(SELECT_FROM_CURRENT))) {
				return getValidationMap(ERROR, (String) objMap
						.get(DomainConstants.SELECT_FROM_NAME)
						+ " "
						+ (String) objMap.get(DomainConstants.SELECT_FROM_REVISION)
						+ " " + getProperty(context, obsoletePartsNotAllowed));
			}

			StringList sblist = toStringList(objMap.get(SELECT_TO_REVISIONS));
			int indexOfRev = sblist.indexOf(objMap.get(DomainConstants.SELECT_TO_REVISION));
	
			String strCurrent;
			// This walks down from the highest revision to just above the connected one. The key
			// revision[i-1].next is revision i itself. Example: revisions A, B, C, D with B
			// connected check D (via C.next), then C (via B.next).
			for (int i = sblist.size() - 1; i > indexOfRev; i--) {
				strCurrent = (String) objMap.get((new StringBuilder()).append("to.revisions[").append((String) sblist.get(i - 1))
								.append("].next.current").toString());
				
				// The first Release or Complete state found from the top is taken; lower revisions
				// are not looked at.
				if (STATE_PART_RELEASE.equalsIgnoreCase(strCurrent) || STATE_DEVELOPMENT_PART_COMPLETE.equalsIgnoreCase(strCurrent)) 
				{
					String strNextId = (String) objMap.get((new StringBuilder()).append("to.revisions[").append((String) sblist.get(i - 1)).append("].next.id").toString());
					String strParentId = (String) objMap.get("from.id");
					String strChildId = (String) objMap.get(DomainConstants.SELECT_TO_ID);
					
					prepareDataForUpdate(objMap, true, strParentId, strChildId, strNextId, strCurrent);
					break;

				}
			}

			// No released or complete revision exists above the connected one. The error names the
			// child and its connected revision, and the parent macros stay blank.
			if (!objMap.containsKey(KEY_LATEST_REV_ID)) {
				return getValidationMap(
						ERROR,
						substituteMacros(
								getProperty(context, latestReleasedDoesNotExists),
								"",
								"",
								(String) objMap.get(DomainConstants.SELECT_TO_NAME),
								(String) objMap.get(DomainConstants.SELECT_TO_REVISION)));
			}
		}

		return validateSameRevData(context, objList);
	}

	/*
	 * This method validates replacing each child with its latest revision.
	 * 
	 */
	private Map validateReplaceWithLatestRevision(Context context, MapList objList) throws Exception {
		
		Map objMap = null;
		Iterator itr = objList.iterator();

		while (itr.hasNext()) {
			objMap = (Map) itr.next();

			String strToRevision = (String) objMap.get("to.revision");

			String strLatestRevision = (String) objMap.get("to.last");

			String strLatestRevisionCurrent = (String) objMap
					.get("to.last.current");
			String strFromCurrent = (String) objMap.get(SELECT_FROM_CURRENT);

			// If the connected revision is already the last one, this is an error.
			if (strToRevision.equalsIgnoreCase(strLatestRevision)) {
				return getValidationMap(ERROR,
						(String) objMap.get(DomainConstants.SELECT_TO_NAME)
								+ " "
								+ (String) objMap
										.get(DomainConstants.SELECT_TO_REVISION)
								+ " "
								+ getProperty(context,
										partAlreadyLatestRevisionError));
			}

			// The state checked is that of the last revision, not of the connected one.
			if (isParentReleasedAndChildUnreleased(strFromCurrent,
					strLatestRevisionCurrent)) {
				return getValidationMap(
						ERROR,
						substituteMacros(
								getProperty(context, releasedParentUpdateError),
								(String) objMap
										.get(DomainConstants.SELECT_FROM_NAME),
								(String) objMap
										.get(DomainConstants.SELECT_FROM_REVISION),
								(String) objMap
										.get(DomainConstants.SELECT_TO_NAME),
								strLatestRevision));
			} else if (isParentOrChildObsolete(strFromCurrent,
					strLatestRevisionCurrent)) {
				String strObsoletePartName = "";
				String strObsoletePartRevision = "";
				if (STATE_PART_OBSOLETE.equalsIgnoreCase(strFromCurrent)) {
					strObsoletePartName = (String) objMap
							.get(DomainConstants.SELECT_FROM_NAME);

					strObsoletePartRevision = (String) objMap
							.get(DomainConstants.SELECT_FROM_REVISION);
				} else {
					strObsoletePartName = (String) objMap
							.get(DomainConstants.SELECT_TO_NAME);
					strObsoletePartRevision = strLatestRevision;
				}
				return getValidationMap(ERROR, strObsoletePartName + " "
						+ strObsoletePartRevision + " "
						+ getProperty(context, obsoletePartsNotAllowed));
			} else {
				// Once both checks pass, the target is the last revision whatever its state.
				prepareDataForUpdate(objMap, true, (String) objMap
						.get(DomainConstants.SELECT_FROM_ID),
						(String) objMap.get(DomainConstants.SELECT_TO_ID),
						(String) objMap.get("to.last.id"),
						strLatestRevisionCurrent);
			}
		}

		return validateSameRevData(context, objList);
	}

	/*
	 * This method walks each distinct parent and child pair of the float data; it always reports success.
	 * 
	 */
	private Map validateSameRevData(Context context, MapList objList) throws Exception 
{
		Map objMap = null;
		Map mapParentChild = new HashMap();
		String strParentID = null;
		String strChildID = null;
		Iterator itr = objList.iterator();

		while (itr.hasNext()) {
			// This builds from[EBOM|to.id==<child>].id, which lists the parent's EBOM connections
			// to this child.
			String strParentRel = (new StringBuilder()).append("from[")
					.append(DomainConstants.RELATIONSHIP_EBOM)
					.append("|to.id==").toString();
			objMap = (Map) itr.next();
			strParentID = (String) objMap.get("parentId");
			strChildID = (String) objMap.get("childId");
			// Each parent and child pair is handled once, keyed as parentId|childId from
			// prepareDataForUpdate.
			if (mapParentChild.containsKey((new StringBuilder())
					.append(strParentID).append("|").append(strChildID)
					.toString())) {
				continue;
			}
			String strSelect = (new StringBuilder()).append(strParentRel)
					.append(strChildID).append("].id").toString();
			String strMQL = MqlUtil.mqlCommand(context,
					"print bus $1 select $2 dump", new String[] { strParentID,
					strSelect });
			StringList sbMQLOutputList = FrameworkUtil.splitString(strMQL, ",");

			StringList slSameRevisions = getSelectedRevisionsOfParentAndChild(
					context, objList, strParentID, strChildID);

			int size = slSameRevisions.size();
			HashSet tmp = new HashSet(slSameRevisions);

			mapParentChild.put((new StringBuilder())
					.append(objMap.get("parentId")).append("|")
					.append(objMap.get("childId")).toString(), true);
		}

		return getValidationMap(SUCCESS, "");
	}

	/*
	 * This method returns the latest revision ids selected for the same parent and child.
	 * 
	 */
	private StringList getSelectedRevisionsOfParentAndChild(Context context,
			MapList objList, String strParentID, String strChildid) 
	{
		StringList sbList = new StringList();
		Map objMap = null;
		String strTempParentId;
		String strTempChildId;
		if (objList != null && objList.size() > 0) 
		{
			Iterator itr = objList.iterator();
			while (itr.hasNext()) 
			{
				objMap = (Map) itr.next();
				strTempParentId = (String) objMap.get("parentId");
				strTempChildId = (String) objMap.get("childId");
				// Rows without parentId or childId never match.
				if (strParentID.equalsIgnoreCase(strTempParentId)
						&& strChildid.equalsIgnoreCase(strTempChildId)) 
				{
					sbList.addElement((String) objMap.get(KEY_LATEST_REV_ID));
				}
			}
		}

		return sbList;
	}

	/*
	 * True when the parent is released and the child is neither released nor obsolete.
	 */
	private boolean isParentReleasedAndChildUnreleased(
			String strParentCurrent, String strChildCurrent) {
		// A parent counts as released in Release or Complete. A null or unknown child state counts
		// as unreleased.
		return (STATE_PART_RELEASE.equalsIgnoreCase(strParentCurrent) || STATE_DEVELOPMENT_PART_COMPLETE
				.equalsIgnoreCase(strParentCurrent))
				&& (!STATE_DEVELOPMENT_PART_COMPLETE
						.equalsIgnoreCase(strChildCurrent))
				&& (!STATE_PART_RELEASE.equalsIgnoreCase(strChildCurrent))
				&& (!STATE_PART_OBSOLETE.equalsIgnoreCase(strChildCurrent));
	}

	/*
	 * True when either the parent or the child is obsolete.
	 */
	private boolean isParentOrChildObsolete(String strParentCurrent,
			String strChildCurrent) {
		return STATE_PART_OBSOLETE.equalsIgnoreCase(strParentCurrent)
				|| STATE_PART_OBSOLETE.equalsIgnoreCase(strChildCurrent);
	}

	private Map getValidationMap(String strResult, String strMessage) {
		Map map = new HashMap();

		map.put(RESULT, strResult);
		map.put(ERROR_MESSAGE, strMessage);

		return map;
	}

	/*
	 * Method used for marking the data for update...individual object is marked for update if some conditions are met.
	 */
	private void prepareDataForUpdate(Map objMap, boolean isFloatRequired,
			String strParentId, String strChildId, String strLatestRevisionId,
			String strLatestRevisionmaturity) {
		// updateBOM and validateSameRevData read these keys. A row that never passed through here
		// has no bomFloatRequired.
		objMap.put("bomFloatRequired", Boolean.valueOf(isFloatRequired));
		objMap.put(KEY_LATEST_REV_ID, strLatestRevisionId);
		objMap.put("latestRevMaturity", strLatestRevisionmaturity);
		objMap.put("parentId", strParentId);
		objMap.put("childId", strChildId);

	}

	/**
	 * Function which updates the database, this also handles the delegated DB call...which updates only with super-user context.
	 * 
	 * @param context
	 * @param objList -
	 *            MapList containing data required for revision management
	 * @return validation map; on success FLOATED_DATA maps each relationship id to the connected revision id
	 * @throws Exception
	 */
	public Map updateBOM(Context context, MapList objList) throws Exception {
		Map mapResult = null;
		Map mapErrors = null;
		boolean isTxStarted = false;
		Map mapFloatedObjects = new HashMap();
		try {
			// A transaction is opened only when none is active, and finally commits only that one.
			// Inside a caller's transaction the caller decides.
			if (!ContextUtil.isTransactionActive(context)) {
				ContextUtil.startTransaction(context, true);
				isTxStarted = true;
			}

			Map objMap = null;

			String strLatestRevison;

			String strRelId;

			Map mapAttrs;

			DomainRelationship drel;

			String strChildId;
			if (objList != null) {
				Map mapHistoryData = null;
				SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
				Calendar cal = Calendar.getInstance();
				// Field 13 is Calendar.SECOND, so the end date is one second before now and the
				// start date is now. The history connection therefore ends just before the floated
				// connection starts.
				cal.add(13, -1);
				String strEndDate = formatter.format(cal.getTime());
				String strActualStartDate = formatter.format(new Date());

				mapHistoryData = null;
				MapList mlHistoryData = new MapList();
				String strParentPolicy;
				String strParentId;
				int i = 0;
				for (Iterator iter = objList.iterator(); iter.hasNext();) {
					objMap = (Map) iter.next();
					// Every row must have been through prepareDataForUpdate first. Rows marked
					// false are skipped.
					if (!((Boolean) objMap.get("bomFloatRequired")).booleanValue()) {
						continue;
					}
					strChildId = (String) objMap
							.get(DomainConstants.SELECT_TO_ID);
					strLatestRevison = (String) objMap
							.get(KEY_LATEST_REV_ID);
					strParentId = (String) objMap
							.get(DomainConstants.SELECT_FROM_ID);
					strParentPolicy = (String) objMap
									.get("from.policy");

					strRelId = (String) objMap
									.get(DomainConstants.SELECT_RELATIONSHIP_ID);

					// Attribute values are captured before anything changes, so history gets the
					// connection's values as they were, with only the end date replaced.
					mapAttrs = new DomainRelationship(strRelId).getAttributeMap(context, true);

					// The attributes kept for the history connection get the end effectivity date

					if (null != mapAttrs && mapAttrs.size() > 0) {
						// Only this copy for history gets the end date. The live connection gets a
						// new start date below.
						mapAttrs.put(ATTRIBUTE_END_EFFECTIVITY_DATE,
								strEndDate);
					}

					mapHistoryData = new HashMap();
					mapHistoryData.put("parentId", strParentId);
					mapHistoryData.put("childId", strChildId);
					mapHistoryData.put("parentPolicy", strParentPolicy);
					mapHistoryData.put(KEY_LATEST_REV_ID,
							strLatestRevison);
					mapHistoryData.put(
							DomainConstants.SELECT_RELATIONSHIP_ID,
							strRelId);
					mapHistoryData
							.put(
									"type[connection]",
									(String) objMap
											.get("type[connection]"));
					mapHistoryData.put("historyRelAttrValues", mapAttrs);

					mlHistoryData.add(mapHistoryData);
							
										
					// Moving the to end and setting the start date run under the pushed context.
					// It is popped right after, before the collaboration calls.
					ContextUtil.pushContext(context);
					try {
					DomainRelationship.setToObject(context, strRelId,newInstance(context, strLatestRevison));
					
					// The start date is set only when the connection had attributes.
					if (null != mapAttrs && mapAttrs.size() > 0) {
						DomainRelationship.setAttributeValue(
												context,
												strRelId,
												DomainConstants.ATTRIBUTE_START_EFFECTIVITY_DATE,strActualStartDate);
					}
					
					// This maps the relationship id to the new child revision id and is returned
					// as FLOATED_DATA.
					mapFloatedObjects.put(strRelId, strLatestRevison);
					} finally {
					ContextUtil.popContext(context);
					}
					// The connection is then marked for design collaboration and replaced through
					// the collaboration service under the caller's own context.
					IBOMService bomService = IBOMService.getService(context, strRelId, true);
					bomService.setCollaboratToDesign(true);

					IBOMCollaborationService collaborateSrv = new BOMCollaborationService();
					Map replaceData = new HashMap();
					replaceData.put(strRelId, strRelId);
					collaborateSrv.replace(context, replaceData);
				}

				// History and custom programs run once, after all connections are moved, inside
				// the same transaction.
				if (mlHistoryData.size() > 0) {

					ContextUtil.pushContext(context);
					invokeAppsLogic(context,mlHistoryData);
					ContextUtil.popContext(context);
				}

			}

		} catch (Exception Ex) {
			// This is cleared so finally does not commit. The abort applies whether or not this
			// method opened the transaction, and moves already made in the loop go with it.
			isTxStarted = false;
			System.out
					.println("Exception occurred in FloatOnEBOM : updateBOM API");
			ContextUtil.abortTransaction(context);
			// Failures come back as an error map carrying the exception message and are not
			// thrown.
			return getValidationMap(ERROR, Ex.getMessage());
		} 
		finally 
		{
			if (isTxStarted) 
			{
				ContextUtil.commitTransaction(context);
			}
		}

		mapErrors = getValidationMap(SUCCESS, "");
		mapErrors.put("FLOATED_DATA", mapFloatedObjects);

		return mapErrors;
	}

	/**
	 * This method invokes the logic configured in the float parameterization menu; it can create the history relationship or run any
	 * customized code which will extend beyond basic logic of FLoat on EBOM
	 * 
	 * @param context
	 * @param mlHistoryData
	 * @throws Exception
	 */
	public void invokeAppsLogic(Context context,MapList mlHistoryData) throws Exception 
	{
		if (mlHistoryData != null) 
		{

			// Only direct children of type command are used. Each command's settings drive one
			// pass over all history entries.
			Map maIndentedTree = UIMenu.getMenu(context,"ENCEBOMFloatParameterizationMenu");
			MapList mlMenuList = (MapList) maIndentedTree.get("children");

			Iterator itMenus = mlMenuList.iterator();
			HashMap hmMenu = null;
			HashMap hmHistoryData = null;
			HashMap hmSettings = null;

			String strType = "";
			String floatHistoryReltionship = "";
			String floatRelationship = "";
			String excludeAttributes = "";
			String prog = "";
			String func = "";
			
			String strParentPolicy	= "";
			String strRelsymName = "";

			String strConfiguredPartsPolicy = PropertyUtil.getSchemaProperty(context,"policy_ConfiguredPart");
			while (itMenus.hasNext()) {
				hmMenu = (HashMap) itMenus.next();
				strType = (String) hmMenu.get("type");
				if ("command".equalsIgnoreCase(strType)) {
					hmMenu = UIMenu.getCommand(context,
							(String) hmMenu.get("name"));

					hmSettings = (HashMap) hmMenu.get("settings");
					floatHistoryReltionship = (String) hmSettings
							.get(FLOAT_HISTORY_RELATIONSHIP);
					floatRelationship = (String) hmSettings
							.get(FLOAT_RELATIONSHIP);
					excludeAttributes = (String) hmSettings
							.get(EXCLUDE_HISTORY_ATTRIBUTES);

					// User can customise this menu and can invoke prog and func of his own
					prog = (String) hmSettings.get("program");
					func = (String) hmSettings.get("function");

					Iterator itr = mlHistoryData.iterator();
					while (itr.hasNext()) {
						hmHistoryData = (HashMap) itr.next();

						strRelsymName = (String) hmHistoryData.get("type[connection]");

						strParentPolicy = (String) hmHistoryData.get("parentPolicy");
						if (strConfiguredPartsPolicy
							.equalsIgnoreCase(strParentPolicy)){
							continue;
						}
						
						// Create the history for the FLOAT only if it is FLOAT and user has provided the settings
						if (UIUtil.isNotNullAndNotEmpty(floatHistoryReltionship)
								&& strRelsymName
										.equalsIgnoreCase(PropertyUtil
												.getSchemaProperty(context,
														floatRelationship))) {

							// History entries hold one attribute map object across all commands.
							// Exclusions made for one command therefore carry into later commands
							// and into the program call.
							createBOMHistory(context,
									(String) hmHistoryData.get("parentId"),
									(String) hmHistoryData.get("childId"),
									(Map) hmHistoryData
											.get("historyRelAttrValues"),
									floatHistoryReltionship,
									excludeAttributes);
						}
						
						// Call the fuction only when the settings are provided.
						if (UIUtil.isNotNullAndNotEmpty(func)
								&& UIUtil.isNotNullAndNotEmpty(prog)) {
							// The function gets each history entry packed as its argument, once
							// for every command that names both program and function.
							JPO.invoke(context, prog, null, func, JPO
									.packArgs(hmHistoryData), null);
						}

					}
				}
			}

		}
	}

	/**
	 * This call the BOM creation and creates the BOM with all attributes...excludes attributes which are listed in the Exclude history attributes
	 * in menu command settings.
	 * 
	 * @param context
	 * @param strParentId
	 * @param strChildId
	 * @param mapAttrValues
	 * @param strHistoryRelSymName
	 * @param excludeAttr
	 * @throws Exception
	 */
	public void createBOMHistory(Context context, String strParentId,
			String strChildId, Map mapAttrValues, String strHistoryRelSymName,
			String excludeAttr) throws Exception 
	{
		// Names containing relationship_ are symbolic and resolved through the schema. Others are
		// used as given.
		String historyRelName = strHistoryRelSymName.indexOf("relationship_") > -1 ? PropertyUtil
																										.getSchemaProperty(context,strHistoryRelSymName): strHistoryRelSymName;

		DomainRelationship historyRel = DomainRelationship.connect(context,
				new DomainObject(strParentId), historyRelName,
				new DomainObject(strChildId));
		// Exclusions remove keys from the caller's map itself.
		if (UIUtil.isNotNullAndNotEmpty(excludeAttr)) {
			excludeAttributes(context, mapAttrValues, excludeAttr);
		}
		historyRel.setAttributeValues(context, mapAttrValues);

	}

	private void excludeAttributes(Context context, Map mapAttrValues,
			String excludeAttr) throws Exception 
	{
		if (mapAttrValues != null
				&& UIUtil.isNotNullAndNotEmpty(excludeAttr)) {
			// The list is comma-separated. attribute_ entries are symbolic names resolved through
			// the schema, and others are removed as written.
			StringList sbList = FrameworkUtil.splitString(excludeAttr, ",");
			String strAttrName = "";
			for (int i = 0; i < sbList.size(); i++) {
				strAttrName = (String) sbList.get(i);
				mapAttrValues
						.remove(strAttrName.indexOf("attribute_") > -1 ? PropertyUtil
								.getSchemaProperty(context, strAttrName)
								: strAttrName);
			}
		}

	}

	/**
	 * This function gets the higher revision information from the list of object ids passed. It also checks if the latest revision is released and
	 * dispalys only when user passes true for isWithIcon
	 * 
	 * @param context
	 * @param objectList -
	 *            MapList of objects for which the data is requested
	 * @param isWithIcon -
	 *            whether higher revision message has to be displayed or not for last revision and also if latest revision is released, then icon
	 *            will be displayed
	 * @returns StringList of revisions/higher revision for each object
	 * @throws FrameworkException
	 */
	/*
	 * High Revision Display
	 */
	public StringList showRevisionStatus(Context context, MapList objectList,
			boolean isWithIcon) throws FrameworkException 
	{
		StringList slReturn = new StringList();
		// The result has one entry per row of getRevisionData. Empty input gives an empty list.
		StringList slIds = getStringListFromMapList(objectList, DomainConstants.SELECT_ID);
		if (!slIds.isEmpty() && slIds.size() > 0) 
		{
			MapList mlInfo = getRevisionData(context, slIds);

			// PRINTING PROPERTIES
			Map mapRevData = null;
			for (Iterator iter = mlInfo.iterator(); iter.hasNext();) 
			{
				mapRevData = (Map) iter.next();
				slReturn.addElement(getRevision(context, mapRevData, isWithIcon, true));
			}
		}

		return slReturn;
	}

	/**
	 * This function gets the higher revision information from the list of object ids passed. It also checks if the latest revision is released and
	 * dispalys only when user passes true for isWithIcon
	 * 
	 * @param context
	 * @param objectList -
	 *            MapList of objects for which the data is requested
	 * @param isWithIcon -
	 *            whether higher revision message has to be displayed or not for last revision and also if latest revision is released, then icon
	 *            will be displayed
	 * @returns StringList of revisions/higher revision for each object
	 * @throws FrameworkException
	 */
	/*
	 * High Revision Display
	 */
	public StringList showRevisionStatusInBOM(Context context,MapList objectList, boolean isWithIcon) throws FrameworkException 
	{
		StringList slReturn = new StringList();

		// PRINTING PROPERTIES
		Map mapRevData = null;
		String strObjectId;

		if (objectList != null && objectList.size() > 0) 
		{
			// If the first row is level 0, the whole result is a single "" whatever the row count.
			if ("0".equalsIgnoreCase((String) ((Map) objectList.get(0)).get("level"))) 
			{
				slReturn.addElement("");
				return slReturn;
			}

			int size = objectList.size();

			for (int i = 0; i < size; i++) 
			{
				mapRevData = (Map) objectList.get(i);

				strObjectId = (String) mapRevData.get(DomainConstants.SELECT_ID);

				// Rows already at their last revision get "" with no query.
				if (strObjectId.equalsIgnoreCase((String) mapRevData.get("last.id"))) 
				{
					slReturn.addElement("");
					continue;
				}

				// MQL CALL GETS ONLY LATEST REVISION, REVISION AND AVAILABILITY
				if (UIUtil.isNullOrEmpty((String) ((Map) objectList.get(i)).get(LAST_CURRENT))) 
				{
					mapRevData.putAll(getRevisionData(context, strObjectId));
				}

				slReturn.addElement(getRevision(context, mapRevData,isWithIcon, true));
			}
		}

		return slReturn;
	}

	/**
	 * This functon gets the properties used in UI
	 * 
	 * @param context
	 * @throws FrameworkException
	 */
	protected void fillUpProperties(Context context) throws FrameworkException {
		// All labels are loaded for the context locale into the static fields in one go.
		locale = context.getLocale();
		labelHigherReleasedRevisionExists = EnoviaResourceBundle.getProperty(
						context,
						PROPERTY_SUITE,
						locale,
						"FloatOnEBOMManagement.Title.HigherReleasedRevisionExists");
		labelHigherUnReleasedRevisionExists = EnoviaResourceBundle.getProperty(
				context, PROPERTY_SUITE, locale,
				"FloatOnEBOMManagement.Title.HigherUnReleasedRevisionExists");
		parentLabel = EnoviaResourceBundle
				.getProperty(context, PROPERTY_SUITE, locale,
						"FloatOnEBOMManagement.RowGrouping.ParentLabel");
		releasedParentUpdateError = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE,
								locale,
								"FloatOnEBOMManagement.ReplaceByLatest.ReleasedParentCannotbeUpdated");
		latestReleasedDoesNotExists = EnoviaResourceBundle.getProperty(context,
						PROPERTY_SUITE,
						locale,
						"FloatOnEBOMManagement.ReplaceByLatest.LatestReleasedDoesNotExists");
		floatNotAllowedForDevParts = EnoviaResourceBundle.getProperty(context,
						PROPERTY_SUITE, locale,
						"FloatOnEBOMManagement.DevelopmentPart.NotAllowed");
		FNLabel = EnoviaResourceBundle.getProperty(context, PROPERTY_SUITE,
				locale, "emxEngineeringCentral.Common.F/N");
		levelLabel = EnoviaResourceBundle.getProperty(context,
						PROPERTY_SUITE, locale,
						"emxEngineeringCentral.Common.Level");
		atLabel = EnoviaResourceBundle.getProperty(context, PROPERTY_SUITE,
				locale, "FloatOnEBOMManagement.RowGrouping.At");
		rootNodeErrorForReplace = EnoviaResourceBundle.getProperty(context,
						PROPERTY_SUITE, locale,
						"FloatOnEBOMManagement.ReplaceByLatest.RootNodeError");
		partExistsatMoreThanOnePlace = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE, locale,
								"FloatOnEBOMManagement.ReplaceByLatest.PartExistsMoreThanOnePlaceError");
		partAlreadyLatestRevisionError = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE, 
								locale,
								"FloatOnEBOMManagement.ReplaceByLatest.AlreadyLatestError");
		obsoletePartsNotAllowed = EnoviaResourceBundle.getProperty(context, PROPERTY_SUITE, locale,
			"FloatOnEBOMManagement.ObsoleteParts.NotAllowed");
		configuredPartsNotAllowed = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE,
			locale, "FloatOnEBOMManagement.ConfiguredPart.NotAllowed");
		bomUpdateNotRequired = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE, 
								locale,
								"FloatOnEBOMManagement.EmptyData.DoNotRequiredUpdate");
		multipleRevisionsNotAllowed = EnoviaResourceBundle.getProperty(context,
								PROPERTY_SUITE,
								locale,
								"FloatOnEBOMManagement.AddExisting.MultipleRevisionsNotAllowed");
	}

	/**
	 * This functon gets the properties used in UI
	 * 
	 * @param context
	 * @param strProp
	 * @return strPropValue -> returns the requried value from the properties file
	 * @throws FrameworkException
	 */
	private String getProperty(Context context, String strProp) throws FrameworkException {
		String strPropValue = strProp;
		// Labels are reloaded when the given label is empty or the context locale differs from the
		// one last loaded. Before the first load the labels are still empty, so the null locale is not
		// compared.
		if (UIUtil.isNullOrEmpty(strProp) || !locale.equals(context.getLocale())) {
			fillUpProperties(context);
		}

		// The value returned is the argument as passed. Labels reloaded above show up in later
		// reads of the static fields.
		return strPropValue;
	}

	private void loadProperties(Context context) throws FrameworkException {
		if (locale == null || !locale.equals(context.getLocale())) {
			fillUpProperties(context);
		}
	}

	public StringList getRevisionRelatedInfo(Context context, MapList objectList, String strKey) throws Exception {
		StringList slInfo = new StringList();

		// This collects strKey from each row, null where absent. A null list is not accepted.
		if (!objectList.isEmpty() && objectList.size() > 0) {
			Iterator itr = objectList.iterator();
			while (itr.hasNext()) {
				Map objMap = (Map) itr.next();
				slInfo.addElement((String) objMap.get(strKey));
			}
		}

		return slInfo;
	}

	/**
	 * This function calles the main api for the revision object related data...All this functions are generic and can be used effectively...at single
	 * place
	 * 
	 * @param context
	 * @param strObjectId
	 * @throws FrameworkException
	 */
	public Map getRevisionData(Context context, String strObjectId)
			throws FrameworkException {
		Map mapReturn = new HashMap();
		if (UIUtil.isNotNullAndNotEmpty(strObjectId)) {
			MapList objList = getRevisionData(context, new StringList(
					strObjectId));
			// This is the first row of the lookup. An empty id gives an empty map.
			mapReturn = (Map) objList.get(0);
		}
		return mapReturn;
	}

	/**
	 * This function calles the main api for the revision object related data...All this functions are generic and can be used effectively...at single
	 * place
	 * 
	 * @param context
	 * @param strObjectId
	 * @throws FrameworkException
	 */

	public MapList getRevisionData(Context context, StringList strObjectId)
			throws FrameworkException {
		MapList mlRevisionData = new MapList();
		int nSize;
		if (strObjectId != null && !strObjectId.isEmpty()
				&& (nSize = strObjectId.size()) > 0) {
			// These selects supply the own revision, last revision, its id and its state, which
			// getRevision and showRevisionStatusInBOM read.
			StringList selectables = new StringList(5);
			selectables.addElement(DomainConstants.SELECT_ID);
			selectables.addElement("last.id");
			selectables.addElement(SELECT_LAST_REVISION);
			selectables.addElement(DomainConstants.SELECT_REVISION);
			selectables.addElement(LAST_CURRENT);

			mlRevisionData = DomainObject.getInfo(context,
					(String[]) strObjectId.toArray(new String[strObjectId
							.size()]), selectables);
		}
		return mlRevisionData;
	}

	/**
	 * This function gets the higher revision information Otherwise, returns revision belonging to the object passed
	 * 
	 * @param context
	 * @param mapInfo -
	 *            Map containing revision, latest revision information ... basically the data of the object to be diplayed.
	 * @param isWithIcon -
	 *            whether higher revision message has to be displayed or not for last revision and also if latest revision is released, then icon will
	 *            be displayed
	 * @param needHTML -
	 *            whether only the higher revision indication is returned, without the object's own revision
	 * @returns revision/higher revision text for the object
	 */
	/*
	 * For High revision Display
	 */
	protected String getRevision(Context context, Map mapInfo,
			boolean isWithIcon, boolean needHTML) throws FrameworkException 
	{
		String strReturn = "";
		loadProperties(context);

		// PRINTING PROPERTIES
		if (mapInfo != null) 
		{
			String strRevision = (String) mapInfo.get(DomainConstants.SELECT_REVISION);
			String strLastRevision = (String) mapInfo.get(SELECT_LAST_REVISION);
			// This falls back to last.revision when last is missing. If both are missing, the
			// result is "".
			strLastRevision = UIUtil.isNullOrEmpty(strLastRevision) ? (UIUtil.isNullOrEmpty((String) mapInfo.get(SELECT_LAST_REVISION 
								+ "." + DomainConstants.SELECT_REVISION))? "": (String) mapInfo.get(SELECT_LAST_REVISION + "."
											+ DomainConstants.SELECT_REVISION)): strLastRevision;

			String strLatestRevisionCurrent = (String) mapInfo.get(LAST_CURRENT);

			// Obsolete counts with Release and Complete for the released label and icon.
			boolean isreleased = STATE_PART_RELEASE.equalsIgnoreCase(strLatestRevisionCurrent)
						|| STATE_DEVELOPMENT_PART_COMPLETE.equalsIgnoreCase(strLatestRevisionCurrent)
						|| STATE_PART_OBSOLETE.equalsIgnoreCase(strLatestRevisionCurrent);

			String strHigherRevisionText = isreleased ? getProperty(context, labelHigherReleasedRevisionExists): getProperty(context, labelHigherUnReleasedRevisionExists);

			// With isWithIcon true the output is text only: label and last revision with needHTML,
			// otherwise the encoded own revision.
			if (isWithIcon && !strRevision.equals(strLastRevision)) 
			{
				return needHTML ? (new StringBuilder()).append(strHigherRevisionText).append(" ").append(strLastRevision).toString(): XSSUtil.encodeForHTML(context, strRevision);
			} 
			else if (!isWithIcon && !strRevision.equals(strLastRevision)) 
			{
				// With isWithIcon false the output is the clickable icon. With needHTML false it
				// follows the encoded own revision.
				String imageLocation = isreleased ? "../common/images/I_A-newer-published-revision-exists.png": "../common/images/I_A-newer-revision-exists.png";
				return needHTML ? getHigherRevisionHTML(context,
						(String) mapInfo.get("last.id"),
						strLastRevision, strHigherRevisionText, imageLocation)
						: (new StringBuilder())
								.append(XSSUtil.encodeForHTML(context, strRevision))
								.append(" ")
								.append(getHigherRevisionHTML(context, (String) mapInfo.get("last.id"),strLastRevision, strHigherRevisionText,imageLocation))
								.toString();
			} 
			else 
			{
				// At the last revision there is nothing with needHTML, otherwise just the encoded
				// revision.
				return needHTML ? "" : XSSUtil.encodeForHTML(context, strRevision);
			}
		}

		return strReturn;
	}

	private String getHigherRevisionHTML(Context context, String strObjectId,
			String strLastRevision, String strHigherRevisionText, String imagePath)throws FrameworkException {

		StringBuffer sbHTML = new StringBuffer(1000);

		sbHTML.append(" <img style='vertical-align:middle;height:16px;cursor:pointer;' "
								+ "src='"
								+ imagePath
								+ "' "); 

		// The click opens the last revision's tree page in a 950 by 680 window. The id is
		// URL-encoded and the revision attribute-encoded.
		sbHTML.append("onClick=\"emxTableColumnLinkClick('../common/emxTree.jsp?objectId=").append(
						XSSUtil.encodeForURL(context, strObjectId));
		sbHTML.append("','950','680','');\"");

		sbHTML.append(" title='").append(strHigherRevisionText).append(" ").append(XSSUtil.encodeForHTMLAttribute(context, strLastRevision)).append("' />");

		return sbHTML.toString();

	}

	public boolean enableManualFloatBehavior(Context context)
			throws FrameworkException {
		// Manual float behaviour is on when this trigger's parameters object is Inactive.
		return isTriggerInActive(context,
				"PolicyECPartStateApprovedPromoteAction", "FloatEBOMToEnd");
	}

	public static boolean isManualFloatBehaviorEnabled(Context context)
			throws FrameworkException {
		return isTriggerInActive(context,
				"PolicyECPartStateApprovedPromoteAction", "FloatEBOMToEnd");
	}

	public static boolean isTriggerInActive(Context context,
			String strPolicyName, String programName) throws FrameworkException 
			{
		String result = "";

		try {
			// This looks up the parameters object by type, name and revision. Only the state
			// Inactive, in any case, counts, and errors are rethrown with the message only.
			result = MqlUtil
					.mqlCommand(
							context,
							"print bus $1 $2 $3 select current dump",
							new String[] { "eService Trigger Program Parameters", strPolicyName, programName });

			return "Inactive".equalsIgnoreCase(result) ? true : false;

		} catch (FrameworkException ex) {
			throw new FrameworkException(ex.getMessage());
		}

	}

	public Boolean isLatestRevisionExists(Context context, String strObjectId)
			throws Exception {
		if (UIUtil.isNotNullAndNotEmpty(strObjectId)) {
			StringList slSelects = new StringList(2);
			slSelects.addElement(DomainConstants.SELECT_REVISION);
			slSelects.addElement(SELECT_LAST_REVISION);
			Map objectInfo = DomainObject.newInstance(context, strObjectId)
					.getInfo(context, slSelects);
			// The result is TRUE when the revision differs from the last revision. An empty id
			// gives FALSE.
			return Boolean
					.valueOf(((String) objectInfo
							.get(SELECT_LAST_REVISION))
							.equalsIgnoreCase((String) objectInfo
									.get(DomainConstants.SELECT_REVISION)) ? false
									: true);
		}
		return Boolean.FALSE;
	}

	public StringList getRolledUpConectionIDList(Context context, StringList stringlist) throws BOMMgtException,
	MatrixException {

		StringList rollupConnectionIds = new StringList();
		for (int i = 0; i < stringlist.size(); i++) {
			String connId = (String) stringlist.get(i);

			// An id already collected from an earlier rollup is not expanded again, and one input
			// can add several ids.
			if (!rollupConnectionIds.contains(connId)) {
				IBOMService connectionService = IBOMService
						.getService(context, connId, true);
				connectionService.setAuthoringMode_Rollup();
				rollupConnectionIds.addAll((List) connectionService
						.getRollupConnectionIds(context));
			}
		}
		return rollupConnectionIds;
	}

}
