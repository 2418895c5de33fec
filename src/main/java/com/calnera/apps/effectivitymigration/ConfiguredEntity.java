package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>ConfiguredEntity</code> class provides the effectivity related
 * methods for supporting each object that extends effectivity.
 */
class ConfiguredEntity {
	protected boolean _isObject;

	protected String _Id;

	/**
	 * Schema names are resolved from symbolic names when the class loads. The SELECT_ forms wrap
	 * them as "attribute[name]" or "interface[name]" for select lists.
	 */
	public static final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil
			.getSchemaProperty("attribute_EffectivityTypes");

	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil
			.getSchemaProperty("attribute_EffectivityExpression");
	public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil
			.getSchemaProperty("attribute_EffectivityExpressionBinary");
	public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil
			.getSchemaProperty("attribute_EffectivityCompiledForm");
	public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil
			.getSchemaProperty("attribute_EffectivityOrderedCriteria");

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_TYPES + "]";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

	public static final String INTERFACE_EFFECTIVITY_FRAMEWORK = PropertyUtil
			.getSchemaProperty("interface_EffectivityFramework");

	public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil
			.getSchemaProperty("relationship_EffectivityUsage");

	public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = PropertyUtil
			.getSchemaProperty("attribute_EffectivityVariableIndexes");

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

	public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = PropertyUtil
			.getSchemaProperty("attribute_EffectivityUsageIndex");

	public static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK = "interface["
			+ INTERFACE_EFFECTIVITY_FRAMEWORK + "]";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";

	public static final String SELECT_PHYSICALID = "physicalid";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";

	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute["
			+ ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

	// index of original value of EffectivityVariableIndexes
	private static final String EFFECTIVITY_VAR_IDX_ORIG = "OrigValue";

	// index of the last index 0..n
	private static final String EFFECTIVITY_VAR_IDX_LAST = "lastIDX";

	/**
	 * Constructor to create object of ConfiguredEntity. ConfiguredEntity is the
	 * object which can have effectivity.
	 * 
	 * @param id -
	 *            Id of the object which can have effectivity such as Effectivity
	 *            Entity datatype.
	 * @param isObject -
	 *            flag to indicate whether this Id is for object or relationship
	 *            true : for object false : for relationship
	 */
	ConfiguredEntity(Context context, String id, boolean isObject) {
		_Id = id;
		_isObject = isObject;
	}

	/**
	 * Internal method that is called by the Generic Framework
	 * to retrieve the effectivity expression for the given MapList of
	 * Business ojbects or relationships.
	 * 
	 * @param context -
	 *            user context
	 * @param Id_List -
	 *            SelectList of BusinessObjects or relationships
	 * @param isObject -
	 *            if business objects are passed then true.
	 *            false if relationship are passed.
	 * @return StringList return the StringList of all effectivity expression
	 */
	static StringList getEffectivity(Context context, MapList Id_List,
			boolean isObject) throws Exception {

		return getEffectivity(context, Id_List, isObject,
				SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
	}

	/**
	 * Internal method that is called by the Generic Framework to retrieve the
	 * effectivity expression equivalent for the given MapList of Business ojbects
	 * or relationships.
	 * 
	 * @param context -
	 *            user context
	 * @param Id_List -
	 *            MapList of Id
	 * @param isObject -
	 *            if business objects are passed then true. false if relationship
	 *            are passed.
	 * @param sEffectivityExprAttrName
	 *            Which attribute to retrieve effectivity expression from?
	 * @return StringList return the StringList of all effectivity expressions
	 */
	static StringList getEffectivity(Context context, MapList Id_List,
			boolean isObject, String sEffectivityExprAttrName) throws Exception {
		// Only ids that are non-null, non-empty and not "null" in any case are fetched. The result
		// still has one entry per row of Id_List.
		String currentID = "";
		Iterator itr = Id_List.iterator();
		int i = 0;
		StringList effStr = new StringList();
		String[] idArray = new String[Id_List.size()];
		StringList idLst = new StringList();
		while (itr.hasNext()) {
			Map data = (Map) itr.next();
			Set keys = data.keySet();
			if (isObject) {
				currentID = (String) data.get("id");
			} else {
				currentID = (String) data.get("id[connection]");
			}

			// check if currentID have null value. If yes then don't add it to IDAR
			// (ID Array).
			if (currentID != null && !"null".equalsIgnoreCase(currentID)
					&& !"".equals(currentID)) {
				idArray[i] = currentID;
				idLst.addElement(currentID);
				i++;
			}
		}

		StringList cursorSelect = new StringList(4);
		cursorSelect.addElement(sEffectivityExprAttrName);
		cursorSelect.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

		MapList objList = null;
		try {
			if (isObject) {
				cursorSelect.addElement("id");
				cursorSelect.addElement(SELECT_PHYSICALID);
				objList = DomainObject.getInfo(context, idArray, cursorSelect);
			} else {
				cursorSelect.addElement("id[connection]");
				cursorSelect.addElement(SELECT_PHYSICALID);
				objList = DomainRelationship.getInfo(context, idArray, cursorSelect);
			}
		} catch (FrameworkException e) {
			Map efMap = new HashMap();
			efMap.put(sEffectivityExprAttrName, "");
			efMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, "");
			efMap.put("id", "");
			efMap.put(SELECT_PHYSICALID, "");
			efMap.put("id[connection]", "");
			objList = new MapList();
			objList.add(efMap);
		}

		Iterator objItr = null;
		String effExpr = "";
		objItr = objList.iterator();
		java.util.Map effExprMap = new HashMap();
		while (objItr.hasNext()) {
			Map efMap = (Map) objItr.next();
			String ID = "";
			if (isObject) {
				ID = (String) efMap.get("id");
			} else {
				ID = (String) efMap.get("id[connection]");
			}
			// to be used to get relationship info when
			// "businessobject to businessobject
			// relationship with effectivity" is converted

			if (idLst.contains(ID)) {
				effExprMap.put(ID, efMap);
			} else {
				effExprMap.put((String) efMap.get(SELECT_PHYSICALID), efMap);
			}
		} // end of objItr while
		// This second pass over the input keeps the output aligned with Id_List, with "" for blank
		// ids.
		for (i = 0; i < Id_List.size(); i++) {
			Map bizObjMap = (Map) Id_List.get(i);

			if (isObject) {
				currentID = (String) bizObjMap.get("id");
			} else {
				currentID = (String) bizObjMap.get("id[connection]");
			}

			// not adding "null" to main effectivity string buffer.
			if (currentID != null && !"null".equalsIgnoreCase(currentID)
					&& !"".equals(currentID)) {
				Map eMap = (Map) effExprMap.get(currentID);
				String varIndexStr = (String) eMap
						.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
				ConfiguredEntity configEntity = new ConfiguredEntity(context,
						currentID, isObject);
				// The inverse map (index → cfgKey) lets the stored indexed expression be turned
				// back into the actual expression.
				Map usageMap = configEntity.getVariableIndexArray(context, true,
						varIndexStr);
				effExpr = (String) eMap.get(sEffectivityExprAttrName);
				EffectivityExpression expr = new EffectivityExpression(context,
						effExpr, usageMap);

				effStr.add(expr.getActualExpr(context));

			} else {

				effStr.add("");
			}
		}
		return effStr;
	}

	/**
	 * add Effectivity Framework interface to the Business Object if missing, set
	 * Effectivity expression to the Business object, update Effectivity usage
	 * and set the binary effectivity values
	 * 
	 * @param context -
	 *            user context
	 * @param effectivityExpr -
	 *            effectivity expression object
	 * @param oldValue -
	 *            old effectivity expression string
	 */
	private void setEffectivity(Context context,
			EffectivityExpression effectivityExpr, Object oldValue)
			throws Exception {

		// The interface is added first so the attributes written below exist.
		if (!hasEffectivity(context)) {
			// add effectivity extension to object/relationship
			createEffectivity(context);
		}

		// For a relationship, the allowed types always come from its relationship type's
		// configuration and are rewritten on every call.
		if (!_isObject) {
			// set the effectivity types configured for the relationship type

			String[] STRUCTURE_ID_SET = { _Id };
			StringList cursorSelect = new StringList(1);
			cursorSelect.add("type[connection]");
			MapList objList = DomainRelationship.getInfo(context, STRUCTURE_ID_SET,
					cursorSelect);
			String relType = "";
			if (objList != null && objList.size() > 0) {
				Map efMap = (Map) objList.get(0);
				relType = (String) efMap.get("type[connection]");
			}
			String sConfiguredEfftTypes = getConfiguredEffectivityTypes(context,
					relType, "relationship");
			setEffectivityTypes(context, sConfiguredEfftTypes);
		}

		// This check runs before updateUsage so a rejected expression creates or removes no usage
		// connections.
		if (!validateEffectivityTypes(context, effectivityExpr)) {
			// throw error: expression uses effectivity types not configured here

			String errorMsg = i18nNow.getI18nString(
					"Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
					"EffectivityStringResource", context.getSession().getLanguage());
			throw new FrameworkException(errorMsg);
		}

		String newValue = updateUsage(context, effectivityExpr);

		// newValue is the expression with usage indexes. It is compared with the stored text and
		// written only when they differ.
		if (!newValue.equals(oldValue)) {
			// set effectivity expression
			if (_isObject) {
				DomainObject.newInstance(context, _Id).setAttributeValue(context,
						ATTRIBUTE_EFFECTIVITY_EXPRESSION, newValue);
			} else {
				DomainRelationship.setAttributeValue(context, _Id,
						ATTRIBUTE_EFFECTIVITY_EXPRESSION, newValue);
			}
		}

		// The binary forms are written even when the expression text is unchanged.
		setBinaryEffectivityValues(context, effectivityExpr);

	}

	/**
	 * set the Effectivity Types attribute based on effectivity expression sets
	 * effectivity types attribute based on the attribute from the effectivity
	 * expression.
	 * 
	 * @param context -
	 *            user context
	 * @param effExpr -
	 *            object of EffectivityExpression
	 * @exception FrameworkException
	 *                if operation fails
	 * @see #setEffectivityTypes(Context, String)
	 */
	void setEffectivityTypesFromExpression(Context context,
			EffectivityExpression effExpr) throws FrameworkException {
		setEffectivityTypes(context, effExpr.getAllEffectivityTypes(context)
				.toString());
	}

	/**
	 * set the effectivity types attribute value on this bus or relationship. If
	 * the Effectivity Interface is not there on bus/rel, it is added first,
	 * unless there are no effectivity types to set.
	 * 
	 * @param context -
	 *            user context
	 * @param bussTypes -
	 *            effectivity types attribute value
	 * @exception FrameworkException
	 *                if operation fails
	 */
	void setEffectivityTypes(Context context, String bussTypes)
			throws FrameworkException {
		// This is checked only when assertions are enabled.
		assert (_Id != null && !_Id.trim().isEmpty());
		try {
			if (!hasEffectivity(context)) {
				// Without the interface, a null or empty value leaves the entity untouched.
				if (null == bussTypes || bussTypes.isEmpty()) {
					return; // no point in adding an interface if there are no
								// eligible types
				}
				createEffectivity(

				context);
			}
			if (_isObject) {
				DomainObject.newInstance(context, _Id).setAttributeValue(context,
						ATTRIBUTE_EFFECTIVITY_TYPES, bussTypes);
			} else {
				new DomainRelationship(_Id).setAttributeValue(context,
						ATTRIBUTE_EFFECTIVITY_TYPES, bussTypes);
			}
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
	}

	/**
	 * get the StringList of effectivity types returns the StringList of the
	 * effectivity types for existing business object.
	 * 
	 * @param context -
	 *            user context
	 * @return StringList
	 */
	StringList getEffectivityTypes(Context context) throws FrameworkException {
		String attrVal = "";

		if (_isObject) {
			attrVal = DomainObject.newInstance(context, _Id).getInfo(context,
					SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
		} else {
			attrVal = DomainRelationship.getAttributeValue(context, _Id,
					ATTRIBUTE_EFFECTIVITY_TYPES);
		}

		// The value is comma-separated and tokens are not trimmed. An empty attribute gives an
		// empty list.
		StringTokenizer sToken = new StringTokenizer(attrVal, ",");
		StringList sList = new StringList();
		while (sToken.hasMoreTokens()) {
			sList.addElement(sToken.nextToken());
		}
		return sList;
	}

	/**
	 * Validate the effectivity types
	 * 
	 * @param context -
	 *            user context
	 * @param effExpr -
	 *            object of EffectivityExpression
	 * @return boolean if validation result - true - types are valid. false - types
	 *         are not valid.
	 * @see #getEffectivityTypes(Context)
	 */
	boolean validateEffectivityTypes(Context context,
			EffectivityExpression effExpr) throws FrameworkException {
		StringList effTypes = getEffectivityTypes(context);
		StringList exprTypes = effExpr.getAllEffectivityTypes(context);
		// An expression with no types always passes; otherwise every type must be in the
		// configured list.
		if (null != exprTypes && exprTypes.size() > 0) {
			return effTypes.containsAll(exprTypes);
		}
		return true;
	}

	/**
	 * check if current object has EffectivityFramework interface.
	 * 
	 * @param context -
	 *            user context
	 * @return true if effectivity interface exists
	 */
	private boolean hasEffectivity(Context context) throws FrameworkException {
		boolean isEffExt = false;
		String typeOfCommand = _isObject ? "bus" : "connection";
		String mqlCmd = "print $1 $2 select $3 dump";
		String[] args = { typeOfCommand, _Id,
				"interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]" };
		String result = MqlUtil.mqlCommand(context, mqlCmd, args);
		if (result != null && result.length() > 0) {

			// The dump prints the interface check as a boolean word. Anything other than true, in
			// any case, counts as absent.
			if (result.equalsIgnoreCase("true")) {
				// if result = true then Effectivity Interface found in the
				// bus/rel.
				isEffExt = true;
			}
		}
		return isEffExt;
	}

	/**
	 * Adds the Effectivity Framework interface to current object
	 * 
	 * @param context -
	 *            user context
	 */
	void createEffectivity(Context context) throws FrameworkException {
		String extName = _Id;
		String mqlCmd = "";
		// Both branches use the same command; only the first argument ("bus" or "connection")
		// differs. This adds the interface without checking for it, so callers check
		// hasEffectivity first.
		if (_isObject) {
			mqlCmd = "modify $1 $2 add interface $3";
		} else {
			mqlCmd = "modify $1 $2 add interface $3";
		}

		String[] args = { _isObject ? "bus" : "connection", extName,
				INTERFACE_EFFECTIVITY_FRAMEWORK };

		MqlUtil.mqlCommand(context, mqlCmd, args);
	}

	/**
	 * set the Effectivity Expression to set of objects
	 * 
	 * @param context -
	 *            user context
	 * @param Id_List -
	 *            mapList of business object
	 * @param isObject -
	 *            if business objects are passed then true. false if relationship
	 *            are passed.
	 * @exception FrameworkException
	 *                if operation fails
	 */
	static void setEffectivity(Context context, MapList Id_List,
			boolean isObject) throws FrameworkException {
		String busId = "";
		String effectivityExpr = "";
		String oldEffectivityExpr = "";
		String key = "";
		String busIds[] = new String[Id_List.size()];
		Iterator objItr = Id_List.iterator();
		java.util.Map effExprMap = new HashMap();
		int count = 0;
		String sWhere = "";
		String sSelect = "";
		String sEffectivityExprAttrName = SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
		try {
			while (objItr.hasNext()) {

				Map objMap = (Map) objItr.next();
				if (isObject) {
					busId = (String) objMap.get("id");
				} else {
					busId = (String) objMap.get("id[connection]");
				}
				effectivityExpr = (String) objMap.get(sEffectivityExprAttrName);
				// The new expression is keyed by input id and looked up below by the id returned
				// from the fetch.
				effExprMap.put(busId, effectivityExpr);
				busIds[count] = busId;
				count++;
			}
			StringList selectAttr = new StringList(2);
			selectAttr.addElement(sEffectivityExprAttrName);

			MapList objList = null;
			if (isObject) {
				selectAttr.addElement("id");
				key = "id";
				objList = DomainObject.getInfo(context, busIds, selectAttr);
			} else {
				selectAttr.addElement("id[connection]");
				key = "id[connection]";
				objList = DomainRelationship.getInfo(context, busIds, selectAttr);
			}
			Map eMap = null;
			Iterator objItrCloned = objList.iterator();
			while (objItrCloned.hasNext()) {
				eMap = (Map) objItrCloned.next();
				busId = (String) eMap.get(key);
				oldEffectivityExpr = (String) eMap.get(sEffectivityExprAttrName);
				effectivityExpr = (String) effExprMap.get(busId);
				// Rows whose stored and new expressions are both empty are skipped, so no
				// interface or usage is added to them.
				if (oldEffectivityExpr != null
						&& oldEffectivityExpr.equals("")
						&& effectivityExpr != null
						&& effectivityExpr.equals("")) {

					continue;
				}
				ConfiguredEntity configEntity = new ConfiguredEntity(context, busId,
						isObject);
				configEntity.setEffectivity(context, new EffectivityExpression(
						context, effectivityExpr), oldEffectivityExpr);
			}
		} catch (Exception ex) {
			// Only the message is kept; the original exception is not attached.
			throw new FrameworkException(ex.getMessage());
		}
	}

	/**
	 * update attribute values of Effectivity Usage Indexes
	 * 
	 * @param context -
	 *            user context
	 * @param effectivityExpr -
	 *            object of EffectivityExpression
	 * @return actual expression with index
	 */
	String updateUsage(Context context, EffectivityExpression effectivityExpr)
			throws FrameworkException {
		String indexes = "";
		String origIndex = "";
		String cfgKey = "";
		DomainObject objDom = null;
		DomainRelationship relDom = null;

		// get the proxy object
		if (_isObject) {
			objDom = DomainObject.newInstance(context, _Id);
		} else {
			relDom = new DomainRelationship(_Id);
		}

		// get the variable index array from the usage
		Map varIndexMap = getVariableIndexArray(context, false, null);

		// The copy is taken before the bookkeeping entries and dropped keys leave varIndexMap, so
		// each dropped key's old index can still be read.
		Map origVarIndexMap = new HashMap(varIndexMap);

		// This is the raw stored attribute string, used below to decide whether a write is needed.
		origIndex = (String) varIndexMap.get(EFFECTIVITY_VAR_IDX_ORIG);

		// drop the bookkeeping entries, leaving only cfg key -> index
		varIndexMap.remove(EFFECTIVITY_VAR_IDX_ORIG);
		varIndexMap.remove(EFFECTIVITY_VAR_IDX_LAST);

		// get the cfg keys
		Set cfgSet = varIndexMap.keySet();
		// The keys are copied to an array so the loop can remove entries from cfgSet without
		// disturbing its own iteration.
		Object[] cfgKeys = cfgSet.toArray();

		// check if the cfg key list in object/rel usage is different than new exp
		StringList usageCfg = effectivityExpr.getEffectivityContexts(context);

		StringList usageFrom = new StringList();
		StringBuffer whereClaue = new StringBuffer();
		// This starts the filter for usage connections to remove, e.g. "name=='<usage rel>' &&
		// attribute[<usage index>] matchlist '1,3". removeUsageRelationships closes it with "'
		// ','". The filter is only used when at least one key is dropped.
		if (cfgKeys.length > 0) {
			whereClaue.append("name=='");
			whereClaue.append(RELATIONSHIP_EFFECTIVITY_USAGE);
			whereClaue.append("' && ");
			whereClaue.append(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
			whereClaue.append(" matchlist ");
			whereClaue.append("'");

		}
		for (int ii = 0; ii < cfgKeys.length; ii++) {
			cfgKey = (String) cfgKeys[ii];
			// Keys the new expression still uses are removed from usageCfg. Afterwards usageCfg
			// holds only keys that still need a usage connection.
			if (usageCfg.contains(cfgKey)) {
				// same entry is present in the new index also.
				// Just remove the existing values from config key list
				usageCfg.remove(cfgKey);
			} else {

				// key no longer used by the expression: its usage is removed
				if (!usageFrom.isEmpty()) {
					whereClaue.append(",");
				}

				whereClaue.append((String) origVarIndexMap.get(cfgKey));

				usageFrom.add(cfgKey);
				cfgSet.remove(cfgKey);
			}
		}

		// remove the variable indexes
		removeUsageRelationships(context, usageFrom, whereClaue);

		// create EffectivityUsage relationship
		createUsageRelationships(context, usageCfg, varIndexMap);

		// rebuild the variable indexes attribute value

		Iterator usageItr = cfgSet.iterator();
		StringBuffer sxIdx = new StringBuffer(100);
		while (usageItr.hasNext()) {
			cfgKey = (String) usageItr.next();
			String index = (String) varIndexMap.get(cfgKey);
			if (sxIdx.length() > 0)
				sxIdx.append(",");
			sxIdx.append(String.valueOf(index));
			sxIdx.append(":");
			sxIdx.append(cfgKey);
		}

		indexes = sxIdx.toString();
		// The attribute is rewritten only when the rebuilt string differs from the stored one.
		if (!origIndex.equals(indexes)) {
			if (_isObject) {
				objDom.setAttributeValue(context,
						ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, indexes);
			} else {
				// set the idx attribute value
				relDom.setAttributeValue(context,
						ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, indexes);

			}
		}

		// get the actual expression with the usage indexes
		return effectivityExpr.getActualExprWithIndex(context, varIndexMap);

	}

	/**
	 * delete usage relationships
	 * 
	 * @param context -
	 *            user context
	 * @param usageFrom -
	 *            StringList of key from where usage is disconnected
	 * @param whereClaue -
	 *            where condition string
	 */
	private void removeUsageRelationships(Context context,
			StringList usageFrom, StringBuffer whereClaue)
			throws FrameworkException {

		// This does nothing unless a key was dropped, which is also the only case where
		// updateUsage added index values to the filter.
		if (usageFrom.size() > 0) {
			// The array is sized to one id per removed key, so each removed index is expected to
			// match one usage connection.
			String[] objIds = new String[usageFrom.size()];

			// This closes the matchlist value and gives ',' as its separator.
			whereClaue.append("' ','");

			StringList busSelects = new StringList(1);
			busSelects.addElement(SELECT_PHYSICALID);
			StringList relSelects = new StringList(1);
			relSelects.addElement("id[connection]");

			MapList usageList = null;

			if (_isObject) {
				// This selects the ids of outgoing usage connections that pass the filter, dumped
				// with '|' between them.
				String mqlCmd = "print bus $1 select $2 dump $3";
				// from connection from attribute EffectivityUsage for delete usage
				StringBuffer selRel = new StringBuffer();
				selRel.append("from[");
				selRel.append(RELATIONSHIP_EFFECTIVITY_USAGE);
				selRel.append("|");
				selRel.append(whereClaue.toString());
				selRel.append("].id");
				String[] args = { _Id, selRel.toString(), "|" };
				String result = MqlUtil.mqlCommand(context, mqlCmd, args);

				usageList = new MapList();
				if (result != null && result.length() > 0) {
					StringTokenizer usageTokens = new StringTokenizer(result, "|");
					int i = 0;
					while (usageTokens.hasMoreTokens()) {
						objIds[i] = usageTokens.nextToken();
						i++;
					}
				}
			} else {

				String mqlCmd = "print connection $1 select $2 dump $3";

				StringBuffer selRel = new StringBuffer();
				// A relationship's own outgoing connections are selected with frommid rather than
				// from.
				selRel.append("frommid[");
				selRel.append(RELATIONSHIP_EFFECTIVITY_USAGE);
				selRel.append("|");
				selRel.append(whereClaue.toString());
				selRel.append("].id");
				String[] args = { _Id, selRel.toString(), "|" };
				String result = MqlUtil.mqlCommand(context, mqlCmd, args);

				usageList = new MapList();
				if (result != null && result.length() > 0) {
					StringTokenizer usageTokens = new StringTokenizer(result, "|");
					int i = 0;
					while (usageTokens.hasMoreTokens()) {
						objIds[i] = usageTokens.nextToken();
						i++;
					}
				}

			}

			// remove usage relationships
			String allowDeleteUsageRPE = "MX_ALLOW_EFFECTIVITY_USAGE_DELETE";
			// The RPE flag is set on the context before the disconnect and is not cleared in this
			// method.
			PropertyUtil.setRPEValue(context, allowDeleteUsageRPE, "true", false);
			DomainRelationship.disconnect(context, objIds, false);

		}
	}

	/**
	 * create usage relationships based on the input configuration key list
	 * 
	 * @param context -
	 *            user context
	 * @param usageCfg -
	 *            StringList of usage configuration key
	 * @param varIndexMap -
	 *            Map of configuration key with index
	 */
	protected void createUsageRelationships(Context context,
			StringList usageCfg, Map varIndexMap) throws FrameworkException {

		String usageIndex = "";
		String existingIndex = "";
		int index = 0;
		if (usageCfg.size() > 0) {

			// create usage relationships with index
			String[] configKey = Arrays.copyOf(usageCfg.toArray(), usageCfg.size(),
					String[].class);
			String configKeyString = "";

			// Each new key takes the lowest index, as a decimal string, that is not already a
			// value in varIndexMap. The counter is not reset between keys and each assignment is
			// put into the map, so two new keys never share an index. Example: with values
			// {"0","2"}, new keys x and y get "1" and "3". The caller's map is changed in place
			// and is relied on afterwards.
			for (int i = 0; i < configKey.length; i++) {
				existingIndex = Integer.toString(index);
				while (varIndexMap.containsValue(existingIndex)) {
					index++;
					existingIndex = Integer.toString(index);
				}
				usageIndex = existingIndex;
				configKeyString = configKey[i];
				varIndexMap.put(configKeyString, usageIndex);
			}

			Object[] dynamicIndexKeys = null;

			if (_isObject) {
				// Usage connections are created as the user agent. The popContext below must pair
				// with this push.
				DomainObject doms = DomainObject.newInstance(context, _Id);

				// create usage as the user agent
				ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(
						context, "person_UserAgent"),
						"",
						"");
				try {

				// index string
				String attributeString = "";

				// Each configuration key is passed as the id of the object on the to side. The
				// returned map is keyed by those same ids and gives the new connection id, which
				// then receives its usage index.
				Map usageCreated = DomainRelationship.connect(context, doms,
						RELATIONSHIP_EFFECTIVITY_USAGE, true, configKey);
				String conID = "";
				for (int i = 0; i < configKey.length; i++) {
					conID = (String) usageCreated.get(configKey[i]);
					attributeString = (String) varIndexMap.get(configKey[i]);
					DomainRelationship.setAttributeValue(context, conID,
							ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, attributeString);
				}
				} finally {
				ContextUtil.popContext(context);
				}

			} else {
				// This branch also creates usage connections as the user agent, paired with the
				// popContext after the loop.
				ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(
						context, "person_UserAgent"),
						"",
						"");
				try {

				// connect the usage from the relationship with MQL
				for (int i = 0; i < configKey.length; i++) {

					// On a relationship the usage starts from the connection itself ("fromrel"),
					// and the index attribute is set in the same command.
					String mqlConnectCmd = "add connection $1 fromrel $2 to $3 $4 $5";

					String[] usageRelArgs = { RELATIONSHIP_EFFECTIVITY_USAGE, _Id,
							configKey[i], ATTRIBUTE_EFFECTIVITY_USAGE_INDEX,
							(String) varIndexMap.get(configKey[i]) };
					MqlUtil.mqlCommand(context, mqlConnectCmd, usageRelArgs);

				}
				} finally {
				ContextUtil.popContext(context);
				}

			}

		}
	}

	/**
	 * Get the configuration key and variable index as variable name and index
	 * value.
	 * 
	 * @param context -
	 *            user context
	 * @param inverse -
	 *            if true key = index, value = variable name; if false
	 *            key = variable name, value = index
	 * @param varIndexStr -
	 *            configuration key - variable index string value
	 * @return Map Key Value pair of variable and Index
	 */
	Map getVariableIndexArray(Context context, boolean inverse,
			String varIndexStr) throws FrameworkException {
		Map varIndexMap = new HashMap();
		// A null string reads the stored attribute. An empty string skips the read and yields no
		// pairs.
		if (varIndexStr == null) {
			if (_isObject) {
				varIndexStr = DomainObject.newInstance(context, _Id).getAttributeValue(
						context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
			} else {
				varIndexStr = DomainRelationship.newInstance(context, _Id)
						.getAttributeValue(context,
								ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
			}
		}
		varIndexMap.put(EFFECTIVITY_VAR_IDX_ORIG, varIndexStr);
		String keyStr = "";
		String valStr = "";
		int currentIdx = -1;
		// get the index position in the string
		StringTokenizer st = new StringTokenizer(varIndexStr, ",");
		while (st.hasMoreTokens()) {
			String idxVal = st.nextToken();
			int pos = idxVal.indexOf(":");
			keyStr = idxVal.substring(0, pos);
			valStr = idxVal.substring(pos + 1);
			// get the current max value
			int idx = Integer.parseInt(keyStr);
			if (idx > currentIdx) {
				currentIdx = idx;
			}
			if (inverse) {
				varIndexMap.put(keyStr, valStr);
			} else {
				varIndexMap.put(valStr, keyStr);
			}

		}
		// keep the temp value here itself. It will be removed during usage update
		if (currentIdx >= 0) {
			varIndexMap.put(EFFECTIVITY_VAR_IDX_LAST, Integer.toString(currentIdx));
		} else {
			varIndexMap.put(EFFECTIVITY_VAR_IDX_LAST,
					"");
		}
		return varIndexMap;
	}

	/**
	 * update binary values for Effectivity Expression binary efiled, Order criteria
	 * index and compiled form
	 * 
	 * @param context -
	 *            user context
	 * @param effectivityExpr -
	 *            object of EffectivityExpression
	 */
	void setBinaryEffectivityValues(Context context,
			EffectivityExpression effectivityExpr) throws FrameworkException {
		DomainObject doms = null;
		DomainRelationship relDom = null;
		if (_isObject) {
			doms = DomainObject.newInstance(context, _Id);
		} else {
			relDom = new DomainRelationship(_Id);
		}

		try {
			// Without the interface, nothing is written.
			if (hasEffectivity(context)) {

				Map efBinaryMap = effectivityExpr.getCompiledBinary(context);

				if (_isObject) {
					doms.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,
							(String) efBinaryMap.get("compiledBinary"));
					doms.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,
							(String) efBinaryMap.get("binaryExpr"));
				} else {
					relDom.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,
							(String) efBinaryMap.get("compiledBinary"));
					relDom.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,
							(String) efBinaryMap.get("binaryExpr"));
				}
				// The criteria keys are joined by commas in list order, e.g. [a, b] gives "a,b".
				LinkedList criteriaKey = (LinkedList) efBinaryMap.get("criteriaCfgKey");
				Iterator iter = criteriaKey.iterator();
				int i = 0;
				StringBuffer cfgKeyString = new StringBuffer(criteriaKey.size());
				while (iter.hasNext()) {
					if (i != 0) {
						cfgKeyString.append(",");
					}
					cfgKeyString.append((String) iter.next());
					i++;
				}
				// set the value on the object
				if (_isObject) {
					doms.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, cfgKeyString
									.toString());
				} else {
					relDom.setAttributeValue(context,
							ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, cfgKeyString
									.toString());
				}

			}
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

	}

	/**
	 * Get Effectivity Expression Compiled Binary form
	 * 
	 * @param context -
	 *            user context
	 * @return String of binary value
	 */
	String getCompiledBinaryValue(Context context) throws FrameworkException {
		String attrVal = "";

		if (_isObject) {
			attrVal = DomainObject.newInstance(context, _Id).getInfo(context,
					SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
		} else {
			attrVal = DomainRelationship.getAttributeValue(context, _Id,
					ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
		}

		return attrVal;
	}

	/**
	 * Get Configured Effectivity Types of selected Type or Relationship
	 * 
	 * @param context -
	 *            user context
	 * @param contextName -
	 *            Type or Relationship name for effectivity types
	 * @param category -
	 *            category of configure effectivity types relationship or type
	 * @return String - all effectivity types
	 */
	static String getConfiguredEffectivityTypes(Context context,
			String contextName, String category) throws FrameworkException {
		MapList categoryData = new MapList();

		String effectivityTypes, eName = "";
		String property = null;
		boolean notEffExt = true;
		StringBuffer allEffectivityTypes = new StringBuffer(50);
		String allowDateOnly = "false";
		boolean checkDateOnly = false;
		// The date-only filter applies only to category "type".
		if (category != null && category.equalsIgnoreCase("type")) {
			try {
				property = FrameworkProperties.getProperty(context,
						"Effectivity.ItemEffectivity.OnlyAllowDate");
			} catch (Exception e) {
				// if any exception then default value is true;
				allowDateOnly = "true";
			}
			// Date-only is on when the property is missing, empty, "true" or unreadable. It is off
			// for "false" and for any other value, which keeps the initial "false".
			if (property != null && !property.equals("")
					&& !property.equalsIgnoreCase("true")) {
				if (property.equalsIgnoreCase("false")) {
					allowDateOnly = "false";
				}
			} else {
				// property is null or empty or true
				allowDateOnly = "true";
			}

			if (allowDateOnly.equalsIgnoreCase("true")) {
				checkDateOnly = true; // only date effectivity to be shown
			}
		}

		// This reads the ENO_Effectivity schema property for the name. A type without one falls
		// back to its parent type, repeating until a value is found or no parent remains.
		// Relationships get no fallback.
		while (notEffExt && contextName != null && !contextName.equals("null")) {
			eName = contextName;
			effectivityTypes = PropertyUtil
					.getSchemaProperty(context, category, eName,
							"ENO_Effectivity");
			// Once a value is found the search stops, even if the date filter then drops every
			// entry and "" is returned.
			if (effectivityTypes != null && effectivityTypes.length() > 0) {
				notEffExt = false;
				StringTokenizer strTok = new StringTokenizer(effectivityTypes, ",");
				while (strTok.hasMoreTokens()) {
					effectivityTypes = strTok.nextToken();
					Map objData = new HashMap();
					effectivityTypes = effectivityTypes.trim();
					if (checkDateOnly) {

						// get effectivity type for configured effectivity type
						String effiType = EffectivitySettingsManager
								.getEffectivitySetting(context, "categoryType",
										effectivityTypes, null);
						// Only types whose categoryType setting is "date" are kept.
						if (effiType.equals("date") == false) {
							// no need to add in list. Take next category type
							continue;
						}
					}

					if (allEffectivityTypes.length() > 0) {
						allEffectivityTypes.append(",");
					}
					allEffectivityTypes.append(effectivityTypes);
				}
			} else {
				if (category.equalsIgnoreCase("type")) {
					// Value not found on type, try for Parent type
					contextName = UICache.getParentTypeName(context, eName);
					if (contextName != null) {
						continue;
					}
				}
				notEffExt = false;
			}

		}
		return allEffectivityTypes.toString();
	}

}
