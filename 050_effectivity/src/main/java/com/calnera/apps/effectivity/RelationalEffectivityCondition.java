package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.json.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Class: RelationalEffectivityCondition Wrapper class for an effectivity condition containing a relationship (-relationship
 * syntax). This String internally contains parent, children, and context OIDs.
 */

class RelationalEffectivityCondition extends EffectivityCondition {

    public static final String KEYWORD_PHYSID_PREFIX = "PHY@EF:";
    public static final String KEYWORD_RELATIONAL_OPEN_BRACKET = "{";
    public static final String KEYWORD_RELATIONAL_CLOSE_BRACKET = "}";
    private String _actualExpression = null;
    private String _parentPhysId = null;
    private StringList _childPhysIds = null;
    private StringList _relPhysIds = null;
    private String _relPhysId = null;

    private static final String SELECT_PHYSID = "physicalid";
    private static final String SELECT_FROM_PHYSID = "from." + SELECT_PHYSID;
    private static final String SELECT_TO_PHYSID = "to." + SELECT_PHYSID;

    public static final String UI_JSONKEY_PARENT_ID = "parentId";
    public static final String UI_JSONKEY_REL_ID = "relId";
    public static final String UI_JSONKEY_CHILD_ID = "objId";
    public static final String UI_JSONKEY_CONTEXT_ID = "contextId";
    public static final String INCLUDE_ALL_CHILDREN = "ALL";

    RelationalEffectivityCondition(Context context, String sEffName) {
        super(context, sEffName);
    }

    @Override
    String getActualExpression(Context context) throws Exception {
        String variableExpression = "";
        // Make sure this effectivity belongs to the relational category
        String categoryName = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);

        // This check runs only when assertions are enabled (-ea). Otherwise a non-relational
        // setting passes through unchecked.
        assert categoryName.trim().equals("relational");

        // A stored actual expression takes precedence over one rebuilt from the selected
        // relationship and context.
        if (_actualExpression != null && !_actualExpression.trim().isEmpty()) {
            variableExpression = _actualExpression;
        } else {
            String keyword = EffectivitySettingsManager.getEffectivitySetting(context, "keyword", _sEffName, null);

            // Builds the form that setParentChildContexts reads back. With keyword K, relationship
            // R and context C, this gives "@EF_K(PHY@EF:R~C)".
            variableExpression = "@EF_" + keyword + "(";
            variableExpression += KEYWORD_PHYSID_PREFIX;
            variableExpression += _relPhysId + "~" + _configContextId;
            variableExpression += ")";
        }

        return variableExpression;
    }

    @Override
    String getDisplayExpression(Context context) throws FrameworkException, Exception {

        assert _parentPhysId != null && (!_parentPhysId.trim().isEmpty());

        String categoryName = EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", _sEffName, null);
        assert categoryName.trim().equals("relational");

        String expression = "";

        boolean showPrefix = getShowPrefixSetting(context);

        if (showPrefix) {
            // If the "show prefix" flag for this effectivity is checked,
            // display the effectivity's display name set in EffectivitySettings
            String categoryDisplayName = EffectivitySettingsManager.getEffectivityLabel(context, _sEffName);
            expression += categoryDisplayName;
            // and add bracket to encapsulate the parent/relation/children combination
            expression += "(";
        }

        boolean hasChildren = true;

        if (_childPhysIds == null) {
            hasChildren = false;
        }

        String resultType = null;
        Map resultMap = null;
        String resultName = "";

        // Collect the PhysicalIDs required to obtain from db the types of the Context/Parent/Children
        // so that they can be displayed
        StringList physIdList = new StringList();
        if (hasChildren) {
            physIdList.addAll(_childPhysIds);
        }

        // The literal string "null" and empty ids are left out of the type lookup.
        if (_configContextId != null && (!"null".equalsIgnoreCase(_configContextId)) && _configContextId.length() > 0) {
            physIdList.add(_configContextId);
        }

        if (_parentPhysId != null && (!"null".equalsIgnoreCase(_parentPhysId)) && _parentPhysId.length() > 0) {
            physIdList.add(_parentPhysId);
        }

        // Compose the call to obtain types from db
        String[] objectIds = Arrays.copyOf(physIdList.toArray(), physIdList.size(), String[].class);
        StringList operands = new StringList();
        operands.addElement("type");
        operands.addElement(SELECT_PHYSID);
        // Obtain the types from db by passing the list of OIDs collected
        MapList textname = DomainObject.getInfo(context, objectIds, operands);

        // First append the Context name, if applicable
        if (_configContextId != null && (!"null".equalsIgnoreCase(_configContextId)) && _configContextId.length() > 0) {
            for (int index = 0; index < textname.size(); index++) {
                resultMap = (Map) textname.get(index);
                if (_configContextId.equals((String) (resultMap).get(SELECT_PHYSID))) {
                    resultType = (String) resultMap.get("type");
                    break;
                }
            }

            // The context name opens a "[" that is closed after the parent and children.
            expression += getFormattedContextName(context, _configContextId, resultType);
            expression += "[";
        }

        // After Context name is appended, append the Parent name
        for (int index = 0; index < textname.size(); index++) {
            resultMap = (Map) textname.get(index);
            if ((_parentPhysId).equals((String) (resultMap).get(SELECT_PHYSID))) {
                resultType = (String) resultMap.get("type");
                break;
            }
        }

        // resultType is reused from the last successful lookup when the parent row is not found.
        expression += getFormattedContextName(context, _parentPhysId, resultType);

        // Start adding the children. Prefix the children list with a opening curly bracket
        String childrenExpr = "";
        if (hasChildren) {
            // The children are appended to the text built so far. With prefix label L, context C,
            // parent P and children A and B, the final text reads L(C[P{A, separator, B}]).
            childrenExpr += expression;
            childrenExpr += KEYWORD_RELATIONAL_OPEN_BRACKET;
            for (int index = 0; index < _childPhysIds.size(); index++) {
                String childPhysId = (String) _childPhysIds.get(index);
                for (int j = 0; j < textname.size(); j++) {
                    resultMap = (Map) textname.get(j);
                    if (childPhysId.equals((String) (resultMap).get(SELECT_PHYSID))) {
                        resultType = (String) resultMap.get("type");
                        break;
                    }
                }
                resultName = getFormattedContextName(context, childPhysId, resultType);
                childrenExpr += resultName;

                if (index != _childPhysIds.size() - 1) {
                    childrenExpr += VALUE_SEPARATOR_DISPLAY;
                }
            }

            childrenExpr += KEYWORD_RELATIONAL_CLOSE_BRACKET;

            expression = childrenExpr;
        }

        if (_configContextId != null && (!"null".equalsIgnoreCase(_configContextId)) && _configContextId.length() > 0) {
            // We need to close open bracket for Context
            expression += "]";
        }

        if (showPrefix) {
            // close open bracket for the Variant's Display Name if the "Show Prefix" flag is checked
            expression += ")";
        }

        return expression;
    }

    @Override
    boolean isOperator(Context context) {
        return false;
    }

    /**
   * Reads the relationships referenced in the actual expression and stores their parent, children,
   * relationship and context physical ids.
   * 
   * @param context
   * @param actualFormula The actual expression containing the PHY@EF
   * @throws FrameworkException if the relationships do not share the same parent
   */
    private void setParentChildContexts(Context context, String actualFormula) throws FrameworkException {

        String concatenatedIds = "";

        // Only the text between the first "(" and the first ")" is parsed. A missing ")" gives a
        // negative end index, and substring then throws StringIndexOutOfBoundsException.
        String formula = actualFormula.substring(actualFormula.indexOf("(") + 1, actualFormula.indexOf(")"));
        // Splitting on the prefix leaves an empty first element. For example,
        // "@EF_K(PHY@EF:R1,PHY@EF:R2~C)" splits into "", "R1," and "R2~C". The empty element is
        // dropped by the length check below.
        String[] arrayPhysicalIds = formula.split(KEYWORD_PHYSID_PREFIX);

        StringList physicalIdList = new StringList(arrayPhysicalIds.length);

        for (int index = 0; index < arrayPhysicalIds.length; index++) {

            String physicalIds = arrayPhysicalIds[index];
            // The text after "~" becomes the context id, and a later "~" overwrites an earlier
            // one. In the example, "R2~C" yields relationship R2 and context C. A trailing "~"
            // with nothing after it makes the second nextToken throw NoSuchElementException.
            if (physicalIds.indexOf("~") > -1) {
                StringTokenizer strTok = new StringTokenizer(physicalIds, "~");
                physicalIds = strTok.nextToken();
                _configContextId = strTok.nextToken();
            }

            int commaIndex = physicalIds.indexOf(",");
            String physicalId = "";
            // Only the part before the first comma is kept, so "R1," gives "R1".
            if (commaIndex > 0) {
                physicalId = physicalIds.substring(0, commaIndex);
            } else {
                physicalId = physicalIds;
            }
            if (physicalId.length() > 0) physicalIdList.addElement(physicalId);
        }

        String[] objectIds = Arrays.copyOf(physicalIdList.toArray(), physicalIdList.size(), String[].class);
        StringList operands = new StringList(4);
        operands.addElement("id[connection]");
        operands.addElement("name[connection]");
        operands.addElement(SELECT_PHYSID);
        operands.addElement(SELECT_FROM_PHYSID);
        operands.addElement(SELECT_TO_PHYSID);

        MapList result = DomainRelationship.getInfo(context, objectIds, operands);

        Map resultMap = null;
        String physicalIdFrom = "";
        String physicalIdTo = "";
        // Each parse replaces the children and relationship lists instead of appending to them. If
        // no rows come back, both lists are empty and _parentPhysId keeps its previous value.
        _childPhysIds = new StringList(result.size());
        _relPhysIds = new StringList(result.size());
        for (int index = 0; index < result.size(); index++) {
            resultMap = (Map) result.get(index);
            physicalIdFrom = (String) resultMap.get(SELECT_FROM_PHYSID);
            physicalIdTo = (String) resultMap.get(SELECT_TO_PHYSID);
            String relPhysicalId = (String) resultMap.get(SELECT_PHYSID);

            // The first row fixes the parent. Every other relationship must start from the same
            // object, or the whole parse fails with FrameworkException.
            if (index == 0) {
                _parentPhysId = physicalIdFrom;
            } else {
                // Make sure that every row shares the same From ID

                if (!(_parentPhysId).equals(physicalIdFrom)) {
                    throw new FrameworkException("INVALID PARENT ID");
                }
            }
            _childPhysIds.addElement(physicalIdTo);
            _relPhysIds.addElement(relPhysicalId);
        }
    }

    String getParentPhysicalId(Context context, String actualExpression) throws FrameworkException {

        // The getters parse lazily. Any of them fills all parent, child, relationship and context
        // fields in one pass.
        if (_parentPhysId == null) {
            this.setParentChildContexts(context, actualExpression);
        }

        return _parentPhysId;
    }

    StringList getChildPhysicalIds(Context context, String actualExpression) throws FrameworkException {

        if (_childPhysIds == null) {
            this.setParentChildContexts(context, actualExpression);
        }

        return _childPhysIds;
    }

    StringList getRelPhysicalIds(Context context, String actualExpression) throws FrameworkException {

        if (_relPhysIds == null) {
            this.setParentChildContexts(context, actualExpression);
        }

        return _relPhysIds;
    }

    String getContextObjId(Context context, String actualExpression) throws FrameworkException {
        // If the expression has no "~", _configContextId stays null and every call repeats the
        // parse and lookup.
        if (_configContextId == null) {
            this.setParentChildContexts(context, actualExpression);
        }

        return _configContextId;
    }

    @Override
    void setActualExpression(Context context, String expression) throws FrameworkException {
        assert expression != null && (!expression.trim().isEmpty());

        _actualExpression = expression;

        // Parsing here fails with FrameworkException when the relationships have different
        // parents. In that case _actualExpression has already been replaced.
        this.setParentChildContexts(context, expression);
    }

    /*
     * Reads the parent, child, relationship and context ids selected in the UI (JSON data) and
     * resolves them to physical ids.
     */
    void setSelectedValues(Context context, String jsonData) throws FrameworkException, MatrixException {

        JSONObject loJsonObjectData = new JSONObject(jsonData);
        String parentId = (String) loJsonObjectData.get(UI_JSONKEY_PARENT_ID);
        String childId = (String) loJsonObjectData.get(UI_JSONKEY_CHILD_ID);
        String relId = (String) loJsonObjectData.get(UI_JSONKEY_REL_ID);
        String selectedConfigContext = "";
        if (loJsonObjectData.contains(UI_JSONKEY_CONTEXT_ID)) {
            selectedConfigContext = (String) loJsonObjectData.get(UI_JSONKEY_CONTEXT_ID);
        }

        // Convert the selected ids to physical ids.
        String selectedParentObjId = null;
        StringList slObjIds = new StringList();

        // Add the ids of the selected Parent/Context to the lists of physical ids to be retrieved
        if (selectedConfigContext != null && (!"null".equals(selectedConfigContext)) && !"".equals(selectedConfigContext)) {
            // Ids containing "." are treated as runtime ids and converted below. A context id
            // without "." is already taken as a physical id.
            if (selectedConfigContext.contains(".")) {
                slObjIds.add(selectedConfigContext);
            } else {
                _configContextId = selectedConfigContext;
            }
        }

        if (parentId != null && (!"null".equalsIgnoreCase(parentId)) && !"".equals(parentId)) {
            // A parent id without "." is never converted, so selectedParentObjId stays null and
            // the relationship's from side is not checked against it.
            if (parentId.contains(".")) {
                slObjIds.add(parentId);
            }
        }

        // Now that both the selected parent and context Ids have been added, we prepare to
        // Get the physical IDs from the Runtime ids.
        if (!slObjIds.isEmpty()) {
            String[] sArrObjIds = Arrays.copyOf(slObjIds.toArray(), slObjIds.size(), String[].class);
            StringList busSelects = new StringList(2);
            busSelects.addElement(SELECT_PHYSID);
            busSelects.addElement("id");
            MapList businessObjects = DomainObject.getInfo(context, sArrObjIds, busSelects);

            String selectedId = null;
            // Rows are matched to ids by position, so one row is expected per requested id. Each
            // row is then assigned by comparing its "id" with the selected context and parent ids.
            for (int index = 0; index < slObjIds.size(); index++) {
                Map mBusObj = (Map) businessObjects.get(index);

                selectedId = (String) mBusObj.get("id");
                if (selectedId.equals(selectedConfigContext)) {

                    _configContextId = (String) mBusObj.get(SELECT_PHYSID);

                } else if (selectedId.equals(parentId)) {
                    selectedParentObjId = (String) mBusObj.get(SELECT_PHYSID);
                }
            }
        }

        // Now obtain the physical ID of the relationship, as well as its parent and child
        // Create and execute the query that will get the physical IDs of all relationships involved in this instance of variable
        if (relId != null && (!"null".equalsIgnoreCase(relId)) && !"".equals(relId)) {

            String[] objectIds = { relId };
            StringList operands = new StringList(4);
            operands.addElement("id[connection]");
            operands.addElement("name[connection]");
            operands.addElement(SELECT_PHYSID);
            operands.addElement(SELECT_FROM_PHYSID);
            operands.addElement(SELECT_TO_PHYSID);

            MapList result = DomainRelationship.getInfo(context, objectIds, operands);

            Map resultMap = null;
            String physicalIdFrom = "";
            String physicalIdTo = "";
            _childPhysIds = new StringList(result.size());
            for (int index = 0; index < result.size(); index++) {
                resultMap = (Map) result.get(index);
                // Only one relationship id is queried, so _relPhysId holds that relationship.
                // _relPhysIds is not filled here.
                _relPhysId = (String) resultMap.get(SELECT_PHYSID);
                physicalIdFrom = (String) resultMap.get(SELECT_FROM_PHYSID);
                physicalIdTo = (String) resultMap.get(SELECT_TO_PHYSID);

                if (index == 0) {
                    // The relationship's from side must match the parent chosen in the UI, when
                    // that parent was converted above.
                    if (selectedParentObjId != null && !physicalIdFrom.equals(selectedParentObjId)) {
                        throw new FrameworkException("INVALID PARENT ID");
                    } else {
                        _parentPhysId = physicalIdFrom;
                    }
                } else {
                    // Make sure that every row shares the same From ID
                    if (!_parentPhysId.equals(physicalIdFrom)) {
                        throw new FrameworkException("INVALID PARENT ID");
                    }
                }
                _childPhysIds.addElement(physicalIdTo);
            }
        } else {
            // No relationship selected: the parent is the selected object itself
            if (selectedParentObjId == null) {
                // With no relationship selected, the selected object itself becomes the parent.
                String[] objectIds = { childId };
                StringList operands = new StringList(1);
                operands.addElement(SELECT_PHYSID);

                // Obtain the physical id of the selected object
                MapList textname = DomainObject.getInfo(context, objectIds, operands);

                Map resultMap = (Map) textname.get(0);
                selectedParentObjId = (String) resultMap.get(SELECT_PHYSID);
            }

            {
                // Clearing the children makes getDisplayExpression show the parent alone, with no
                // braces.
                _childPhysIds = null; // no children and no relationship, only the parent
                _relPhysId = null;
                _parentPhysId = selectedParentObjId;
            }
        }
    }

    String getConfigContextId(Context context, String actualExpression) throws Exception {
        if (_configContextId == null) {
            setParentChildContexts(context, actualExpression);
        }
        return _configContextId;
    }

    @Override
    StringList getUsageList(Context context) {
        // This returns null until an expression has been parsed, because setSelectedValues does
        // not fill _relPhysIds.
        return _relPhysIds;
    }
    
}
