/*
 * Models a relational effectivity condition: a parent object, the children it reaches through one
 * or more relationships, and an optional configuration context, all held as physical ids. Values
 * enter either from a widget selection sent as JSON to setSelectedValues, or from a stored
 * expression given to setActualExpression, which parses it and reads each relationship's from and
 * to ends through DomainRelationship. getActualExpression returns the stored text or builds a new
 * one from the selected relationship and context. getDisplayExpression reads the same fields and
 * looks up object types with DomainObject to render names. The parent, child, relationship and
 * context getters parse lazily while their field is still null.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Besides its own fields, every method reads or writes _configContextId and _sEffName from
 * EffectivityCondition, so the context id is shared state with the superclass.
 */
public class RelationalEffectivityCondition extends EffectivityCondition {

	/**
	 * Marks each physical-id argument inside the expression's parentheses; setParentChildContexts
	 * splits on it and getActualExpression writes it in front of the relationship id.
	 */
	public final static String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
	/**
	 * These wrap the child names in display text, as in Parent{ChildA<separator>ChildB}.
	 */
	public final static String KEYWORD_RELATIONAL_OPEN_BRACKET = "{";
	public final static String KEYWORD_RELATIONAL_CLOSE_BRACKET = "}";

	/**
	 * Set only by setActualExpression; when non-blank, getActualExpression returns it verbatim
	 * instead of rebuilding.
	 */
	private String _actualExpression = null;
	private String _parentPhysId = null;
	/**
	 * Null means there is no child part, and getDisplayExpression then omits the braces.
	 * setSelectedValues sets it to null when no relationship is chosen.
	 */
	private StringList _childPhysIds = null;
	/**
	 * Filled only by setParentChildContexts, with one entry per relationship in query order; it
	 * stays null until parsing has run.
	 */
	private StringList _relPhysIds = null;
	/**
	 * The single relationship chosen on the widget; getActualExpression uses it when building a
	 * new expression.
	 */
	private String _relPhysId = null;

	private final static String SELECT_PHYSID = "physicalid";
	private final static String SELECT_FROM_PHYSID = "from.physicalid";
	private final static String SELECT_TO_PHYSID = "to.physicalid";

	/**
	 * These are the JSON keys read by setSelectedValues; parent, rel and obj are read with
	 * getString and must be present, while context is optional.
	 */
	public final static String UI_JSONKEY_PARENT_ID = "parentId";
	public final static String UI_JSONKEY_REL_ID = "relId";
	public final static String UI_JSONKEY_CHILD_ID = "objId";
	public final static String UI_JSONKEY_CONTEXT_ID = "contextId";
	public final static String INCLUDE_ALL_CHILDREN = "ALL";

	public RelationalEffectivityCondition(Context context, String effName)
	{
		super(context, effName);
		ConfigTrace.TraceIn("ConfigExpressionModeler",
				"RelationalEffectivityCondition");

		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	public RelationalEffectivityCondition(Context context, String effName, boolean showParentNameInEffUI)
	{
		super(context, effName, showParentNameInEffUI);
		ConfigTrace.TraceIn("ConfigExpressionModeler",
				"RelationalEffectivityCondition");

		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	@Override
	String getActualExpression(Context context) throws Exception
	{
		String actualExpressionStr = "";
		String effectivityCategory = EffectivitySettingsManager
				.getEffectivitySetting(context,
						"categoryType",
						_sEffName, null);
		// The assert runs only when assertions are enabled; otherwise a non-relational category is
		// not rejected here.
		assert effectivityCategory.trim().equals(
				"relational");
		// A stored expression takes priority even if values were selected later, because
		// setSelectedValues never clears _actualExpression.
		if ((_actualExpression != null ) && (!_actualExpression.trim().isEmpty())) {
			actualExpressionStr = _actualExpression;
		}
		else {

			// Builds @EF_<keyword>(PHY@EF:<rel>~<context>); for example, keyword K, rel R and
			// context X give @EF_K(PHY@EF:R~X). A null rel or context is concatenated as the text
			// null.
			actualExpressionStr = "@EF_"
					+ EffectivitySettingsManager.getEffectivitySetting(
							context, "keyword",
							_sEffName, null) + "(";

			// Add PHY@EF: prefix
			actualExpressionStr += KEYWORD_PHYSID_PREFIX;

			// Add relID~configContextID
			actualExpressionStr += _relPhysId
					+ "~"
					+ _configContextId;

			// Add closing bracket
			actualExpressionStr += ")";
		}

		return actualExpressionStr;
	}

	@Override
	String getDisplayExpression(Context context) throws FrameworkException,
	Exception
	{
		// Precondition: a parent id must already be set by setSelectedValues or by parsing,
		// because the type lookup below calls equals on it.
		assert _parentPhysId != null && (!_parentPhysId.trim().isEmpty());
		String effectivityCategory = EffectivitySettingsManager
				.getEffectivitySetting(context,
						"categoryType",
						_sEffName, null);
		assert effectivityCategory.trim().equals(
				"relational");

		String displayExpresionStr = "";
		// With the prefix setting on, the whole text is wrapped as Label(...).
		boolean showPrefix = getShowPrefixSetting(context);
		if (showPrefix)
		{
			displayExpresionStr += EffectivitySettingsManager.getEffectivityLabel(context,_sEffName);

			displayExpresionStr += "(";
		}

		boolean showChildren = true;
		if (_childPhysIds == null) {
			showChildren = false;
		}

		String objType = null;
		String configContextName = "";
		// Children, context and parent are fetched in one DomainObject.getInfo call, and the
		// results are matched back by physicalid, not by position.
		StringList physicalIds = new StringList();
		if (showChildren)
			physicalIds.addAll((List) _childPhysIds);
		// The literal text null counts as absent, matching the null values the widget sends for
		// empty keys.
		if ((_configContextId != null)
				&& (!"null".equalsIgnoreCase(_configContextId))
				&& (_configContextId.length() > 0))
			physicalIds.add(_configContextId);
		if ((_parentPhysId != null) && (!"null".equalsIgnoreCase(_parentPhysId))
				&& (_parentPhysId.length() > 0))
			physicalIds.add(_parentPhysId);
		String[] physicalIdArr = Arrays.copyOf(physicalIds.toArray(), physicalIds.size(), String[].class);

		StringList objSelects = new StringList();
		objSelects.add("id");
		objSelects.add("type");
		objSelects.add(SELECT_PHYSID);

		MapList objTypes = DomainObject.getInfo(context, physicalIdArr,
				objSelects);
		// Finds the context's type for getFormattedContextName and opens the square bracket that
		// is closed after the children.
		if ((_configContextId != null) && (!"null".equalsIgnoreCase(_configContextId))
				&& (_configContextId.length() > 0)) {
			for (int i = 0; i < objTypes.size(); i++) {
				Map<String, String> objTypeMap = (Map<String, String>) objTypes
						.get(i);
				if (_configContextId.equals(objTypeMap.get(SELECT_PHYSID))) {
					objType = objTypeMap.get("type");
					break;
				}
			}
			// Retrieve config context name and add [confContextName]
			configContextName = getFormattedContextName(context, _configContextId,
					objType);
			displayExpresionStr += configContextName
					+ "[";
		}

		// objType is not reset between lookups, so an id missing from the results is formatted
		// with the type from the previous match.
		for (int i = 0; i < objTypes.size(); i++) {
			Map<String, String> objTypeMap = (Map<String, String>) objTypes
					.get(i);
			if (_parentPhysId.equals(objTypeMap.get(SELECT_PHYSID))) {
				objType = objTypeMap.get("type");
				break;
			}
		}
		String parentId = getFormattedContextName(context, _parentPhysId,
				objType);
		displayExpresionStr += parentId;

		// Add child ids
		if (showChildren) {
			// For label L, context C, parent P and children A and B, the result is
			// L(C[P{A<sep>B}]); with no prefix and no context it is P{A<sep>B}.
			displayExpresionStr += KEYWORD_RELATIONAL_OPEN_BRACKET;

			for (int i = 0; i < _childPhysIds.size(); i++) {
				String childPhysId = (String) _childPhysIds.get(i);
				for (int j = 0; j < objTypes.size(); j++) {
					Map<String, String> objTypeMap = (Map<String, String>) objTypes
							.get(j);
					if (childPhysId.equals(objTypeMap.get(SELECT_PHYSID))) {
						objType = objTypeMap.get("type");
						break;
					}
				}

				String displayName = getFormattedContextName(context,
						childPhysId,
						objType);
				displayExpresionStr += displayName;

				// The separator goes between names only, never after the last one.
				if (i != (_childPhysIds.size() - 1)) {
					displayExpresionStr += VALUE_SEPARATOR_DISPLAY;
				}
			}
			displayExpresionStr += KEYWORD_RELATIONAL_CLOSE_BRACKET;
		}

		if ((_configContextId != null) && (!"null".equalsIgnoreCase(_configContextId))
				&& (_configContextId.length() > 0))
			displayExpresionStr += "]";

		if (showPrefix)
		{
			displayExpresionStr += ")";
		}

		return displayExpresionStr;
	}

	@Override
	boolean isOperator(Context context)
	{
		// Always false, because this condition is an operand, not an operator.
		return (false);
	}

	private void setParentChildContexts(Context context,String actualExpression)
			throws FrameworkException {
		// Only the text between the first ( and the first ) is read, so a single argument list is
		// parsed.
		String relDetailsStr = "";
		//        (@EF_RELBUILDUSE(PHY@EF:@38169.19333.62024.31390~@38169.19333.46355.63130))
		String arg = actualExpression.substring(
				actualExpression.indexOf("(") + 1,
				actualExpression.indexOf(")"));
		//PHY@EF:@38169.19333.62024.31390~@38169.19333.46355.63130
		String[] arguments = arg.split(KEYWORD_PHYSID_PREFIX);
		//[0] =
		//[1] = @38169.19333.62024.31390~@38169.19333.46355.63130
		StringList physicalIds = new StringList(arguments.length);
		// Splitting on the prefix leaves an empty first element, which the length check drops;
		// each remaining element is a relationship id.
		for (int i = 0; i < arguments.length; i++) {
			String curArgument = arguments[i];
			// Split off the config context id following the tilde
			if (curArgument.indexOf("~") > -1) {
				// The part after the tilde overwrites _configContextId; with several arguments,
				// the last one carrying a tilde wins.
				StringTokenizer node = new StringTokenizer(curArgument,
						"~");
				curArgument = node.nextToken();
				_configContextId = node.nextToken();

			}
			// Anything after a comma is dropped, so R,extra becomes R; a comma at index 0 is kept,
			// because the test is > 0.
			int relAttrPosition = curArgument.indexOf(",");
			if (relAttrPosition > 0) {
				curArgument = curArgument.substring(0, relAttrPosition);
			}

			if (curArgument.length() > 0) {
				physicalIds.add(curArgument);
			}
		}

		// Now, we got list of physical ids, we need to find parent and child
		// from this set.
		String[] physicalIdArr = Arrays.copyOf(physicalIds.toArray(), physicalIds.size(), String[].class);

		StringList relSelects = new StringList(4);
		relSelects.add("id[connection]"); // relationship id
		relSelects.add("name[connection]"); // relationship name
		relSelects.add(RelationalEffectivityCondition.SELECT_PHYSID); // relationship
		// physicalIds
		relSelects.add(RelationalEffectivityCondition.SELECT_FROM_PHYSID); // from
		// physicalIds
		relSelects.add(RelationalEffectivityCondition.SELECT_TO_PHYSID); // to
		// physicalIds

		MapList relDetailsMapList = DomainRelationship.getInfo(context,
				physicalIdArr, relSelects);

		// Every relationship must start at the same from object: the first one fixes the parent,
		// and any other from end raises INVALID PARENT ID. An empty result leaves both lists empty
		// and keeps the old parent.
		String parentId = null;
		String childDisplayId = "";
		String relDisplayId = "";
		// Both lists are rebuilt rather than appended to, so reparsing discards earlier values.
		_childPhysIds = new StringList(relDetailsMapList.size());
		_relPhysIds = new StringList(relDetailsMapList.size());
		for (int i = 0; i < relDetailsMapList.size(); i++) {
			Map<String, String> relDetailsMap = (Map<String, String>) relDetailsMapList
					.get(i);
			parentId = relDetailsMap.get(SELECT_FROM_PHYSID);
			childDisplayId = relDetailsMap.get(SELECT_TO_PHYSID);
			relDisplayId = relDetailsMap.get(SELECT_PHYSID);
			if (i == 0) {
				_parentPhysId = parentId;
			} else {
				if (!_parentPhysId.equals(parentId)) {
					throw new FrameworkException("INVALID PARENT ID");
				}
			}
			_childPhysIds.add(childDisplayId);
			_relPhysIds.add(relDisplayId);
		}
	}

	/**
	 * Parses expressionString only while the parent is unknown; once the parent is set, later
	 * calls ignore the argument and return the cached value.
	 */
	String getParentPhysicalId(Context context, String expressionString)
			throws FrameworkException {
		if (_parentPhysId == null) {
			setParentChildContexts(context, expressionString);
		}
		return _parentPhysId;
	}

	/**
	 * The same lazy rule applies, keyed on the child list; any parse also refreshes the parent and
	 * relationship lists.
	 */
	StringList getChildPhysicalIds(Context context, String expressionString)
			throws FrameworkException {
		if (_childPhysIds == null) {
			setParentChildContexts(context, expressionString);
		}
		return _childPhysIds;
	}

	/**
	 * The same lazy rule applies, keyed on the relationship list, which only parsing ever sets.
	 */
	StringList getRelPhysicalIds(Context context, String expressionString)
			throws FrameworkException {
		if (_relPhysIds == null) {
			setParentChildContexts(context, expressionString);
		}
		return _relPhysIds;
	}


	/**
	 * If the parsed expression had no tilde, the context stays null, so each call parses and
	 * queries again.
	 */
	String getContextObjId(Context context, String expressionString)
			throws FrameworkException {
		if (_configContextId == null) {
			setParentChildContexts(context, expressionString);
		}
		return _configContextId;
	}


	@Override
	void setActualExpression(Context context, String actualExpression) throws FrameworkException {
		ConfigTrace.TraceIn("ConfigExpressionModeler",
				"setActualExpression");
		assert actualExpression != null && (!actualExpression.trim().isEmpty());

		// The text is stored first so getActualExpression returns it unchanged; parsing then
		// overwrites the parent, children, relationships and possibly the context.
		_actualExpression = actualExpression;
		setParentChildContexts(context, actualExpression);


		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}

	/***
	 * The method sets the parent and child objects selected on the widget
	 * @param context
	 * @param strSelectedVals
	 * @throws FrameworkException
	 * @throws MatrixException
	 */
	void setSelectedValues(Context context,String strSelectedVals) throws FrameworkException, MatrixException{
		//{"contextId":"null","parentId":"21810.62554.64616.13607","relId":"null","objId":"21810.62554.64616.17579"}
		//{"contextId":"null","parentId":"21810.62554.64616.16235","relId":"null","objId":"NEXTLEVELNODES"}
		//{"contextId":"null","parentId":"21810.62554.64616.16235","relId":"21810.62554.32443.28707","objId":"null"}
		JsonReader jsonReader = Json.createReader(new StringReader(strSelectedVals));
		// getString throws if a key is missing or not a string, so parentId, objId and relId must
		// always be sent, as the text null when empty; only contextId is checked with containsKey.
		JsonObject jsonObject = jsonReader.readObject();
		jsonReader.close();
		String parentId = jsonObject.getString(RelationalEffectivityCondition.UI_JSONKEY_PARENT_ID);
		String objId = jsonObject.getString(RelationalEffectivityCondition.UI_JSONKEY_CHILD_ID);
		String relId = jsonObject.getString(RelationalEffectivityCondition.UI_JSONKEY_REL_ID);
		String contextId = "";
		if(jsonObject.containsKey(RelationalEffectivityCondition.UI_JSONKEY_CONTEXT_ID))
			contextId = jsonObject.getString(RelationalEffectivityCondition.UI_JSONKEY_CONTEXT_ID);

		String parentPhysicalId = null;
		StringList objectIdsList = new StringList();
		// An id containing a dot is sent to DomainObject.getInfo and replaced by its physicalid;
		// an id without a dot is stored directly as a physical id.
		if((contextId!=null) && (!"null".equals(contextId)) && (!"".equals(contextId))){
			if(contextId.contains(".")){
				objectIdsList.add(contextId);
			}else{
				_configContextId = contextId;
			}
		}
		if((parentId!=null) && (!"null".equalsIgnoreCase(parentId)) && (!"".equals(parentId))){
			if(parentId.contains(".")){
				objectIdsList.add(parentId);
			}else{
				_parentPhysId = parentId;
			}
		}
		if((objId!=null) && (!"null".equals(objId)) && (!"".equals(objId))){
			if(objId.contains(".")){
				objectIdsList.add(objId);
			}else{
				_childPhysIds = new StringList();
				_childPhysIds.add(objId);
			}
		}

		// Takes one result per requested id and matches it by its id select against contextId,
		// parentId and objId, in that order.
		if(!objectIdsList.isEmpty()){
			//Get physical Ids to save the values in DB
			String[] objectIdsArray = Arrays.copyOf(objectIdsList.toArray(), objectIdsList.size(), String[].class);
			//Set the Select
			StringList selects = new StringList(2);
			selects.add("physicalid");
			selects.add("id");
			//get the Physical ids
			MapList physIdsMapList = DomainObject.getInfo(context, objectIdsArray, selects);
			//Get the physical ids from the list
			for(int i=0;i<objectIdsList.size();i++){
				Map objIdsMap = (Map) physIdsMapList.get(i);
				String id = (String)objIdsMap.get("id");
				if(id.equals(contextId)){
					_configContextId = (String)objIdsMap.get("physicalid");
				}else if(id.equals(parentId)){
					_parentPhysId = (String)objIdsMap.get("physicalid");
				}else if(id.equals(objId)){
					_childPhysIds = new StringList();
					_childPhysIds.add((String)objIdsMap.get("physicalid"));
				}

			}
		}

		// A dot-free relId is kept as the physical id. When a parent and children are already
		// known, it is saved without a query; otherwise the relationship is read, and its from and
		// to ends replace the parent and children.
		if ((relId != null) && (!"null".equalsIgnoreCase(relId))
				&& (!"".equals(relId))) {

			StringList relDetailsStringList = null;
			if(!relId.contains(".")){
				//Save the selected rel id as is.
				_relPhysId = relId;
			}
			//If we already have values to save don't get the info of the rel Id
			if((_parentPhysId!=null ) && (!"null".equalsIgnoreCase(_parentPhysId)) && (!_parentPhysId.isEmpty()) &&
					(_childPhysIds!=null)  && (!_childPhysIds.isEmpty()) && (!relId.contains(".")) ) {

				//Save the selected rel id as is.
				_relPhysId = relId;
			}else{
				relDetailsStringList = new StringList(1);
				relDetailsStringList.add(relId);

				StringList relSelects = new StringList(4);
				relSelects.add("id[connection]"); // relationship id
				relSelects.add("name[connection]"); // relationship name
				relSelects.add(RelationalEffectivityCondition.SELECT_PHYSID); // relationship
				// physicalds
				relSelects.add(RelationalEffectivityCondition.SELECT_FROM_PHYSID); // from
				// physicalds
				relSelects.add(RelationalEffectivityCondition.SELECT_TO_PHYSID); // to
				// physicalds

				MapList relDetailsMapList = DomainRelationship.getInfo(context,
						(String[]) relDetailsStringList.toArray(new String[0]), relSelects);

				String relParentId = null;
				String childDisplayId = "";
				String relDisplayId = "";
				// Children are reset, so the relationship's to end replaces any child chosen
				// above; _relPhysId ends as the physicalid of the last row.
				_childPhysIds = new StringList(relDetailsMapList.size());
				for (int i = 0; i < relDetailsMapList.size(); i++) {
					Map<String, String> relDetailsMap = (Map<String, String>) relDetailsMapList
							.get(i);
					_relPhysId = relDetailsMap.get(SELECT_PHYSID);
					relParentId = relDetailsMap.get(SELECT_FROM_PHYSID);
					childDisplayId = relDetailsMap.get(SELECT_TO_PHYSID);
					// Only one relId is queried, so normally there is one row; any further rows
					// must share its from end.
					if (i == 0) {
						if ((parentPhysicalId != null)
								&& (!relParentId.equals(parentPhysicalId))) {
							throw new FrameworkException("INVALID PARENT ID");
						}
						_parentPhysId = relParentId;
					} else {
						if (!_parentPhysId.equals(relParentId)) {
							throw new FrameworkException("INVALID PARENT ID");
						}
					}
					_childPhysIds.add(childDisplayId);
				}
			}
		}
		else{

			// With no relationship chosen, the object in objId is looked up and its physicalid
			// becomes the parent, taken from the first row of the single-id result.
			if (parentPhysicalId == null) {
				StringList childIdsList = new StringList(1);
				childIdsList.add(objId);

				StringList objSelects = new StringList(1);
				objSelects.add("physicalid");

				String[] tempPhysId = (String[]) childIdsList.toArray(new String[0]);
				MapList objInfoList = DomainObject.getInfo(context, tempPhysId,
						objSelects);

				Map<String, String> objInfoMap = (Map<String, String>) objInfoList.get(0);
				parentPhysicalId = objInfoMap
						.get("physicalid");
			}
			// Clearing here overrides any child or parent resolved above, so the display shows the
			// parent alone without braces.
			_childPhysIds = null;
			_relPhysId = null;
			_parentPhysId = parentPhysicalId;
		}
	}


	/**
	 * Behaves like getContextObjId, reading and caching the same inherited field.
	 */
	String getConfigContextId(Context context, String actualExpression) throws Exception {
		if(_configContextId == null) {
			setParentChildContexts(context, actualExpression);
		}
		return _configContextId;

	}

	@Override
	StringList getUsageList(Context context) {
		// Returns only relationships found by parsing; the value stays null when only
		// setSelectedValues has run, because that path never sets the list.
		return _relPhysIds;
	}
}
