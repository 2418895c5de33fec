package com.calnera.apps.dmcplanning;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>ManufacturingPlanUtil</code> class contains utility methods used for Manufacturing Plans.
 */
public class ManufacturingPlanUtil extends ProductLineCommon 
{	
	/**
	 * Key written by getAllRevisions and read by getRevisions to order revisions.
	 */
	private static final String STR_INDEX = "index";
	private static final String STR_TNR = "ProductTNR";
	private static final String FEATURE_TNR_DELIMITER = "::";
	private static final long serialVersionUID = 1L;
	private static final String COMMA = ",";	

	/**
	 * Constructor
	 *
	 * @throws Exception if the operation fails
	 */
	public ManufacturingPlanUtil() throws Exception {}

	/**
	 * Constructor.
	 *
	 * @param bo the <code>BusinessObject</code> to be used
	 */
	public ManufacturingPlanUtil(BusinessObject bo) 
	{
		super(bo);
	}

	/**
	 * Constructor.
	 *
	 * @param objectId decorated object id
	 * @throws Exception if the operation fails
	 */
	public ManufacturingPlanUtil(DecoratedOid objectId) throws Exception
	{
		super(objectId);
	}

	/**
	 * Constructor.
	 *
	 * @param objectId String object id
	 * @throws Exception if the operation fails
	 */
	public ManufacturingPlanUtil(String objectId) throws Exception
	{
		super(objectId);
	}


	/**
	 * <code>getBasicObjectSelects</code>
	 * @return StringList
	 */
	public static StringList getBasicObjectSelects(Context context)
	{
		// A new list is built on each call, so callers may add to it freely.
		StringList objectSelectable = new StringList(DomainConstants.SELECT_TYPE);
		objectSelectable.add(DomainConstants.SELECT_NAME);
		objectSelectable.add(DomainConstants.SELECT_REVISION);
		objectSelectable.add(DomainConstants.SELECT_ID);
		objectSelectable.add("physicalid");
		return objectSelectable;
	}

	/**
	 * <code>getBasicRelSelects</code>
	 * @return StringList
	 */
	public static StringList getBasicRelSelects(Context context)
	{
		// makePFLConnections reads "id[connection]" from the rows these selects produce.
		StringList relationshipSelectable = new StringList("name[connection]");
		relationshipSelectable.add("id[connection]");
		return relationshipSelectable;
	}

	/**
	 * Expands the current object and returns the related objects.
	 * @param context The ematrix context of the request
	 * @param typePattern A comma seperated list of types
	 * @param relationshipNamePattern A pattern of relationships to expand
	 * @param objectSelects A stringlist of object selectables to return
	 * @param relSelects A stringlist of relationship selectables to return
	 * @param getTo getTo relationships
	 * @param getFrom getFrom relationships
	 * @param recurseToLevel represents the number of levels to recurse
	 * @param limit represents the object limit for each level expanded
	 * @param objectWhere Object Where clause compiled to be evaluated on each level
	 * @param relationshipWhere relationship where clause compiled to be evaluated on relationships
	 * @param expandOption Represents to and/or from expansion
	 * @param expandFilter filter applied to the expansion
	 * @return Mapping the of the recursion results
	 * @exception FrameworkException if the operation fails
	 */
	public MapList getObjectStructure(Context context, String typePattern, String relationshipNamePattern,
			StringList objectSelects, StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int limit,
			String objectWhere, String relationshipWhere, short expandOption, String expandFilter)throws FrameworkException
	{
		MapList returnMapList = null;

		try
		{
			String objectId = getId();

			if(!isNotNull(typePattern))
				typePattern = "*";

			if(!isNotNull(relationshipNamePattern))
				relationshipNamePattern = "*";

			// A non-empty caller list is extended in place, so a list reused across calls gains
			// the basic selects again each time.
			if(objectSelects != null && objectSelects.size() != 0)
			{
				objectSelects.addAll(getBasicObjectSelects(context));
			}
			else
			{
				objectSelects = getBasicObjectSelects(context);
			}

			if(relSelects != null && relSelects.size() != 0)
			{
				relSelects.addAll(getBasicRelSelects(context));
			}
			else
			{
				relSelects = getBasicRelSelects(context);
			}

			// Both -1 and 0 reach the expansion as 0. Any other value passes through unchanged.
			if(limit == -1)
				limit = 0;
			else if( limit == 0 )
				limit = 0;

			//Expand the tree
			DomainObject domObj = new DomainObject(objectId);
			// recurseToLevel and limit are narrowed to short, so values above 32767 wrap.
			returnMapList = domObj.getRelatedObjects(context, relationshipNamePattern, typePattern, objectSelects, relSelects, getTo, getFrom, (short)recurseToLevel, objectWhere, relationshipWhere, (short)limit, true, false, (short)1000, null, null, null, "", expandFilter, expandOption);    
		}
		catch(Exception ex)
		{
			// Only the message is carried over; the original exception's stack trace is not kept.
			throw new FrameworkException(ex.getMessage());
		}
		return returnMapList;
	}

	/**
	 * This method is used to get the revisions of a given BusinessObject
	 * @param context emxContext object
	 * @param emxRevisionId id of the current revision
	 * @param revisionList All the revisions of the business object
	 * @param forwardClick true to return the later revisions, false to return the earlier ones
	 * @return Maplist of all the revisions
	 */
	public List getRevisions(Context context, String emxRevisionId,List revisionList, boolean forwardClick) throws Exception
	{
		String currentObjectIndex = "";
		String docIndex = "";
		for(int count = 0;count < revisionList.size();count++)
		{
			// The id must be present in revisionList. If it is not, currentObjectIndex stays empty
			// and the first Integer.parseInt below throws NumberFormatException.
			if(emxRevisionId.equals((String)((Map)revisionList.get(count)).get(DomainConstants.SELECT_ID)))
			{
				currentObjectIndex = ((Map)revisionList.get(count)).get(STR_INDEX).toString();
				break;
			}
		}

		StringBuffer sbName = new StringBuffer();
		StringList objectSelectList = new StringList();
		objectSelectList.add(DomainConstants.SELECT_REVISION);
		objectSelectList.add(DomainConstants.SELECT_NAME);
		objectSelectList.add(DomainConstants.SELECT_TYPE);
		Map documentMap = null;
		String strType = "";
		List getRevisionList = new MapList();
		for(int count = 0; count < revisionList.size();count++)
		{
			// Every entry needs an "index" value, as set by getAllRevisions; a missing one throws
			// NullPointerException.
			docIndex = ((Map)revisionList.get(count)).get(STR_INDEX).toString();
			// Only strictly later (forward) or strictly earlier indexes are kept, so the current
			// revision never appears, and output follows revisionList order. With indexes 0 to 3
			// and the current at 1, forward gives 2 and 3, and backward gives 0.
			if(forwardClick)
			{
				if(Integer.parseInt(currentObjectIndex) < Integer.parseInt(docIndex))
				{
					emxRevisionId = (String)((Map)revisionList.get(count)).get(DomainConstants.SELECT_ID);
					DomainObject emxDocumentObj = newInstance(context, emxRevisionId);

					documentMap = (Map)emxDocumentObj.getInfo(context, objectSelectList);

					sbName.delete(0, sbName.length());
					// Builds the label as type::name::revision, for example "Part::P-100::B".
					sbName = sbName.append((String)documentMap.get(DomainObject.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER).append((String)documentMap.get(DomainObject.SELECT_NAME)).append(FEATURE_TNR_DELIMITER).append((String)documentMap.get(DomainObject.SELECT_REVISION));

					Map revisionMap = new HashMap<>();
					revisionMap.put(STR_TNR, sbName.toString());
					revisionMap.put(DomainConstants.SELECT_ID, emxRevisionId);
					getRevisionList.add(revisionMap);
				}
			}
			else
			{
				if(Integer.parseInt(currentObjectIndex) > Integer.parseInt(docIndex))
				{
					emxRevisionId = (String)((Map)revisionList.get(count)).get(DomainConstants.SELECT_ID);
					DomainObject emxDocumentObj = newInstance(context, emxRevisionId);

					documentMap = (Map)emxDocumentObj.getInfo(context, objectSelectList);
					sbName.delete(0, sbName.length());
					sbName = sbName.append((String)documentMap.get(DomainObject.SELECT_TYPE)).append(FEATURE_TNR_DELIMITER).append((String)documentMap.get(DomainObject.SELECT_NAME)).append(FEATURE_TNR_DELIMITER).append((String)documentMap.get(DomainObject.SELECT_REVISION));
					Map revisionMap = new HashMap<>();
					revisionMap.put(STR_TNR, sbName.toString());
					revisionMap.put(DomainConstants.SELECT_ID, emxRevisionId);
					getRevisionList.add(revisionMap);
				}
			}
		}
		return getRevisionList;
	}

	/**
	 * This method is used to get the revision of a given BusinessObject
	 * @param context emxContext object
	 * @param objectId id of the business object
	 * @return Maplist of all the revisions
	 */
	public List getAllRevisions(Context context, String objectId) throws Exception
	{
		List revisionList = new MapList();
		int index;
		DomainObject templateBO = newInstance(context, objectId);
		StringList objectSelectList = new StringList(DomainConstants.SELECT_ID);
		objectSelectList.add("physicalid");
		List revisions = templateBO.getRevisionsInfo(context, objectSelectList, new StringList());

		Map keyValueMap;

		for(index = 0; index < revisions.size(); index++)
		{
			keyValueMap = (Map)revisions.get(index);
			// Index is the position in the order getRevisionsInfo returns. The returned maps are
			// the same instances, now carrying the extra "index" key.
			keyValueMap.put(STR_INDEX, new Integer(index));
			revisionList.add(keyValueMap);
		}

		return revisionList;
	}

	/**
	 * Joins the entries of a string-list into a comma separated string.
	 * @param context The ematrix context of the request
	 * @param expansionStringList A string-list of object id's to be expanded
	 * @return comma separated string of the entries
	 * @exception FrameworkException if the operation fails
	 */
	public static String convertStringListToString(Context context, StringList expansionStringList)throws FrameworkException
	{
		String objectIdString = "";
		try
		{
			// An empty list gives "", and ["a","b","c"] gives "a,b,c". Entries are not escaped, so
			// an entry containing a comma cannot be told apart. A null list is rethrown as
			// FrameworkException.
			for(int i=0; i<expansionStringList.size(); i++)
			{
				if(i == 0)
					objectIdString = (String)expansionStringList.get(i);
				else
					objectIdString = objectIdString + COMMA + (String)expansionStringList.get(i);
			}
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return objectIdString;
	}

	/**
	 * Expands the Logical Feature structure of the current object.
	 * @param context The ematrix context of the request
	 * @param typePattern A comma seperated list of types
	 * @param relationshipNamePattern A pattern of relationships to expand
	 * @param objectSelects A stringlist of object selectables to return
	 * @param relSelects A stringlist of relationship selectables to return
	 * @param getTo getTo relationships
	 * @param getFrom getFrom relationships
	 * @param recurseToLevel represents the number of levels to recurse
	 * @param limit represents the object limit for each level expanded
	 * @param objectWhere Object Where clause compiled to be evaluated on each level
	 * @param relationshipWhere relationship where clause compiled to be evaluated on relationships
	 * @param expandOption Represents to and/or from expansion
	 * @param expandFilter filter applied to the expansion
	 * @return Mapping the of the recursion results
	 * @exception FrameworkException if the operation fails
	 */
	public MapList getLogicalFeatureStructure(Context context, String typePattern, String relationshipNamePattern,
			StringList objectSelects, StringList relSelects, boolean getTo, boolean getFrom, int recurseToLevel, int limit,
			String objectWhere, String relationshipWhere, short expandOption, String expandFilter)
					throws FrameworkException
	{
		MapList returnMapList = null;

		try
		{
			String objectId = getId(context);
			if(typePattern == null || typePattern.equals(""))
			{
				// Empty patterns default to Logical Features and Products over the Logical
				// Features relationship. Callers wanting other types must pass them explicitly.
				typePattern = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE + COMMA + ManufacturingPlanConstants.TYPE_PRODUCTS;
			}
			if(relationshipNamePattern == null || relationshipNamePattern.equals(""))
			{
				relationshipNamePattern = ManufacturingPlanConstants.RELATIONSHIP_LOGICAL_FEATURES;
			}
			returnMapList = getObjectStructure(context, typePattern, relationshipNamePattern, objectSelects, relSelects, getTo, getFrom, recurseToLevel, limit, objectWhere, relationshipWhere, expandOption, expandFilter);
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return returnMapList;
	}

	/**
	 * Connects the Logical Features relationships of the given Logical Feature to the Product.
	 * @param context
	 * @param strProductObjId Product object id
	 * @param strLogicalFeatureId Logical Feature object id
	 * @throws FrameworkException
	 */
	public void makePFLConnections(Context context, String strProductObjId, String strLogicalFeatureId)throws FrameworkException
	{
		try
		{
			StringList objectSelects = new StringList();
			objectSelects.addElement("physicalid");
			
			//Getting the Logical Feature structure below the given Logical Feature, excluding Products
			setId(strLogicalFeatureId);
			// The where clause keeps Products out of the expansion, so only Logical Feature
			// connections are linked.
			MapList mlLogicalFeatureList = getLogicalFeatureStructure(context, null, null, objectSelects, null, false, true, 0, 0, "type.kindof!="+ManufacturingPlanConstants.TYPE_PRODUCTS, "", (short)2, "");

			RelationshipType relType = new RelationshipType(ManufacturingPlanConstants.RELATIONSHIP_PRODUCT_FEATURE_LIST);
			// Each row's "id[connection]" is the relationship id added by getBasicRelSelects; the
			// Product is connected to that relationship, not to the feature object.
			for(int i=0; i<mlLogicalFeatureList.size(); i++)
			{
				//Connecting each relationship of the structure to the Product
				String connectionId = (String)((Map)mlLogicalFeatureList.get(i)).get("id[connection]");
				ProductLineCommon connectionBO = new ProductLineCommon(connectionId);
				connectionBO.connectObject(context, relType, strProductObjId, true);
			}
		}
		catch(Exception ex)
		{
			// Failures are rethrown to the caller as FrameworkException.
			throw new FrameworkException(ex.getMessage());
		}
	}

	/**
	 * This method is used to check if the object is in the frozen state
	 * @param context the user information
	 * @param objId Object id
	 * @return boolean true if the object is in frozen state else false
	 * @throws FrameworkException
	 */
	public static boolean isFrozenState(Context context, String objId) throws FrameworkException
	{
		boolean bIsCurrentFrozen = false;
		String strAdminProp = "";
		String strConfigType = "";
		try
		{
			DomainObject domObj = new DomainObject(objId);

			StringList slSelectables = new StringList();
			slSelectables.addElement(SELECT_POLICY);
			slSelectables.addElement(SELECT_CURRENT);

			//Getting the policy from configuration object
			Hashtable htConfigInfo = (Hashtable)domObj.getInfo(context, slSelectables);
			String strPolicyId = (String)htConfigInfo.get(SELECT_POLICY);

			String strCurrentId = (String)htConfigInfo.get(SELECT_CURRENT);

			//Getting the type of the object
			if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCT_LINE)) strConfigType = ManufacturingPlanConstants.TYPE_PRODUCT_LINE;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT)) strConfigType = ManufacturingPlanConstants.TYPE_PRODUCT_VARIANT;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE)) strConfigType = ManufacturingPlanConstants.TYPE_CONFIGURATION_FEATURE;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION)) strConfigType = ManufacturingPlanConstants.TYPE_CONFIGURATION_OPTION;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE)) strConfigType = ManufacturingPlanConstants.TYPE_LOGICAL_FEATURE;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE)) strConfigType = ManufacturingPlanConstants.TYPE_MANUFACTURING_FEATURE;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_PRODUCTS)) strConfigType = ManufacturingPlanConstants.TYPE_PRODUCTS;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_MODEL)) strConfigType = ManufacturingPlanConstants.TYPE_MODEL;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_PART)) strConfigType = ManufacturingPlanConstants.TYPE_PART;
			else if(domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_RULE) || domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_RULE_EXTENSION) ||
					domObj.isKindOf(context, ManufacturingPlanConstants.TYPE_FIXED_RESOURCE)) strConfigType = ManufacturingPlanConstants.TYPE_RULE;

			// The isKindOf chain above stops at the first match, so a type deriving from several
			// listed types takes the earliest one. Rule, Rule Extension and Fixed Resource all use
			// the Rule property.
			String strTypeName = FrameworkUtil.getAliasForAdmin(context, "type", strConfigType, true);

			//Getting the frozen states configured for the type
			String curProp = EnoviaResourceBundle.getProperty(context, "Configuration.FrozenState."+strTypeName);
			// The property is a comma-separated list of policy.state entries, for example
			// "policy_A.state_X,policy_B.state_Y". An entry without a dot throws
			// ArrayIndexOutOfBoundsException, which is rethrown as FrameworkException.
			StringTokenizer states = new StringTokenizer(curProp,",");
			while (states.hasMoreTokens())
			{
				String curState = (String)states.nextToken();
				String[] str = curState.split("\\.");
				String strPolicy = (String)str[0];
				String strState = (String)str[1];

				// Symbolic names resolve to real policy and state names before they are compared
				// with the object's own values.
				strPolicy = PropertyUtil.getSchemaProperty(context, strPolicy);

				strState = FrameworkUtil.lookupStateName(context, strPolicy, strState);

				// Entries whose policy or state does not resolve are skipped. The loop does not
				// stop early, and any match makes the result true.
				if(strState!=null && strPolicy != null){
					if(strState.equals(strCurrentId) && strPolicy.equals(strPolicyId))
						bIsCurrentFrozen = true;
				}
			}
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return bIsCurrentFrozen;
	}

	/**
	 * Returns the translated name for a given type or relationship
	 * @param context the user information
	 * @param strType name of the type or relationship
	 * @return String
	 * @throws FrameworkException
	 */
	public static String geti18FrameworkString(Context context,String strType) throws FrameworkException
	{
		String strName = "";
		String strLang  = context.getSession().getLanguage();
		// Keys use underscores, for example "Logical Feature" is looked up as
		// emxFramework.Type.Logical_Feature. A null strType throws NullPointerException, which is
		// not wrapped.
		String strTypewithoutSpace = strType.replace(' ', '_');
		strName = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Type."+ strTypewithoutSpace, strLang);

		// A blank type label falls back to the relationship key. If that is blank too, the
		// underscored name itself is returned.
		if(strName.trim().isEmpty())
		{
			strName = EnoviaResourceBundle.getProperty(context, "Framework", "emxFramework.Relationship."+ strTypewithoutSpace, strLang);
		}

		if(strName.trim().isEmpty())
		{
			strName = strTypewithoutSpace;
		}
		return strName;
	}

	/**
	 * Method to Convert Object to String List
	 * @param context the Matrix context
	 * @param expObj a StringList or a String
	 * @return StringList
	 * @throws FrameworkException
	 */
	public static StringList convertObjToStringList(Context context, Object expObj) throws FrameworkException{
		StringList expansionStringList = new StringList();
		try
		{
			if(expObj !=null){
				// A StringList is returned as the same instance, so changes to the result reach
				// the caller's list. A null or any other type gives an empty list.
				if(expObj instanceof StringList){
					expansionStringList =(StringList)expObj;
				}else if(expObj instanceof String)
					expansionStringList.add((String)expObj);
			}
		}
		catch(Exception ex)
		{
			throw new FrameworkException(ex.getMessage());
		}
		return expansionStringList;
	}

	/**
	 * Determine whether user is a CFP user or not
	 * @param context
	 * @return true if user is a CFP user
	 */
	public static boolean isCFPUser(Context context)
	{
		try 
		{
			// Any exception from the license check, not only a missing license, counts as not a
			// CFP user.
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_CFP_TP"});
			return true;
		} catch (Exception e) 
		{
			return false;
		}
	}

}
