/*
 * Reads and writes effectivity data on one business object or relationship, chosen by an id and a
 * flag that selects MQL "bus" or "connection". The static getEffectivity fetches stored
 * expressions and variable-index strings for a batch of rows and renders each one through
 * EffectivityExpression. The static setEffectivity builds one ConfiguredEntity per changed row and
 * runs the instance setEffectivity. That method adds the interface when it is absent, validates
 * types and context usage, then calls updateUsage to rebuild usage relationships and the
 * variable-index attribute. The expression and binary attributes are staged in _attrList and saved
 * in one write. The static EFFECTIVITY_VAR_IDX_VALUE is written by getVariableIndexArray and read
 * by createUsageRelationships, so that state is shared across all instances and calls.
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
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UICache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

class ConfiguredEntity {

    /**
     * True when _Id names a business object and false when it names a connection; every read and
     * write branches on this flag.
     */
    protected boolean _isObject;

    /**
     * Id of the object or connection; setEffectivityTypes asserts it is not blank.
     */
    protected String _Id;

    /**
     * Input row handed in by the batch setEffectivity; setBinaryEffectivityValues uses its
     * precomputed entries only when all five binary keys are present.
     */
    protected Map _binaryMap;

    /**
     * Staging list of seven effectivity attributes, null until clearAttrList runs; while it is
     * non-null, setAttributeValue writes into it instead of the database and saveAttributes
     * flushes it in one call.
     */
    protected AttributeList _attrList = null;

    /**
     * Schema names are resolved once at class load from symbolic property keys; the SELECT_
     * constants wrap them in select syntax such as attribute[name] or interface[name].
     */
    public static final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");

    public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY = PropertyUtil
            .getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA = PropertyUtil
            .getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES = "attribute[" + ATTRIBUTE_EFFECTIVITY_TYPES + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

    public static final String INTERFACE_EFFECTIVITY_FRAMEWORK = PropertyUtil.getSchemaProperty("interface_EffectivityFramework");

    public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");

    public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = PropertyUtil.getSchemaProperty("attribute_EffectivityVariableIndexes");

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES = "attribute[" + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

    public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = PropertyUtil.getSchemaProperty("attribute_EffectivityUsageIndex");

    public static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK = "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = "attribute[" + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX = "attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";

    public static final String SELECT_PHYSICALID = "physicalid";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

    public static final String RELATIONSHIP_EFFECTIVITY_CONTEXT = PropertyUtil.getSchemaProperty("relationship_EffectivityContext");

    /**
     * Key in the map from getVariableIndexArray that holds the raw variable-index string exactly
     * as it was read.
     */
    static final String EFFECTIVITY_VAR_IDX_ORIG = "OrigValue";

    /**
     * Key holding the highest parsed index as a decimal string, or an empty string when none was
     * parsed.
     */
    static final String EFFECTIVITY_VAR_IDX_LAST = "lastIDX";

    /**
     * Static and mutable, not per instance: getVariableIndexArray sets it to the highest index
     * parsed whenever it parses at least one, and createUsageRelationships numbers new indexes
     * from one above it.
     */
    public static int EFFECTIVITY_VAR_IDX_VALUE = 0;

    public static final String SELECT_LOGICALID = "logicalid";

    public static final String DATA_DELIMITER = "~";

    public static final int PHYSICALID_LENGTH = 32;

    /**
     * No database access happens here; _binaryMap and _attrList stay null until the batch
     * setEffectivity fills them.
     */
    public ConfiguredEntity(Context ctx, String Id, boolean isObject) {
        _Id = Id;
        _isObject = isObject;
    }

    /**
     * Reads the plain expression attribute for each row.
     */
    static StringList getEffectivity(Context ctx, MapList objs, boolean isObject) throws Exception {
        return getEffectivity(ctx, objs, isObject, SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
    }

    /**
     * Stores the caller's row map reference for later inspection by setBinaryEffectivityValues.
     */
    private void setBinaryMap(Context ctx, Map binMap) throws Exception {
        this._binaryMap = binMap;
    }

    /**
     * Returns one string per input row, in input order, with an empty string for rows lacking a
     * usable id. Ids are gathered, fetched in a single getInfo call that selects the requested
     * attribute and the variable indexes, and keyed into mapEnts. Each row's stored expression is
     * then rendered with its own index map. Example: rows [A, no id, B] give [exprA, "", exprB].
     */
    static StringList getEffectivity(Context ctx, MapList objs, boolean isObject, String attribute) throws Exception {
        MapList entities = null;
        String ids[] = null;
        Iterator itr = objs.iterator();
        int i = 0;
        StringList effList = new StringList();
        // The array is sized to all rows, but only rows with an id fill slots, so trailing slots
        // stay null and are skipped below.
        ids = new String[objs.size()];
        StringList knownIds = new StringList();
        while (itr != null && itr.hasNext()) {
            Map obj = (Map) itr.next();

            String id_rel = "";
            if (isObject) {
                id_rel = (String) obj.get("id");
            } else {
                id_rel = (String) obj.get("id[connection]");
            }
            // A literal "null" string counts as missing, as do null and empty.
            if (id_rel != null && !"null".equalsIgnoreCase(id_rel) && !"".equals(id_rel)) {
                ids[i] = id_rel;
                knownIds.addElement(id_rel);
                i++;
            }
        }

        // Compacts ids into a dense array with no null slots before the batch fetch.
        StringList knownIdsList = new StringList();
        for (int j = 0; j < ids.length; j++) {
            if (ids[j] == null || ids[j].equals("")) {
                continue;
            } else {
                knownIdsList.add(ids[j]);
            }
        }
        String ids1[] = new String[knownIdsList.size()];
        knownIdsList.toArray(ids1);

        StringList baseSelects = new StringList(4);

        baseSelects.addElement(attribute);
        baseSelects.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

        // Physicalid is selected in both branches so the keying below has a fallback.
        if (isObject) {
            baseSelects.addElement("id");
            baseSelects.addElement(SELECT_PHYSICALID);
            entities = DomainObject.getInfo(ctx, ids1, baseSelects);
        } else {
            baseSelects.addElement("id[connection]");
            baseSelects.addElement(SELECT_PHYSICALID);
            entities = DomainRelationship.getInfo(ctx, ids1, baseSelects);
        }
        String expr = "";

        Iterator entItr = entities.iterator();

        Map mapEnts = new HashMap();
        while (entItr.hasNext()) {

            Map entity = (Map) entItr.next();
            String id_rel = "";
            if (isObject) {
                id_rel = (String) entity.get("id");
            } else {
                id_rel = (String) entity.get("id[connection]");
            }
            // A returned row whose id was not one of the requested ids is keyed by its physicalid
            // instead, so an input row that supplied that physical id still finds it at the lookup
            // below.
            if (knownIds.contains(id_rel)) {
                mapEnts.put(id_rel, entity);
            } else {
                mapEnts.put((String) entity.get(SELECT_PHYSICALID), entity);
            }
        }

        // The second pass walks objs by position, so the output list lines up with the input rows,
        // including the empty placeholders.
        i = 0;
        while (i < objs.size()) {
            Map entityData = (Map) objs.get(i);
            String id_rel = "";
            if (isObject) {
                id_rel = (String) entityData.get("id");
            } else {
                id_rel = (String) entityData.get("id[connection]");
            }
            if (id_rel != null && !"null".equalsIgnoreCase(id_rel) && !"".equals(id_rel)) {

                // Uses the same id rule as the first pass. The stored index string becomes an
                // index-to-name map (listOnly true), which EffectivityExpression uses to render
                // the indexed expression in readable form.
                Map entityGot = (Map) mapEnts.get(id_rel);
                String varArray = (String) entityGot.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

                // Passing varArray avoids a database read, but the call still updates
                // EFFECTIVITY_VAR_IDX_VALUE.
                Map indexArray = new ConfiguredEntity(ctx, id_rel, isObject).getVariableIndexArray(ctx, true, varArray);
                expr = (String) entityGot.get(attribute);
                EffectivityExpression effExpr = new EffectivityExpression(ctx, expr, indexArray);
                String actExpr = effExpr.getActualExpr(ctx);
                effList.add(actExpr);
            } else {
                effList.add("");
            }
            i++;
        }

        return effList;
    }

    /**
     * The order matters. The interface is added first so the effectivity attributes exist. A
     * relationship's allowed types are refreshed from its relationship type before validation.
     * Types and then context usage are checked, and either failure throws the same localized
     * error. updateUsage rewrites the usage relationships and returns the indexed expression. That
     * expression and the binary values go into _attrList and are saved together.
     */
    private void setEffectivity(Context ctx, EffectivityExpression eff_Expr, Object configTypeobj) throws Exception {
        if (!hasEffectivity(ctx)) {
            createEffectivity(ctx);
        }
        // For a relationship, the stored types are replaced with those configured for its
        // relationship type, so validation compares against configuration rather than earlier
        // stored values; with no configuration the types become empty.
        if (!this._isObject) {
            String connids[] = { this._Id };
            StringList conSelect = new StringList(1);
            conSelect.add("type[connection]");
            MapList connsList = DomainRelationship.getInfo(ctx, connids, conSelect);
            String types = "";
            if (connsList != null && connsList.size() > 0) {
                Map aconn = (Map) connsList.get(0);
                types = (String) aconn.get("type[connection]");
            }
            types = getConfiguredEffectivityTypes(ctx, types, "relationship");
            setEffectivityTypes(ctx, types);
        }

        // Fails when the expression uses a type not in the entity's stored list.
        if (!validateEffectivityTypes(ctx, eff_Expr)) {
            String expMsg = EnoviaResourceBundle.getProperty(ctx, "Effectivity", "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", ctx
                    .getSession().getLanguage());
            throw new FrameworkException(expMsg);
        }
        if (!eff_Expr.validateContextUsage(ctx)) {
            String expMsg = EnoviaResourceBundle.getProperty(ctx, "Effectivity", "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", ctx
                    .getSession().getLanguage());
            throw new FrameworkException(expMsg);
        }
        eff_Expr.validateEffectivityDefinition(ctx);
        // Also writes the variable-index attribute, staged when _attrList exists, and returns the
        // expression rewritten with those indexes.
        String effectExpStr = updateUsage(ctx, eff_Expr);
        setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_EXPRESSION, effectExpStr);
        setBinaryEffectivityValues(ctx, eff_Expr);
        saveAttributes(ctx);
    }

    /**
     * Joins every type the expression uses with commas, e.g. [date, unit] gives "date,unit", and
     * stores the result through setEffectivityTypes.
     */
    void setEffectivityTypesFromExpression(Context ctx, EffectivityExpression effexp) throws FrameworkException {
        StringList types = effexp.getAllEffectivityTypes(ctx);
        String typesArr[] = new String[types.size()];
        types.toArray(typesArr);
        setEffectivityTypes(ctx, StringUtil.join(typesArr, ","));
    }

    /**
     * When the interface is missing and types is null or empty, this returns without adding it;
     * otherwise the interface is added first so the attribute exists. The write goes straight to
     * the database and bypasses _attrList. Any exception is wrapped in FrameworkException.
     */
    void setEffectivityTypes(Context ctx, String types) throws FrameworkException {
        assert (_Id != null && !_Id.trim().isEmpty());
        try {
            if (!hasEffectivity(ctx)) {
                if (types == null || types.isEmpty()) {
                    return;
                }
                createEffectivity(ctx);
            }
            if (_isObject) {
                DomainObject dom = DomainObject.newInstance(ctx, _Id);
                dom.setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_TYPES, types);
            } else {
                DomainRelationship domRel = new DomainRelationship(_Id);
                domRel.setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_TYPES, types);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Read directly from the database. StringTokenizer drops empty tokens, so "" yields an empty
     * list and "a,,b" yields [a, b].
     */
    StringList getEffectivityTypes(Context ctx) throws FrameworkException {

        String typesStr = "";
        if (_isObject) {
            DomainObject dom = DomainObject.newInstance(ctx, _Id);
            typesStr = dom.getInfo(ctx, SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
        } else {
            typesStr = DomainRelationship.getAttributeValue(ctx, _Id, ATTRIBUTE_EFFECTIVITY_TYPES);
        }
        StringTokenizer tokens = new StringTokenizer(typesStr, ",");
        StringList typesList = new StringList();
        while (tokens.hasMoreTokens()) {
            typesList.addElement(tokens.nextToken());
        }
        return typesList;
    }

    /**
     * Passes when every type the expression uses is among the stored types; an expression using no
     * types always passes. Example: stored [date, unit] with expression types [unit] gives true,
     * and with [date, X] gives false.
     */
    boolean validateEffectivityTypes(Context ctx, EffectivityExpression eff_expr) throws FrameworkException {
        StringList effTypes = getEffectivityTypes(ctx);
        StringList nestedEffTypes = eff_expr.getAllEffectivityTypes(ctx);
        if (nestedEffTypes != null && nestedEffTypes.size() > 0) {
            return effTypes.containsAll(nestedEffTypes);
        } else {
            return true;
        }
    }

    /**
     * Only a case-insensitive "true" from the MQL print counts as present; empty or any other
     * output means absent.
     */
    private boolean hasEffectivity(Context ctx) throws FrameworkException {
        boolean hasEff = false;
        String resStr = MqlUtil.mqlCommand(ctx, "print $1 $2 select $3 dump", new String[] { (_isObject ? "bus" : "connection"), _Id,
                "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]" });
        if (resStr != null && resStr.length() > 0) {
            if (resStr.equalsIgnoreCase("true")) {
                hasEff = true;
            }
        }
        return hasEff;
    }

    /**
     * Adds the interface without checking for it first; callers test hasEffectivity before
     * calling.
     */
    void createEffectivity(Context ctx) throws FrameworkException {
        MqlUtil.mqlCommand(ctx, "modify $1 $2 add interface $3", new String[] { (_isObject ? "bus" : "connection"), _Id,
                INTERFACE_EFFECTIVITY_FRAMEWORK });
    }

    /**
     * Batch write. Each row's new expression is recorded by id, and the current expressions are
     * fetched in one call. Rows whose old and new expressions are both empty strings are skipped,
     * and every other row gets its own ConfiguredEntity that is validated and saved. Any context
     * names the expression yields are then attached to the configuration context of the object, or
     * of the relationship's from-object. Every exception is wrapped in FrameworkException.
     */
    static void setEffectivity(Context ctx, MapList objs, boolean isObject) throws FrameworkException {
        String id_rel = "";
        String id[] = null;
        Iterator itr = objs.iterator();
        Map effMap = new HashMap();
        Map eData = null;
        int i = 0;
        Iterator eItr;
        String oId = "";
        MapList eDataList = null;
        id = new String[objs.size()];
        String selectable_expr = SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;

        try {
            while (itr != null && itr.hasNext()) {
                Map obj = (Map) itr.next();
                if (isObject) {
                    id_rel = (String) obj.get("id");
                } else {
                    id_rel = (String) obj.get("id[connection]");
                }
                String expr = (String) obj.get(selectable_expr);
                // If two rows share an id, the later row's expression wins in effMap.
                effMap.put(id_rel, expr);
                id[i] = id_rel;
                i++;
            }
            StringList baseSelects = new StringList(2);
            // "from.id" is selected only for relationships; it names the object that receives
            // their configuration contexts.
            baseSelects.addElement(selectable_expr);
            String keyPoint = "";
            if (isObject) {
                baseSelects.addElement("id");
                keyPoint = "id";
                eDataList = DomainObject.getInfo(ctx, id, baseSelects);
            } else {
                baseSelects.addElement("id[connection]");
                baseSelects.addElement("from.id");
                keyPoint = "id[connection]";
                eDataList = DomainRelationship.getInfo(ctx, id, baseSelects);
            }

            eData = null;
            eItr = eDataList.iterator();
            Map binaryData = null;
            int idx = 0;
            while (eItr.hasNext()) {
                {
                    eData = (Map) eItr.next();
                    oId = (String) eData.get(keyPoint);
                    String oldExpr = (String) eData.get(selectable_expr);
                    String newExpr = (String) effMap.get(oId);
                    // A row is skipped only when both values are empty strings; a null on either
                    // side still goes through.
                    if (oldExpr != null && oldExpr.equals("") && newExpr != null && newExpr.equals("")) {
                        idx++;
                        continue;
                    }
                    ConfiguredEntity eConf = new ConfiguredEntity(ctx, oId, isObject);

                    if (null == newExpr) {
                        // Logging goes to standard output.
                        System.out.println("CFF : Expression to generate effexpr is NULL ");
                    } else {
                        System.out.println("CFF : Expression to generate effexpr : " + newExpr);
                    }
                    EffectivityExpression eExpr = new EffectivityExpression(ctx, newExpr);
                    // The first processed row's usage-data map is pushed into every later
                    // expression, so the whole batch shares one map.
                    if (binaryData == null) {
                        binaryData = eExpr.getUsageDataMap();
                    } else {
                        eExpr.setUsageDataMap(binaryData);
                    }
                    // idx advances for every row, skipped ones included, and it reads objs by
                    // position. This pairing assumes eDataList rows come back in objs order.
                    if (((Map) objs.get(idx)).containsKey("Dictionary")) {
                        // A "Dictionary" entry in the input row overrides the expression's
                        // dictionary.
                        eExpr.setDictionry((StringList) ((Map) objs.get(idx)).get("Dictionary"));
                    }
                    // The whole input row becomes _binaryMap; setBinaryEffectivityValues uses it
                    // only when it carries all five binary keys.
                    eConf.setBinaryMap(ctx, (Map) objs.get(idx));

                    // Creates or blanks the seven staged attributes so that the writes in
                    // setEffectivity collect in memory and are saved once.
                    eConf.clearAttrList(ctx);
                    eConf.setEffectivity(ctx, eExpr, oldExpr);
                    // The context map is read after the save, when updateUsage has already trimmed
                    // it.
                    Map contextData = eExpr.getEffectivityContexts(ctx);
                    if (!contextData.isEmpty()) {
                        Set set = contextData.keySet();
                        Iterator keyItr = set.iterator();
                        StringList contexts = new StringList(set.size());

                        while (keyItr.hasNext()) {
                            contexts.addElement((String) keyItr.next());
                        }
                        String objectId = "";
                        if (isObject) {
                            objectId = oId;
                        } else {
                            // For a connection, contexts attach to the object at its from end.
                            objectId = (String) eData.get("from.id");
                        }
                        EffectivityFramework.addConfigurationContext(ctx, contexts, objectId);
                    }
                    idx++;
                }
            }
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Reconciles usage relationships with the contexts the expression references. The current
     * index map is read with listOnly false, so its keys look like "contextPhysId|name". Keys
     * still used are kept and removed from usage so they are not recreated. Unused keys have their
     * relationships disconnected. The remaining usage entries get new relationships and indexes.
     * Finally the attribute is rewritten as "index:name" pairs and the expression is rendered with
     * the indexes.
     */
    public String updateUsage(Context ctx, EffectivityExpression eExpr) throws FrameworkException {

        String updatedExpr = "";
        DomainObject dom = null;
        DomainRelationship domRel = null;

        if (_isObject) {
            dom = DomainObject.newInstance(ctx, _Id);
        } else {
            domRel = new DomainRelationship(_Id);
        }

        Map indexes = getVariableIndexArray(ctx, false, null);
        // The copy is taken before any entries are removed, because conKeys.remove below deletes
        // entries from indexes through its key-set view, yet the rejected indexes are still read
        // from varIdx.
        Map varIdx = new HashMap(indexes);
        String origIdxStr = (String) indexes.get(ConfiguredEntity.EFFECTIVITY_VAR_IDX_ORIG);
        indexes.remove(ConfiguredEntity.EFFECTIVITY_VAR_IDX_ORIG);
        indexes.remove(ConfiguredEntity.EFFECTIVITY_VAR_IDX_LAST);
        // conKeys is a live view, so removing a key drops that entry from indexes; conKeyArr is a
        // snapshot, so the loop over it is not disturbed.
        Set conKeys = indexes.keySet();
        Object[] conKeyArr = conKeys.toArray();

        Map usage = eExpr.getEffectivityContexts(ctx);
        Set ctxKeys = usage.keySet();
        Iterator ctxItr;
        String key;
        String contextKey;

        String idxStr = "";

        String index;
        StringList curList;

        ctxItr = ctxKeys.iterator();
        // Flattens usage into "context|object" strings shaped like the index-map keys. Example:
        // {C1: [o1, o2]} gives ["C1|o1", "C1|o2"].
        StringList indexesContext = new StringList();

        while (ctxItr.hasNext()) {
            contextKey = (String) ctxItr.next();
            curList = (StringList) usage.get(contextKey);
            for (int i = 0; i < curList.size(); i++) {
                indexesContext.add(contextKey + "|" + (String) curList.get(i));
            }

        }
        StringList rejectList = new StringList();
        StringBuffer rejLst = new StringBuffer();
        // Opens a where-clause fragment ending in "matchlist '"; removeUsageRelationships closes
        // it. It is opened only when there are existing keys.
        if (conKeyArr.length > 0) {
            rejLst.append("name=='").append(RELATIONSHIP_EFFECTIVITY_USAGE).append("' && ").append(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX).append(
                    " matchlist ").append("'");
        }
        for (int i = 0; i < conKeyArr.length; i++) {
            key = (String) conKeyArr[i];
            // The strings in indexesContext all contain '|', so a match guarantees the split
            // works. The object is removed from that context's usage list so that
            // createUsageRelationships does not create a second relationship for it.
            if (indexesContext.contains(key)) {
                contextKey = key.substring(0, key.indexOf('|'));
                curList = (StringList) usage.get(contextKey);
                curList.remove(key.substring(key.indexOf('|') + 1));
                usage.put(contextKey, curList);
            } else {
                // rejectList is tested before this key is added, so the first rejected index is
                // appended bare and later ones get a leading comma. Rejecting indexes 2 and 5
                // gives "...matchlist '2,5".
                if (!rejectList.isEmpty()) {
                    rejLst.append(",");
                }
                rejLst.append((String) varIdx.get(key));
                // the usage is no longer referenced, so drop it from the index map
                if (!rejectList.contains(key)) {
                    rejectList.add(key);
                }
                conKeys.remove(key);
            }
        }
        // Removal runs before creation, and creation avoids every index still present in indexes.
        removeUsageRelationships(ctx, rejectList, rejLst);

        createUsageRelationships(ctx, usage, indexes);

        // conKeys now also holds entries that createUsageRelationships added. Only the part after
        // the first '|' is stored, since the context is recovered from the usage relationship on
        // read. Example: {"C1|o1": "1", "C1|o2": "3"} gives "1:o1,3:o2", in HashMap order.
        Iterator keyItr = conKeys.iterator();
        StringBuffer indexBuf = new StringBuffer(100);
        while (keyItr.hasNext()) {
            contextKey = (String) keyItr.next();
            index = (String) indexes.get(contextKey);
            String cKey;
            int pos = contextKey.indexOf("|");
            if (pos > -1) {
                cKey = contextKey.substring(pos + 1, contextKey.length());
            } else {
                cKey = contextKey;
            }
            if (indexBuf.length() > 0) {
                indexBuf.append(",");
            }
            indexBuf.append(String.valueOf(index));
            indexBuf.append(":");
            indexBuf.append(cKey);
        }
        idxStr = indexBuf.toString();

        // Staged in _attrList when it exists, otherwise written straight to the database.
        setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, idxStr);
        updatedExpr = eExpr.getActualExprWithIndex(ctx, indexes);
        return updatedExpr;
    }

    /**
     * Does nothing when nothing was rejected. Appending "' ','" closes the matchlist value and
     * gives its delimiter, turning indexBuf into a where filter on usage relationships. The filter
     * applies from the object (from[...]) or from the connection's midpoint (frommid[...]), and
     * the matching relationship ids come back "|"-separated.
     */
    private void removeUsageRelationships(Context ctx, StringList rejectList, StringBuffer indexBuf) throws FrameworkException {

        if (rejectList.size() > 0) {
            String rms[] = null;
            indexBuf.append("' ','");
            if (_isObject) {
                String res = MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump $3", new String[] { _Id,
                        "from[" + RELATIONSHIP_EFFECTIVITY_USAGE + "|" + indexBuf.toString() + "].id", "|" });
                if (res != null && res.length() > 0) {
                    StringTokenizer tokens = new StringTokenizer(res, "|");
                    // The array has one slot per rejected key.
                    rms = new String[rejectList.size()];
                    int i = 0;
                    while (tokens.hasMoreTokens()) {
                        rms[i] = tokens.nextToken();
                        i++;
                    }
                }
            } else {
                String res = MqlUtil.mqlCommand(ctx, "print connection $1 select $2 dump $3", new String[] { _Id,
                        "frommid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "|" + indexBuf.toString() + "].id", "|" });
                if (res != null && res.length() > 0) {
                    StringTokenizer tokens = new StringTokenizer(res, "|");
                    rms = new String[rejectList.size()];
                    int i = 0;
                    while (tokens.hasMoreTokens()) {
                        rms[i] = tokens.nextToken();
                        i++;
                    }
                }
            }
            if (rms != null) {

                // The RPE flag is set in the session just before the disconnect call.
                PropertyUtil.setRPEValue(ctx, "MX_ALLOW_EFFECTIVITY_USAGE_DELETE", "true", false);
                DomainRelationship.disconnect(ctx, rms, false);

            }
        }
    }

    /**
     * Every id listed under each context gets a fresh index, counting up from one above
     * EFFECTIVITY_VAR_IDX_VALUE and skipping any index already held. Each pair is recorded in
     * indexes as "context|id". Ids that exist as business objects are connected as objects, and
     * all others are treated as relationship ids. Each new usage relationship then gets an
     * EffectivityContext connection from itself to the context. All connections run as the user
     * agent.
     */
    protected void createUsageRelationships(Context ctx, Map usage, Map indexes) throws FrameworkException {

        // intex is not reset between contexts, so numbering keeps rising across the whole usage
        // map.
        int intex = EFFECTIVITY_VAR_IDX_VALUE;
        intex++;
        String index = "";
        String relID = "";
        StringList objList = new StringList(25);
        StringList relIdList = new StringList(25);

        String addExistingObj = "add connection $1 from $2 torel $3 $4 $5 select $6 dump $7";
        String addIndexToConnectionOfObjectsct = "add connection $1 fromrel $2 to $3 ";
        String addExistingRel = "add connection $1 fromrel $2 to $3 $4 $5 select $6 dump $7";
        String addNewRel = "add connection $1 fromrel $2 torel $3 $4 $5 select $6 dump $7";

        // idxsByObj maps a bare name to its index; containsValue on it detects numbers in use.
        // Example: EFFECTIVITY_VAR_IDX_VALUE 0 with existing "C1|o1": "1" gives intex 1, which is
        // taken, so o2 gets "2" and o3 gets "3".
        Map idxsByObj = new HashMap();
        Iterator keyItr = indexes.keySet().iterator();
        String contextKey;
        Map dbVals;
        String id = "";
        String cKey = "";
        while (keyItr.hasNext()) {
            contextKey = (String) keyItr.next();
            index = (String) indexes.get(contextKey);
            int pos = contextKey.indexOf("|");
            if (pos > -1) {
                cKey = contextKey.substring(pos + 1, contextKey.length());
            } else {
                cKey = contextKey;
            }

            idxsByObj.put(cKey, index);
        }
        if (usage != null && usage.size() > 0) {
            Set keys = usage.keySet();
            Iterator itr = keys.iterator();
            while (itr != null && itr.hasNext()) {
                // The lists are cleared per context, so each context's ids are connected in their
                // own batch with that context as the target of the EffectivityContext connection.
                objList.clear();
                relIdList.clear();
                contextKey = (String) itr.next();
                id = "";
                StringList objList1 = (StringList) usage.get(contextKey);
                // Copies the list into a String array before iterating.
                String tempIds1[] = Arrays.copyOf(objList1.toArray(), objList1.size(), String[].class);
                for (int i1 = 0; i1 < tempIds1.length; i1++) {
                    // pick the next index value not yet in use
                    index = Integer.toString(intex);
                    while (idxsByObj.containsValue(index)) {
                        intex++;
                        index = Integer.toString(intex);
                    }
                    idxsByObj.put(tempIds1[i1], index);
                    id = tempIds1[i1];
                    indexes.put(contextKey + "|" + id, index);
                    try {
                        DomainObject dObj = new DomainObject(id);
                        // An id that is not an existing business object falls into the
                        // relationship list and is connected with torel. On failure, only the
                        // exception message is kept.
                        if (dObj.exists(ctx)) {
                            objList.add(id);
                        } else {
                            relIdList.add(id);
                        }
                    } catch (Exception e) {
                        throw new FrameworkException(e.getMessage());
                    }

                }

                String ointID = "";
                if (_isObject) {

                    // The user agent context is pushed for the connects, and the finally block
                    // pops it even when a connect throws.
                    ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx, "person_UserAgent"), "", "");

                    try {
                        if (!objList.isEmpty()) {
                            DomainObject dom = DomainObject.newInstance(ctx, _Id);
                            // One bulk connect covers all object targets. The returned map, keyed
                            // by target id, gives each new relationship id so its index attribute
                            // can be set and its context connection made with fromrel.
                            dbVals = DomainRelationship.connect(ctx, dom, RELATIONSHIP_EFFECTIVITY_USAGE, true, Arrays.copyOf(objList.toArray(), objList
                                    .size(), String[].class));
                            ointID = "";

                            for (int p = 0; p < objList.size(); p++) {
                                ointID = (String) dbVals.get(objList.get(p));
                                String ind = (String) idxsByObj.get((String) objList.get(p));
                                DomainRelationship.setAttributeValue(ctx, ointID, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, ind);
                                MqlUtil.mqlCommand(ctx, addIndexToConnectionOfObjectsct, true, new String[] { RELATIONSHIP_EFFECTIVITY_CONTEXT, ointID,
                                        contextKey });
                            }
                        }

                        if (!relIdList.isEmpty()) {
                            for (int p = 0; p < relIdList.size(); p++) {
                                ointID = "";
                                // For a relationship target, MQL sets the index attribute inline,
                                // and "select id dump" returns the new relationship id.
                                ointID = MqlUtil.mqlCommand(ctx, addExistingObj, true, new String[] { RELATIONSHIP_EFFECTIVITY_USAGE, _Id,
                                        (String) relIdList.get(p), ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, (String) idxsByObj.get((String) relIdList.get(p)),
                                        "id", "|" });
                                MqlUtil.mqlCommand(ctx, addIndexToConnectionOfObjectsct, true, new String[] { RELATIONSHIP_EFFECTIVITY_CONTEXT, ointID,
                                        contextKey });
                            }
                        }
                    } finally {
                        ContextUtil.popContext(ctx);
                    }

                } else {
                    // For a connection entity, usage relationships start from the connection
                    // itself via fromrel and reach an object with "to" or a relationship with
                    // "torel".
                    ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx, "person_UserAgent"), "", "");
                    try {
                        if (!objList.isEmpty()) {
                            for (int p = 0; p < objList.size(); p++) {
                                ointID = "";
                                ointID = MqlUtil.mqlCommand(ctx, addExistingRel, true, new String[] { RELATIONSHIP_EFFECTIVITY_USAGE, _Id,
                                        (String) objList.get(p), ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, (String) idxsByObj.get((String) objList.get(p)),
                                        "id", "|" });
                                MqlUtil.mqlCommand(ctx, addIndexToConnectionOfObjectsct, true, new String[] { RELATIONSHIP_EFFECTIVITY_CONTEXT, ointID,
                                        contextKey });
                            }
                        }
                        if (!relIdList.isEmpty()) {
                            for (int p = 0; p < relIdList.size(); p++) {
                                relID = "";
                                relID = MqlUtil.mqlCommand(ctx, addNewRel, true, new String[] { RELATIONSHIP_EFFECTIVITY_USAGE, _Id,
                                        (String) relIdList.get(p), ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, (String) idxsByObj.get((String) relIdList.get(p)),
                                        "id", "|" });
                                MqlUtil.mqlCommand(ctx, addIndexToConnectionOfObjectsct, true, new String[] { RELATIONSHIP_EFFECTIVITY_CONTEXT, relID,
                                        contextKey });
                            }
                        }
                    } finally {
                        ContextUtil.popContext(ctx);
                    }
                }
            }
        }
    }

    /**
     * Parses a comma list of "index:name". With listOnly true it returns index to name, e.g.
     * "1:o1,3:o2" gives {1: o1, 3: o2}. With listOnly false it returns name to index, prefixing
     * the name with "ctxPhysId|" when a usage relationship with that index leads to a context.
     * Both forms carry the OrigValue and lastIDX keys. A null varStr triggers a database read.
     */
    Map getVariableIndexArray(Context ctx, boolean listOnly, String varStr) throws FrameworkException {
        Map varIdx = null;
        String index = "";
        String indexValue = "";

        StringList baseSelects = new StringList(1);
        String usageIdxAttr = "";
        String usageExpr = "";
        baseSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
        Map keyValuesList = null;
        String[] newIds = null;
        if (null == varStr) {
            if (_isObject) {
                if (!listOnly) {
                    usageIdxAttr = "from[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
                    usageExpr = "from[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].frommid[" + RELATIONSHIP_EFFECTIVITY_CONTEXT + "].to.physicalid";
                    baseSelects.add(usageIdxAttr);
                    baseSelects.add(usageExpr);
                }
                DomainObject domObj = DomainObject.newInstance(ctx, _Id);
                keyValuesList = domObj.getInfo(ctx, baseSelects);

            } else {
                if (!listOnly) {
                    usageIdxAttr = "frommid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
                    usageExpr = "frommid[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].frommid[" + RELATIONSHIP_EFFECTIVITY_CONTEXT + "].to.physicalid";
                    baseSelects.add(usageIdxAttr);
                    baseSelects.add(usageExpr);
                }
                newIds = new String[1];
                newIds[0] = _Id;
                // For a connection, the single result row is taken from the returned MapList.
                keyValuesList = (Map) DomainRelationship.getInfo(ctx, newIds, baseSelects).get(0);

            }

            varStr = (String) keyValuesList.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
        }

        // The "#DENIED!" value is treated as having no indexes.
        if (varStr.equals("#DENIED!")) {
            varStr = "";
        }

        StringTokenizer tokens;
        Map capturedUse = new HashMap();
        if (!listOnly) {
            if (null != keyValuesList) {
                Object connIds = keyValuesList.get(usageIdxAttr);
                Object objIds = keyValuesList.get(usageExpr);
                // One usage relationship comes back as a String and several as StringLists, which
                // are paired by position. capturedUse maps each index attribute value to the
                // physical id of its context.
                if (connIds != null && objIds != null) {
                    if (connIds instanceof String) {
                        capturedUse.put((String) connIds, (String) objIds);
                    } else if (connIds instanceof StringList) {
                        StringList connIds1 = (StringList) connIds;
                        StringList objIds1 = (StringList) objIds;
                        for (int k = 0; k < connIds1.size(); k++) {
                            capturedUse.put(connIds1.get(k), objIds1.get(k));
                        }
                    }
                }
            }
        }

        varIdx = new HashMap();
        varIdx.put(ConfiguredEntity.EFFECTIVITY_VAR_IDX_ORIG, varStr);

        tokens = new StringTokenizer(varStr, ",");
        int lastIdx = -1;
        while (tokens.hasMoreTokens()) {
            String tStr = (String) tokens.nextToken();
            int markOrderIdx = tStr.indexOf(":");
            // A token like "3:o2" splits into index "3" and value "o2"; the index is parsed as an
            // int only to track the maximum.
            index = tStr.substring(0, markOrderIdx);
            indexValue = tStr.substring(markOrderIdx + 1);
            int curIdx = Integer.parseInt(index);
            if (curIdx > lastIdx) {
                lastIdx = curIdx;
            }
            if (listOnly) {
                varIdx.put(index, indexValue);
            } else {
                if (null != capturedUse && capturedUse.size() > 0) {
                    String obj = (String) capturedUse.get(index);
                    if (null != obj && obj.length() > 0)
                        indexValue = obj + "|" + indexValue;
                }
                varIdx.put(indexValue, index);
            }
        }
        // Example: "1:o1,3:o2" stores lastIDX "3" and sets EFFECTIVITY_VAR_IDX_VALUE to 3; an
        // empty string stores "" and leaves the static value untouched.
        if (lastIdx >= 0) {
            varIdx.put(ConfiguredEntity.EFFECTIVITY_VAR_IDX_LAST, Integer.toString(lastIdx));
            EFFECTIVITY_VAR_IDX_VALUE = lastIdx;
        } else {
            varIdx.put(ConfiguredEntity.EFFECTIVITY_VAR_IDX_LAST, "");
        }
        return varIdx;
    }

    /**
     * Runs only when the interface is present. Precomputed values from _binaryMap are used when
     * all five keys are there; otherwise the expression is compiled. The compiled form and binary
     * expression are stored as given. The three LinkedLists are joined with commas. All writes go
     * through setAttributeValue, so they are staged when _attrList exists.
     */
    void setBinaryEffectivityValues(Context ctx, EffectivityExpression eff_expr) throws FrameworkException {
        DomainObject dom = null;
        DomainRelationship domRel = null;
        if (_isObject) {
            dom = DomainObject.newInstance(ctx, _Id);
        } else {
            domRel = new DomainRelationship(_Id);
        }
        try {
            if (hasEffectivity(ctx)) {
                String criteriaCfgCSV;
                String criteriaDictionaryCSV;
                String criteriaImpactingCSV;
                Map BinMap = null;
                if (null != _binaryMap && _binaryMap.containsKey("compiledBinary") && _binaryMap.containsKey("binaryExpr")
                        && _binaryMap.containsKey("criteriaCfgKey") && _binaryMap.containsKey("criteriaDictionaryKey")
                        && _binaryMap.containsKey("impactingCriteriaKey")) {
                    BinMap = _binaryMap;
                } else {
                    BinMap = eff_expr.getCompiledBinary(ctx);
                }

                setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, (String) BinMap.get("compiledBinary"));
                setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String) BinMap.get("binaryExpr"));

                criteriaCfgCSV = getDelimitedString(ctx, (LinkedList) BinMap.get("criteriaCfgKey"));
                criteriaDictionaryCSV = getDelimitedString(ctx, (LinkedList) BinMap.get("criteriaDictionaryKey"));
                criteriaImpactingCSV = getDelimitedString(ctx, (LinkedList) BinMap.get("impactingCriteriaKey"));

                setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, criteriaCfgCSV);
                setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY, criteriaDictionaryCSV);
                setAttributeValue(ctx, ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA, criteriaImpactingCSV);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

    }

    /**
     * Reads straight from the database and ignores any staged value.
     */
    String getCompiledBinaryValue(Context ctx) throws FrameworkException {
        String compiledBin = "";

        if (_isObject) {
            DomainObject dom = DomainObject.newInstance(ctx, _Id);
            compiledBin = dom.getInfo(ctx, SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        } else {
            compiledBin = DomainRelationship.getAttributeValue(ctx, _Id, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        }
        return compiledBin;
    }

    /**
     * Reads the ENO_Effectivity property of a type or relationship. For "type" it walks up the
     * parent types until a non-empty property appears; other node kinds get a single lookup. For
     * "type", OnlyAllowDate keeps only "date"-category entries unless the setting is "false". A
     * missing, empty or unreadable setting turns the filter on. Among kept entries, a contextDate
     * displaces an earlier date, and a date after a contextDate is dropped. Example with the
     * filter off: "D1,CD1,R1" (date, contextDate, relational) gives "CD1,R1".
     */
    static String getConfiguredEffectivityTypes(Context ctx, String type, String nodeStr) throws FrameworkException {
        String buffer = "";
        StringList typesList = new StringList();
        int allowedType = 1;
        String attrTypeList = "";
        boolean hasDate = false;
        boolean hasContextDate = false;
        boolean hasRelational = false;
        String dateKeyEnd = "";
        int onlyAllowDate = 0;
        if (nodeStr != null && nodeStr.equalsIgnoreCase("type")) {

            String onlyAllowDateObj = "true";
            try {
                onlyAllowDateObj = EnoviaResourceBundle.getProperty(ctx, "Effectivity.ItemEffectivity.OnlyAllowDate");
            } catch (Exception e) {
                onlyAllowDateObj = "true";
            }

            // Values other than empty, "true" or "false" leave onlyAllowDate at 0.
            if (onlyAllowDateObj == null || onlyAllowDateObj.equals("")) {
                onlyAllowDate = 1;
            } else if (onlyAllowDateObj.equalsIgnoreCase("true")) {
                onlyAllowDate = 1;
            } else if (onlyAllowDateObj.equalsIgnoreCase("false")) {
                onlyAllowDate = 0;
            }
        }

        // walk up the type hierarchy until a type with configured effectivity types is found
        while (allowedType == 1 && type != null && !type.equals("null")) {

            attrTypeList = PropertyUtil.getSchemaProperty(ctx, nodeStr, type, "ENO_Effectivity");
            if (attrTypeList != null && attrTypeList.length() > 0) {
                StringTokenizer tokens = new StringTokenizer(attrTypeList, ",");
                while (tokens.hasMoreTokens()) {
                    String currentToken = tokens.nextToken().trim();
                    String effType = "";
                    effType = EffectivitySettingsManager.getEffectivitySetting(ctx, "categoryType", currentToken, null); // relational,date, etc.
                    if (onlyAllowDate == 1 && !effType.equals("date")) {
                        continue;
                    }
                    if (effType.equals("date")) {
                        if (hasContextDate) {
                            continue;
                        }
                        hasDate = true;
                        dateKeyEnd = currentToken;
                    } else if (effType.equals("contextDate")) {
                        if (hasDate) {
                            typesList.remove(dateKeyEnd);
                        }
                        hasContextDate = true;
                    } else if (effType.equals("relational")) {
                        hasRelational = true;
                    }
                    typesList.add(currentToken);
                }
                // The walk stops at the first level with a non-empty property, even when filtering
                // dropped every token, in which case the result is empty.
                allowedType = 0;
            } else {
                if (nodeStr.equalsIgnoreCase("type")) {
                    type = UICache.getParentTypeName(ctx, type);
                    allowedType = 1;
                } else {
                    allowedType = 0;
                }
            }
        }
        // An empty list yields an empty string.
        if (!typesList.isEmpty()) {
            String strlst1[] = new String[typesList.size()];
            typesList.toArray(strlst1);
            buffer = StringUtil.join(strlst1, ",");
        }

        return buffer;
    }

    /**
     * Joins with commas, giving "a,b" for [a, b] and "" for an empty list; the size passed to
     * StringBuilder is only a capacity hint.
     */
    protected static String getDelimitedString(Context ctx, LinkedList list) throws Exception {
        Iterator itr = list.iterator();
        StringBuilder buffer = new StringBuilder(list.size());
        while (itr.hasNext()) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append((String) itr.next());
        }
        return buffer.toString();
    }

    /**
     * Inverse of getDelimitedString. Empty tokens are dropped, so "a,,b" gives [a, b] and "" gives
     * an empty list.
     */
    protected static LinkedList getListFromDelimitedString(Context ctx, String value) throws Exception {
        LinkedList newList = new LinkedList();
        StringTokenizer tokens = new StringTokenizer(value, ",");

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            newList.add(token);
        }

        return newList;
    }

    /**
     * The first call builds the seven entries with empty values, and later calls blank each value
     * in place. Either way, any staged attribute that is not set before saveAttributes is written
     * as empty.
     */
    private void clearAttrList(Context ctx) throws Exception {
        if (null == _attrList) {
            _attrList = new AttributeList(7);
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_EXPRESSION), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_COMPILED_FORM), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY), ""));
            _attrList.addElement(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA), ""));
        } else {
            Iterator iter = _attrList.iterator();
            Attribute att;
            while (iter.hasNext()) {
                att = (Attribute) iter.next();
                att.setValue("");
            }
        }
    }

    /**
     * Writes every staged attribute in one call; it does nothing when nothing is staged.
     */
    private void saveAttributes(Context ctx) throws Exception {
        DomainObject dom;
        DomainRelationship dRel;
        if (null != _attrList) {
            if (_isObject) {
                dom = DomainObject.newInstance(ctx, _Id);
                dom.setAttributeValues(ctx, _attrList);
            } else {
                dRel = new DomainRelationship(_Id);
                dRel.setAttributes(ctx, _attrList);
            }
        }
    }

    /**
     * Matches by attribute name. A staged attribute changes only in memory until saveAttributes
     * runs; any other attribute, such as the effectivity types, is written to the database at
     * once.
     */
    private void setAttributeValue(Context ctx, String attName, String attValue) throws FrameworkException {
        boolean attNotSet = true;
        if (null != _attrList) {
            Iterator iter = _attrList.iterator();
            Attribute att;
            while (iter.hasNext()) {
                att = (Attribute) iter.next();
                if (attName.equals(att.getName())) {
                    att.setValue(attValue);
                    attNotSet = false;
                    break;
                }
            }
        }

        if (attNotSet) {
            if (_isObject) {
                DomainObject dom = DomainObject.newInstance(ctx, _Id);
                dom.setAttributeValue(ctx, attName, attValue);
            } else {
                DomainRelationship.setAttributeValue(ctx, _Id, attName, attValue);
            }
        }
    }
}
