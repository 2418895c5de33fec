/*
 * Sets and reads the proposed effectivity expression and the named effectivity expression on
 * business objects or connections that take part in a change. The two static batch setters take
 * MapList rows that carry the new expressions. Each reads the values now stored for all listed ids
 * in one getInfo call, then builds one instance and one EffectivityExpression per element and
 * calls the matching private setter. The private setter writes an attribute only when the computed
 * actual expression differs from the stored one. The proposed path also links the element to the
 * change's named effectivity through a usage connection that gets the next free usage index.
 * createInitialNamedEffectivity copies an element's effectivity onto a new named-effectivity
 * object inside one transaction.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Associated effectivity management of Change Objects with proposed Effectivity.
 * Common effectivity operations such as set and get.
 */
class ChangeConfiguredEntity extends ConfiguredEntity {
	/**
	 * Id of the change object whose named effectivity the element is linked to. The batch named
	 * setter and createInitialNamedEffectivity pass null here, and with null, the text "null" or
	 * an empty id, updateNEUsage makes no usage connection.
	 */
	private String _changeId;

	/**
	 * The resource bundle suite key.
	 */
    public static final String SUITE_KEY = "Effectivity";

	/**
	 * Instantiates a new change configured entity.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param objectId
	 *            the object id
	 * @param changeId
	 *            the change id
	 * @param isObject
	 *            the is Object or Relationship
	 */
	ChangeConfiguredEntity(Context is_ctx, String objectId, String changeId, boolean isObject) {
		// _Id and _isObject, which are read throughout this class, are inherited and not declared
		// here.
		super(is_ctx, objectId, isObject);
		_changeId = changeId;
	}

	/** The Constant ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION. */
	public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");
	/**
	 * Read through getInfo to get the stored proposed expression, and also the key under which the
	 * batch proposed setter expects each input row to carry its new expression.
	 */
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";

    /** The Constant RELATIONSHIP_NAMED_EFFECTIVITY. */
    public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
    /**
     * The selectables below follow the named-effectivity relationship in both directions. From a
     * change they reach the named effectivity's physical id, and from a named effectivity they
     * reach the change id and the relationships that use it.
     */
    public static String SELECT_NAMED_EFFECTIVITY = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "]";
    public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");
    public static String SELECT_NAMED_EFFECTIVITY_PHY_ID = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].to." + "physicalid";
    public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";
	/**
	 * Ids of the connections that the usage relationship links to this object. setNamedEffectivity
	 * registers it as multi-valued so that its value can be cast to a StringList.
	 */
	public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";
    public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");
    public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");

    /**
     * Gets the proposed effectivity for list element.
     *
     * @param is_ctx
     *            the is_ctx
     * @param objList
     *            the obj list
     * @return the proposed effectivity
     * @throws Exception
     *             the exception
     */
    static StringList getProposedEffectivity(Context is_ctx, MapList objList, boolean isObject) throws Exception {
    	// Delegates to the inherited getEffectivity with the proposed-expression selectable, so
    	// rows are read in the same way as for the released expression.
    	return getEffectivity(is_ctx, objList, isObject, SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION);
    }

    /**
	 * Sets the proposed effectivity for elements in the list.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param objectList
	 *            the object list
	 * @param changeId
	 *            the change_Id
	 * @param isObject
	 *            the object or Relationship
	 * @throws FrameworkException
	 *             the framework exception
	 */
    static void setProposedEffectivity(Context is_ctx, MapList objectList, String changeId, boolean isObject) throws FrameworkException {

	    	String s_EffExpr = "";
	    	String type = DomainObject.EMPTY_STRING;
	    	String name = DomainObject.EMPTY_STRING;
	    	String rev = DomainObject.EMPTY_STRING;
	    	String key = DomainObject.EMPTY_STRING;
	    	// Ids are stored in input order. With duplicate ids the array keeps every entry, but
	    	// objMap keeps only the expression from the last row.
	    	String[] typeSelects = new String[objectList.size()];
	    	Iterator i = objectList.iterator();
	    	Map objMap = new HashMap();
	    	String proposedEffectivityExpr = "";
	    	StringList relIds = null;
	    	int index = 0;
	    	String objId = "";
	    	String effectivitySelectable = SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION;

	    try {
	    	while (i.hasNext()) {
	    		Map dataMap = (Map) i.next();
	    		// Rows for objects carry "id" and rows for connections carry "id[connection]", so
	    		// isObject must match the kind of rows passed in.
	    		if(isObject) {
	    			objId =  (String) dataMap.get("id");
	    		} else {
	    			objId =  (String) dataMap.get("id[connection]");
	    		}
			objMap.put(objId, (String) dataMap.get(effectivitySelectable));
	    		typeSelects[index++] = objId;
	    	}

			// Reads the current stored expression again from the database, so that the comparison
			// below uses stored values and not the caller's row values. The id selectable is added
			// so each returned row can be matched back to objMap.
			StringList slSelects = new StringList(2);
			slSelects.addElement(effectivitySelectable);
			MapList mySignatureList = null;
			String objectIdSelectable = null;
			if(isObject) {
				slSelects.addElement("id");
				objectIdSelectable = "id";
				mySignatureList = DomainObject.getInfo(is_ctx, typeSelects, slSelects);
			} else {
				slSelects.addElement("id[connection]");
				objectIdSelectable = "id[connection]";
				mySignatureList = DomainRelationship.getInfo(is_ctx, typeSelects, slSelects);
			}


	    	Iterator typeItr = mySignatureList.iterator();
	    	Map signatureMap = null;
	    	while (typeItr.hasNext()) {
		    	signatureMap = (Map) typeItr.next();
		    	objId = (String) signatureMap.get(objectIdSelectable);
		    	String currentEffectivityExpression = (String) signatureMap.get(effectivitySelectable);
		    	proposedEffectivityExpr = (String) objMap.get(objId);
		    	// An element is skipped only when both the stored and the requested expression are
		    	// empty strings. For example, a stored "" with a requested "" is skipped, but a
		    	// null on either side is still processed.
		    	if(!((currentEffectivityExpression != null && currentEffectivityExpression.equals("")) && (proposedEffectivityExpr != null && proposedEffectivityExpr.equals("")))){
		    		ChangeConfiguredEntity O_CCE = new ChangeConfiguredEntity(is_ctx,objId,changeId, isObject);
		    		EffectivityExpression OEffectivity = new EffectivityExpression(is_ctx, proposedEffectivityExpr);
		    		O_CCE.setProposedEffectivity(is_ctx, OEffectivity, currentEffectivityExpression);
		    	}
	    	}
	    } catch (Exception ex) {
	    	// Any failure is rethrown with only its message kept, so the original exception type
	    	// and stack are not carried to the caller.
	    	throw new FrameworkException(ex.getMessage());
	    }
    }

    /**
	 * Sets the proposed effectivity of a single element, with the new expression.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param O_Effectivity
	 *            the o_ effectivity
	 * @param currentExpr
	 *            the currentExpr Object
	 * @throws FrameworkException
	 *             the framework exception
	 */
    private void setProposedEffectivity(Context is_ctx, EffectivityExpression O_Effectivity, Object currentExpr) throws Exception {
	    	// Rejects an expression whose effectivity types do not fit this element. The error
	    	// text comes from the resource bundle in the session language.
	    	if (!validateEffectivityTypes(is_ctx, O_Effectivity)) {
	    		//Cannot set effectivity expression with mismatch types.
	    		String errMessage = EnoviaResourceBundle.getProperty(is_ctx, SUITE_KEY, "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", is_ctx.getSession().getLanguage());
	    		throw new FrameworkException(errMessage);
	    	}

    		// The definition is validated before the actual expression is derived from it.
    		O_Effectivity.validateEffectivityDefinition(is_ctx);
    		String acutalEffectivityExpression = O_Effectivity.getActualExpr(is_ctx);

    		// Runs before the comparison, so the link to the change's named effectivity is made
    		// even when the proposed expression itself is unchanged.
    		updateNEUsage(is_ctx, false);
    		// currentExpr is compared as an Object, so a null stored value always leads to a
    		// write. An equal string means no attribute update.
    		if (!acutalEffectivityExpression.equals(currentExpr)) {
			if (_isObject) {
    				DomainObject dobj = DomainObject.newInstance(is_ctx, (String) _Id);
    				dobj.setAttributeValue(is_ctx, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, acutalEffectivityExpression);
    			} else {
    				DomainRelationship.setAttributeValue(is_ctx, _Id, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, acutalEffectivityExpression);
			}
    		}
    }

    /**
     * With runContext true, _changeId is itself used as the named effectivity's physical id.
     * Otherwise that physical id is looked up from the change object.
     */
    protected void updateNEUsage(Context is_ctx, boolean runContext) throws FrameworkException {

	    	String strPhysicalid = "";
	    	if(_changeId != null && !"null".equalsIgnoreCase(_changeId) && !"".equalsIgnoreCase(_changeId)){
	    		DomainObject changeObj = DomainObject.newInstance(is_ctx, _changeId);

			if(runContext) {
	        		strPhysicalid = _changeId;
			} else {
	    		strPhysicalid = changeObj.getInfo(is_ctx, SELECT_NAMED_EFFECTIVITY_PHY_ID);
	    	}

	    		// Prints the element's usage targets and their usage-index attributes, separated
	    		// by "|". The parsing below relies on all physical ids coming first and all index
	    		// values after them.
	    		String showCommand = "print connection $1 select $2 $3 dump $4";

	        String maxmidvalue = MqlUtil.mqlCommand(is_ctx, showCommand, new String[] {_Id,
	        		"frommid["+ RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to." + "physicalid",
	        		"frommid["+ RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].attribute["+ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]", "|"});

	        // Stays -1 when there are no usage connections, so the first usage gets index 0.
	        int maxUsgIndx = -1;
	        if ( maxmidvalue != null && maxmidvalue.length() > 0 ) {
	      		StringTokenizer tokens = new StringTokenizer(maxmidvalue, "|");
	      		//Tokens are physical id tokens and custom variable index
	      		int nTokCnt=tokens.countTokens();
	      		int i=0;
	      		while (tokens.hasMoreTokens()) {
	      			// The first half of the tokens are physical ids and the second half are
	      			// indexes. For example, "p1|p2|0|3" has 4 tokens: p1 and p2 are checked for a
	      			// match, then 0 and 3 give a maximum of 3, so the new usage index is 4.
	      			if ( i< nTokCnt/2 ) {
	      				i++;
	      				String strTok = tokens.nextToken();
	      				// A matching physical id means this element already uses the named
	      				// effectivity, so nothing is connected.
	      				if ( strPhysicalid.trim().equals(strTok.trim())) {
	      					//Usage already exists.
	      					return;
	      				}
	      			} else {
	      				int midorder = Integer.parseInt(tokens.nextToken().trim());
	      				if ( maxUsgIndx < midorder ) {
	      					maxUsgIndx = midorder;
	      				}
	      			}

	            }
	        }

	        // Connects only when no existing usage matched. It uses one more than the highest
	        // index found.
	        connectNamedEffectivityUsage(is_ctx, _Id, strPhysicalid, maxUsgIndx+1);
		}
    }

	/**
	 * Sets the given Id as the new Named Effectivity.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param objectList
	 *            the object list
	 * @throws FrameworkException
	 *             the framework exception
	 */
	static void setNamedEffectivity(Context is_ctx, MapList objectList) throws FrameworkException
		{
	    	String type = DomainObject.EMPTY_STRING;
	    	String name = DomainObject.EMPTY_STRING;
	    	String rev = DomainObject.EMPTY_STRING;
	    	String key = DomainObject.EMPTY_STRING;
	    	String[] typeSelects = new String[objectList.size()];
	    	Iterator i = objectList.iterator();
	    	Map objMap = new HashMap();
			String currentEffectivityExpression = "";
	    	int index = 0;

	    try {
	    	while (i.hasNext()) {
	    		Map dataMap = (Map) i.next();
	    		// Only the "id" key is read, so this setter handles business objects only. The new
	    		// expression is taken from the row under the effectivity-expression selectable.
	    		String objId =  (String) dataMap.get("id");
				objMap.put(objId, (String) dataMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION));
	    		typeSelects[index++] = objId;
	    	}

			StringList slSelects = new StringList(4);
			slSelects.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
			slSelects.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
			slSelects.addElement("id");
			slSelects.add(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
			slSelects.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
			// Registering the usage selectable as multi-valued makes getInfo return its values as
			// a list, which the cast further down depends on.
			DomainObject.MULTI_VALUE_LIST.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);

	    	MapList mySignatureList = DomainObject.getInfo(is_ctx, typeSelects, slSelects);

	    	Iterator typeItr = mySignatureList.iterator();
	    	Map signatureMap = null;
	    	String objectIdSelectable = "id";
			String newEffectivityExpression = "";
	    	while (typeItr.hasNext()) {
		    	signatureMap = (Map) typeItr.next();
				// The flag is set per element and used for that element's refresh.
				boolean isContextModified = false;
				String objId = (String) signatureMap.get(objectIdSelectable);
				currentEffectivityExpression = (String) signatureMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
				newEffectivityExpression = (String) objMap.get(objId);
		    		// Created with a null change id, because the named path links usage through
		    		// updateUsage and not through a change.
		    		ChangeConfiguredEntity O_CCE = new ChangeConfiguredEntity(is_ctx,objId,null, true);
		    		EffectivityExpression OEffectivity = new EffectivityExpression(is_ctx, newEffectivityExpression);
		    		// Check if context is modified.
		    		if(currentEffectivityExpression != null && !currentEffectivityExpression.isEmpty()) {
		    			StringList newContextIds = OEffectivity.getContextPhysIdList(is_ctx);
		    			// The stored expression holds variable indexes, so it is decoded with the
		    			// element's index map before its contexts can be compared.
		    			Map varIndexArr = O_CCE.getVariableIndexArray(is_ctx, true, (String) signatureMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES));
		    			EffectivityExpression currentEffectivityExpr = new EffectivityExpression(is_ctx, currentEffectivityExpression, varIndexArr);
		    			StringList currContextIds = currentEffectivityExpr.getContextPhysIdList(is_ctx);
		    			// The two containment checks together detect any difference in either
		    			// direction. For example, stored contexts {A,B} and new contexts {A} fail
		    			// the second check and mark the context as modified.
		    			if(!currContextIds.containsAll(newContextIds)) {
		    				isContextModified = true;
		    			}
		    			if(!newContextIds.containsAll(currContextIds)) {
		    				isContextModified = true;
		    			}
		    		}
		    		O_CCE.setNamedEffectivity(is_ctx, OEffectivity, currentEffectivityExpression);
	    	MapList usageList = new MapList();
	    	// signatureMap holds the element of this pass, so the usage ids and the change id come
	    	// from that element.
	    	StringList usageConnectionIds = (StringList)signatureMap.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
			for (int intCtr = 0; usageConnectionIds != null && intCtr < usageConnectionIds.size(); intCtr++) {
	    		Map tempMap = new HashMap();
	    		tempMap.put("id[connection]", usageConnectionIds.get(intCtr));
	    		usageList.add(tempMap);
	    	}

			/*
			 * The change context is only refreshed when usage
			 * connections exist.
			 */
			if(usageList.size() > 0) {
				EffectivityFramework effFramework = new EffectivityFramework();
		    	// The change id comes from the element's row, and refreshProposedEffectivity
		    	// recomputes proposed effectivity for the usage connections given as
		    	// id[connection] rows.
		    	effFramework.setChangeId((String)signatureMap.get(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY));
		    	effFramework.setChangeContextModified(is_ctx, isContextModified);
		    	effFramework.refreshProposedEffectivity(is_ctx, usageList);
			}
	    	}
	    } catch (Exception ex) {
	    	throw new FrameworkException(ex.getMessage());
	    }
    }

	/**
	 * Sets the given Id as the new Named Effectivity.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @param O_Effectivity
	 *            the O_Effectivity
	 * @param currentExpr
	 * 			   the current Effectivity Expression
	 * @throws FrameworkException
	 *             the framework exception
	 */
	private void setNamedEffectivity(Context is_ctx, EffectivityExpression O_Effectivity, Object currentExpr) throws FrameworkException {
		// updateUsage returns the actual expression that is compared and stored below.
		String acutalEffectivityExpression = updateUsage(is_ctx, O_Effectivity);

		// The expression and its compiled binary are rewritten only when the expression changed,
		// so the binary is recomputed only when the expression changes.
		if (!acutalEffectivityExpression.equals(currentExpr)) {
			if (_isObject) {
    				DomainObject dobj = DomainObject.newInstance(is_ctx, (String) _Id);
    				dobj.setAttributeValue(is_ctx, ATTRIBUTE_EFFECTIVITY_EXPRESSION, acutalEffectivityExpression);
    			} else {
    				DomainRelationship.setAttributeValue(is_ctx, _Id, ATTRIBUTE_EFFECTIVITY_EXPRESSION, acutalEffectivityExpression);
			}
			setBinaryEffectivityValues(is_ctx, O_Effectivity);
		}
	}

	/**
	 * fromId is the connection or object the usage starts from, and intUsageIndex is stored on the
	 * new usage connection as its usage-index attribute.
	 */
	static void connectNamedEffectivityUsage(Context is_ctx, String fromId, String strPhysicalid, int intUsageIndex) throws FrameworkException{
		//create a user agent context and connect a connection for usage
		ContextUtil.pushContext(is_ctx, PropertyUtil.getSchemaProperty(is_ctx, "person_UserAgent"), "", "");
		try {
		// Runs under the pushed user-agent context. The finally block pops it even when the MQL
		// command fails, so the caller's context is restored.
		MqlUtil.mqlCommand(is_ctx, "add connection $1 fromrel $2 to $3 $4 $5", new String[] {RELATIONSHIP_NAMED_EFFECTIVITY_USAGE, fromId,
				strPhysicalid,
				ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, (new Integer(intUsageIndex)).toString()});
		} finally {
		ContextUtil.popContext(is_ctx);
		}

	}
	/**
	 * Creates the initial named effectivity.
	 *
	 * @param is_ctx
	 *            the is_ctx
	 * @return the string
	 * @throws Exception
	 *             the exception
	 */
	String createInitialNamedEffectivity(Context is_ctx) throws Exception {
		String newOid = "";
		// Every step below runs in one transaction. Any exception aborts it and is rethrown, so a
		// half-built named effectivity is not committed.
		try {
			// On failure the transaction is aborted and the error is rethrown to the caller.
			ContextUtil.startTransaction(is_ctx, true);

			String s_effName = "";
			String effUids = "";

			try {
				StringList slSelect = new StringList(4);
				slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
				slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
				slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
				MapList n_obj = null;
				String[] s_obj = { _Id };
				if (_isObject) {
					n_obj = DomainObject.getInfo(is_ctx, s_obj, slSelect);
				} else {
					n_obj = DomainRelationship.getInfo(is_ctx, s_obj, slSelect);
				}
				// Only the first returned row is read, because exactly one id was requested.
				String s_exp = (String) ((Map) n_obj.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
				String s_expBinary = (String) ((Map) n_obj.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
				String s_criteria = (String) ((Map) n_obj.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
				String s_varIndex = (String) ((Map) n_obj.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

				// create effectivity as object
				DomainObject dobj = DomainObject.newInstance(is_ctx);
				// Name and revision are passed as null, and the object is created in the vault of
				// the current context.
				dobj.createObject(is_ctx, TYPE_NAMED_EFFECTIVITY, null, null, POLICY_NAMED_EFFECTIVITY, is_ctx.getVault().getName());

				newOid = dobj.getObjectId(is_ctx);

				// copy the effectivity attributes onto the new named effectivity
				Map attributes = new HashMap();
				attributes.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION, s_exp);
				attributes.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, s_expBinary);
				attributes.put(ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, s_varIndex);

				dobj.setAttributeValues(is_ctx, attributes);

				HashMap newVarMap = new HashMap();
				StringTokenizer tokens = new StringTokenizer(s_criteria, ",");
				MapList variablesList = new MapList();
				// The stored expression uses variable indexes, so it is decoded with the index map
				// before its contexts are extracted.
				Map variableIndexMap = getVariableIndexArray(is_ctx, true, s_varIndex);
				EffectivityExpression expr = new EffectivityExpression(is_ctx, s_exp, variableIndexMap);
				Map contexts = expr.getEffectivityContexts(is_ctx);
				ChangeConfiguredEntity changenamedentity = new ChangeConfiguredEntity(is_ctx, newOid, null, true);
				// The usage relationships are created from the new named-effectivity object, not
				// from this element, so the new object refers to every context the copied
				// expression uses.
				changenamedentity.createUsageRelationships(is_ctx, contexts, newVarMap);

				// connect ne from this parent
				connectNamedEffectivityUsage(is_ctx, _Id, newOid, 0);

			} catch (Exception e) {
				throw e;
			}

			ContextUtil.commitTransaction(is_ctx);

		} catch (Exception ex) {
			ContextUtil.abortTransaction(is_ctx);
			throw ex;
		}
		// Returns the id of the new named-effectivity object, or the empty string only if an
		// exception was thrown before it was set.
		return newOid;
	}

	@Override
	void setBinaryEffectivityValues(Context is_ctx, EffectivityExpression expr) throws FrameworkException {
		Map compiledMap = null;
		Map criteriaMap=null;
		DomainObject dObj = DomainObject.newInstance(is_ctx, this._Id );
		try{
			// A precomputed binary map is used when it holds "binaryExpr". Otherwise the
			// expression is compiled now, and only its "binaryExpr" entry is stored.
			if(_binaryMap != null && _binaryMap.containsKey("binaryExpr"))
				compiledMap = _binaryMap; // set pre-calculate binary
			else
				compiledMap = expr.getCompiledBinary(is_ctx);
			dObj.setAttributeValue(is_ctx, ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String) compiledMap.get("binaryExpr"));
		}catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}
}
