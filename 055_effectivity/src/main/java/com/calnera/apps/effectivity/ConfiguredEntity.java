/*
 * Reads and writes effectivity data on one business object or connection, chosen by an id and an
 * object-or-relationship flag. Writes go through the static setEffectivity, which compares each
 * requested expression with the stored one and passes entries that need updating to the instance
 * setEffectivity. That method adds the effectivity interface if it is missing, checks the
 * expression's types against the allowed types, reconciles variable usage through updateUsage, and
 * stores the indexed expression and then its compiled binary forms. Reads go through
 * getEffectivity, which rebuilds the readable expression from the stored indexed form and the
 * "index:variable" attribute. Usage relationships and that attribute must stay in step, so
 * updateUsage removes and creates relationships before rewriting the attribute.
 */
package com.calnera.apps.effectivity;

import com.calnera.apps.domain.DomainConstants;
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
 * Each instance holds only an id and a flag; every method reads or writes the database directly,
 * so nothing is cached between calls.
 */
class ConfiguredEntity {

    /**
     * True when _Id names a business object, false when it names a connection; every read and
     * write branches on it between DomainObject or bus and DomainRelationship or connection.
     */
    protected boolean _isObject;
    /**
     * Id of the entity; hasEffectivity and the removal prints quote it in MQL, createEffectivity
     * passes it unquoted.
     */
    protected String _Id;

    /**
     * Attribute, interface and relationship names are resolved from schema symbolic names once,
     * when the class loads; the SELECT_ constants wrap them in attribute[...] or interface[...]
     * select syntax for getInfo and MQL.
     */
    public static final String ATTRIBUTE_EFFECTIVITY_TYPES = PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");

    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");

    public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");

    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");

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

    /**
     * Used in getEffectivity as a second key for fetched rows whose id is not among the requested
     * ids.
     */
    public static final String SELECT_PHYSICALID = "physicalid";

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA = "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

    /**
     * Reserved map key under which getVariableIndexArray keeps the raw index attribute string;
     * updateUsage compares it with the rebuilt string to decide whether to write.
     */
    private static final String EFFECTIVITY_VAR_IDX_ORIG = "OrigValue";

    /**
     * Reserved map key holding the largest parsed index as a string, or blank when there is none;
     * code that walks the variables must remove both reserved keys first, as updateUsage does.
     */
    private static final String EFFECTIVITY_VAR_IDX_LAST = "lastIDX";

    /**
     * Only stores the id and flag; no database access happens when an instance is built.
     */
    ConfiguredEntity(Context context, String objectId, boolean isObject) {

        _Id = objectId;
        _isObject = isObject;
    }

	/* returns the actual effectivity expression of each entity, blank where the entity has no id */
    static StringList getEffectivity(Context context, MapList entities, boolean isObject) throws Exception {
        // Delegates with the standard expression attribute as the value to decode.
        return getEffectivity(context, entities, isObject, ConfiguredEntity.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
    }

	/* returns the actual effectivity expression of each entity, blank where the entity has no id */
    static StringList getEffectivity(Context context, MapList entities, boolean isObject, String strEffectivitySelect) throws Exception {
        // Works in three passes: collect the usable ids, fetch the expression and index attribute
        // for all of them in one getInfo call, then rebuild each expression in input order so the
        // result lines up one to one with entities.
        String strId = "";
        Iterator engItr = entities.iterator();
        int ctr = 0;
        StringList actualExpressions = new StringList();
        // Sized for every entity and trimmed to ctr afterwards, because entities without a usable
        // id are skipped.
        String objIds[] = new String[entities.size()];
        StringList slObjId = new StringList();

        while (engItr.hasNext()) {
            Map map = (Map) engItr.next();
            if (isObject) {
                strId = (String) map.get(DomainConstants.SELECT_ID);
            } else {
                strId = (String) map.get("id[connection]");
            }

            // Null, the text "null" in any case, and blank all count as no id; such entities get a
            // blank expression in the last pass.
            if (strId != null && !"null".equalsIgnoreCase(strId) && !"".equals(strId)) {
                objIds[ctr] = strId;
                slObjId.addElement(strId);

                ctr++;
            }
        }

        objIds = Arrays.copyOf(objIds, ctr);
        StringList selectables = new StringList(4);
        selectables.addElement(strEffectivitySelect);
        selectables.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
        MapList varIdxObjects = null;
        try {
            if (isObject) {
                selectables.addElement(DomainConstants.SELECT_ID);
                selectables.addElement(SELECT_PHYSICALID);
                varIdxObjects = DomainObject.getInfo(context, objIds, selectables);
            } else {
                selectables.addElement("id[connection]");
                selectables.addElement(SELECT_PHYSICALID);
                varIdxObjects = DomainRelationship.getInfo(context, objIds, selectables);
            }
        } catch (FrameworkException de) {
            //returning blank info when getInfo fails
            Map mapTemp = new HashMap();
            mapTemp.put(strEffectivitySelect, "");
            mapTemp.put(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, "");
            mapTemp.put(DomainConstants.SELECT_ID, "");
            mapTemp.put(SELECT_PHYSICALID, "");
            mapTemp.put("id[connection]", "");
            varIdxObjects = new MapList();
            varIdxObjects.add(mapTemp);
        }

        String varIDXString = "";
        String objectid = "";
        Iterator varIdx = varIdxObjects.iterator();
        Map allVarIDXMap = new HashMap();
        while (varIdx.hasNext()) {
            Map objs = (Map) varIdx.next();
            if (isObject) {
                objectid = (String) objs.get(DomainConstants.SELECT_ID);
            } else {
                objectid = (String) objs.get("id[connection]");
            }
            // Rows whose returned id is not one of the requested ids are keyed by physicalid
            // instead, so a caller who passed physical ids can still find its row by the id it
            // gave.
            if (slObjId.contains(objectid)) {
                allVarIDXMap.put(objectid, objs);
            } else {
                allVarIDXMap.put((String) objs.get(SELECT_PHYSICALID), objs);
            }

        }

        for (int i = 0; i < entities.size(); i++) {
            Map map = (Map) entities.get(i);
            if (isObject) {
                strId = (String) map.get(DomainConstants.SELECT_ID);
            } else {
                strId = (String) map.get("id[connection]");
            }

            if (strId != null && !"null".equalsIgnoreCase(strId) && !"".equals(strId)) {
                Map varIDXObjMap = (Map) allVarIDXMap.get(strId);
                varIDXString = (String) varIDXObjMap.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
                // The index attribute is parsed with the index as key, e.g. "0:A,2:B" gives
                // {"0":"A","2":"B"}, the direction EffectivityExpression needs to turn stored
                // indexes back into variables.
                Map allVarIdxArray = new ConfiguredEntity(context, strId, isObject).getVariableIndexArray(context, true, varIDXString);
                String strExpression = (String) varIDXObjMap.get(strEffectivitySelect);
                EffectivityExpression expr = new EffectivityExpression(context, strExpression, allVarIdxArray);
                actualExpressions.add(expr.getActualExpr(context));

            } else {
                actualExpressions.add("");
            }
        }
        return actualExpressions;
    }

    /**
     * previousprop is the stored expression read by the caller; the new expression and binary
     * forms are written only when the indexed expression differs from it, and a null previousprop
     * always counts as different.
     */
    private void setEffectivity(Context context, EffectivityExpression effExpr, Object previousprop) throws Exception {
        if (!hasEffectivity(context)) {
            createEffectivity(context);
        }


        // For connections the allowed types are rewritten from the configuration of the
        // connection's relationship type before validation; for objects the stored types are used
        // as they stand.
        if (!_isObject) {
            String relType = "";
            String[] oidList = new String[1];
            oidList[0] = _Id;

            StringList relBusSelects = new StringList(1);
            relBusSelects.add("type[connection]");

            MapList relInfoList = DomainRelationship.getInfo(context, oidList, relBusSelects);

            if (relInfoList != null && relInfoList.size() > 0) {
                Map dataMap = (Map) relInfoList.get(0);
                relType = (String) dataMap.get("type[connection]");
            }

            String allowedEffectivityTypes = ConfiguredEntity.getConfiguredEffectivityTypes(context, relType, "relationship");
            setEffectivityTypes(context, allowedEffectivityTypes);
        }

        // A mismatch aborts before any usage relationship or expression is touched, with a
        // localized message in the session language.
        if (!validateEffectivityTypes(context, effExpr)) {

            String langName = context.getSession().getLanguage();
            String strErrorMessage = i18nNow.getI18nString("Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", "EffectivityStringResource", langName);
            throw new FrameworkException(strErrorMessage);
        }
        // updateUsage must run before the write: it reconciles usage relationships and returns the
        // expression rewritten with variable indexes, which is the value that gets stored.
        String usedEffectivityExpression = updateUsage(context, effExpr);
        if (!usedEffectivityExpression.equals(previousprop)) {
            if (_isObject) {
                DomainObject.newInstance(context, _Id).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION, usedEffectivityExpression);
            } else {
                DomainRelationship.setAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_EXPRESSION, usedEffectivityExpression);
            }
            //creating binary of expression and map of compiledexpression and criteria config keys
            setBinaryEffectivityValues(context, effExpr);
        }
    }

    void setEffectivityTypesFromExpression(Context context, EffectivityExpression expr) throws FrameworkException {

        // Writes the expression's type list in the StringList's own text form.
        setEffectivityTypes(context, expr.getAllEffectivityTypes(context).toString());
    }

    void setEffectivityTypes(Context context, String strEffectivityTypes) throws FrameworkException {
        // The assertion is checked only when the JVM runs with assertions enabled.
        assert _Id != null && !_Id.trim().isEmpty();

        try {
            //createEffectivity if effectivity is not yet aplied to object
            if (!hasEffectivity(context)) {
                if (strEffectivityTypes == null || strEffectivityTypes.isEmpty()) { // missing effectivity types means no effectivity
                    return;
                }
                // The interface carries the effectivity attributes, so it has to be added before
                // the attribute can be written.
                createEffectivity(context);
            }

            if (_isObject) {
                DomainObject.newInstance(context, _Id).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_TYPES, strEffectivityTypes);
            } else {
                new DomainRelationship(_Id).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_TYPES, strEffectivityTypes);
            }
        } catch (Exception e) {
            // Any failure, including one from the interface check, is rethrown as a
            // FrameworkException wrapping the cause.
            throw new FrameworkException(e);
        }
    }

    StringList getEffectivityTypes(Context context) throws FrameworkException {
        String strTypes = "";
        if (_isObject) {
            strTypes = DomainObject.newInstance(context, _Id).getInfo(context, SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
        } else {
            strTypes = DomainRelationship.getAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_TYPES);
        }
        // Tokens are split on commas without trimming; an empty attribute yields an empty list,
        // and empty tokens between commas are dropped, e.g. "A,,B" gives [A, B].
        StringTokenizer stValues = new StringTokenizer(strTypes, ",");
        StringList effectivityTypes = new StringList();

        while (stValues.hasMoreTokens()) {
            effectivityTypes.addElement(stValues.nextToken());
        }

        return effectivityTypes;
    }

    boolean validateEffectivityTypes(Context context, EffectivityExpression effExpr) throws FrameworkException {
        StringList lstEffectivityTypes = getEffectivityTypes(context);
        StringList effExprTypes = effExpr.getAllEffectivityTypes(context);
        // An expression with no types always passes; otherwise every type it uses must appear
        // among the stored types, e.g. stored [A, B] passes expression [A] and fails [A, C].
        // Matching is exact, so a stored token with stray spaces does not match.
        if (effExprTypes != null && effExprTypes.size() > 0) {
            return lstEffectivityTypes.containsAll(effExprTypes);
        }
        return true;
    }

    /**
     * Asks MQL whether the interface is present; only output equal to "true", ignoring case,
     * counts, so blank or any other output yields false.
     */
    private boolean hasEffectivity(Context context) throws FrameworkException {
        boolean hasEffectivity = false;

        StringBuffer sbCommand = new StringBuffer(75);
        sbCommand.append("print ");

        if (_isObject) {
            sbCommand.append("bus");
        } else {
            sbCommand.append("connection");
        }

        sbCommand.append(" '");
        sbCommand.append(_Id);
        sbCommand.append("' select interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "] dump");

        String result = MqlUtil.mqlCommand(context, sbCommand.toString());

        if (result != null && result.length() > 0 && result.equalsIgnoreCase("true")) {
            hasEffectivity = true;
        }

        return hasEffectivity;
    }

    void createEffectivity(Context context) throws FrameworkException {
        String strMQLCommand = "";
        String strId = _Id;
        String strBusOrRel = "";
        String strInterface = "";

        if (_isObject) {
            strBusOrRel = "bus";
        } else {
            strBusOrRel = "connection";
        }

        strInterface = INTERFACE_EFFECTIVITY_FRAMEWORK;

        // The id goes in unquoted and the interface name quoted; callers check hasEffectivity
        // first instead of relying on MQL to accept an interface that is already there.
        strMQLCommand = "modify " + strBusOrRel + " " + strId + " add interface '" + strInterface + "'";
        MqlUtil.mqlCommand(context, strMQLCommand);
    }

    /**
     * Set the given effectivity on the given entities, if possible.
     *
     * @param context
     * @param entities             - MapList; contains map keyed by DomainConstants.SELECT_ID (or "id[connection]") and ConfiguredEntity.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION
     * @param isObject             - 'true' for objects, 'false' for relationships
     * @throws FrameworkException
     */
    static void setEffectivity(Context context, MapList entities, boolean isObject) throws FrameworkException {
        // Works in two passes: record each requested expression by id, then fetch the stored
        // expression for all ids at once and apply changes row by row. If an id occurs twice, the
        // later input's expression wins.
        String oid = "";
        String oldEffectivity = "";
        Map changesToApply = new HashMap();
        String[] oidArray = new String[entities.size()];

        Iterator itr = entities.iterator();

        // Collect user inputs
        Map input = null;
        String attributeValue_userInput = "";
        int ctr = 0;
        String idKey = "";
        String effKey = ConfiguredEntity.SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;

        try {
            while (itr.hasNext()) {
                input = (Map) itr.next();

                if (isObject) {
                    oid = (String) input.get(DomainConstants.SELECT_ID);
                } else {
                    oid = (String) input.get("id[connection]");
                }

                // record requested effectivity
                changesToApply.put(oid, (String) input.get(effKey));

                //build the oid array
                oidArray[ctr] = oid;
                ctr++;
            }

            StringList selectables = new StringList(2);
            selectables.addElement(effKey);

            MapList detailedInfo = null;

            if (isObject) {
                selectables.addElement(DomainConstants.SELECT_ID);
                idKey = DomainConstants.SELECT_ID;
                detailedInfo = DomainObject.getInfo(context, oidArray, selectables);
            } else {
                selectables.addElement("id[connection]");
                idKey = "id[connection]";
                detailedInfo = DomainRelationship.getInfo(context, oidArray, selectables);
            }

            // Iterates the fetched rows, not the input, so updates follow the order getInfo
            // returns.
            Iterator itr2 = detailedInfo.iterator();
            Map dataMap = null;
            while (itr2.hasNext()) {
                dataMap = (Map) itr2.next();
                oid = (String) dataMap.get(idKey);

                oldEffectivity = (String) dataMap.get(effKey);
                attributeValue_userInput = (String) changesToApply.get(oid);

                // if previous attribute value of expression is blank and user provided value is blank,
                // then no need to update that business object
                if (oldEffectivity != null && oldEffectivity.equals("") && attributeValue_userInput != null && attributeValue_userInput.equals("")) {
                    continue;
                }
                // The stored value is passed as previousprop so the instance method can skip
                // writing an unchanged expression.
                new ConfiguredEntity(context, oid, isObject).setEffectivity(context, new EffectivityExpression(context, attributeValue_userInput), oldEffectivity);
                continue;

            }
        } catch (Exception e) {
            // Only the message is kept; the original exception is not chained.
            throw new FrameworkException(e.getMessage());
        }
    }

	/* This method removes the variables that are no longer referred in the expression
	 * and updates the old variable indexes with the <variable,index> pair */

    String updateUsage(Context context, EffectivityExpression effExpr) throws FrameworkException {
        String oldVarIdxCombo = "";
        String oldVariableIndexes = "";
        String usedEffectivityExpression = "";
        DomainObject doe = null;
        DomainRelationship dre = null;
        if (_isObject) {
            doe = DomainObject.newInstance(context, _Id);
        } else {
            dre = new DomainRelationship(_Id);
        }

        // Variable-to-index map, e.g. attribute "0:A,2:B" gives {A:"0", B:"2"} plus the two
        // reserved keys; the copy keeps the indexes of variables that are removed from the working
        // map below.
        Map allVarIdxArray = getVariableIndexArray(context, false, null);
        Map copyAllVarIdxArray = new HashMap(allVarIdxArray);

        oldVarIdxCombo = (String) allVarIdxArray.get(EFFECTIVITY_VAR_IDX_ORIG);

        // With the reserved keys removed, the key set holds only variables.
        allVarIdxArray.remove(EFFECTIVITY_VAR_IDX_ORIG);
        allVarIdxArray.remove(EFFECTIVITY_VAR_IDX_LAST);

        // keySet is a live view: removing a key from it drops the entry from allVarIdxArray, and
        // variables that createUsageRelationships adds later appear in it.
        Set keySet = allVarIdxArray.keySet(); //keySet represents the relationships to be disconnected

        // Looping over this array snapshot lets the loop remove keys from keySet without
        // disturbing the iteration.
        Object[] allVarIdxKeys = keySet.toArray(); //allVarIdxKeys is an array of keys in the map

        // usedVariables is consumed: entries that already have an index are removed from it,
        // leaving only variables that need new usage relationships.
        StringList usedVariables = effExpr.getEffectivityContexts(context); //usedVariables refers to the actual variables that shouldn't be removed from the expression
        StringList idArray = new StringList(); //Keeps List of all the Objects which has to be deleted

        StringBuffer sb = new StringBuffer();
        // Starts the relationship filter "name=='<rel>' && <usage index select> matchlist '";
        // unused indexes are appended comma-separated, and removeUsageRelationships closes the
        // list.
        if (allVarIdxKeys.length > 0) {
            sb.append("name=='");

            sb.append(RELATIONSHIP_EFFECTIVITY_USAGE);
            sb.append("' && ");
            sb.append(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
            sb.append(" matchlist ");
            sb.append("'");
        }

        //consolidating all unused rels in oldVarIdxCombo
        for (int i = 0; i < allVarIdxKeys.length; i++) {
            int flag = 0;
            String currKey = (String) allVarIdxKeys[i];
            for (int j = 0; j < usedVariables.size(); j++) {
                String usedVarKey = (String) usedVariables.get(j);
                if (currKey.equals(usedVarKey)) {
                    usedVariables.remove(j);
                    flag = 1;
                    break;
                }
            }
            // The stored variable is not used by the new expression, so its index goes into the
            // filter, its key into idArray, and it leaves the working map, freeing the index for
            // reuse. E.g. stored {A:"0", B:"2"} with an expression using A and D puts "2" in the
            // filter and leaves D in usedVariables.
            if (flag == 0) {
                if (!idArray.isEmpty()) {
                    sb.append(",");
                }
                sb.append((String) copyAllVarIdxArray.get(currKey));
                idArray.add(currKey);
                keySet.remove(currKey);
            }
        }

        //removing the unused rels
        removeUsageRelationships(context, idArray, sb);

        //creating the new rels and updating the variables_index objects
        createUsageRelationships(context, usedVariables, allVarIdxArray);
        // Iterate over remaining variables, with indexes
        Iterator iter = keySet.iterator();
        // Rebuilds the attribute as "index:variable" pairs joined by commas, e.g. {A:"0", D:"1"}
        // gives "0:A,1:D"; pair order follows the HashMap.
        StringBuffer newVarIdxCombo = new StringBuffer(100);
        while (iter.hasNext()) {
            String variable = (String) iter.next();
            String strIdx = (String) allVarIdxArray.get(variable);
            if (newVarIdxCombo.length() > 0) {
                newVarIdxCombo.append(",");
            }
            newVarIdxCombo.append(String.valueOf(strIdx));
            newVarIdxCombo.append(":");
            newVarIdxCombo.append(variable);
        }
        oldVariableIndexes = newVarIdxCombo.toString();

        // Writes only when the rebuilt string differs from the original attribute value.
        if (!oldVarIdxCombo.equals(oldVariableIndexes)) {
            if (_isObject) {
                doe.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, oldVariableIndexes);
            } else {
                dre.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, oldVariableIndexes);
            }
        }
        // The map now holds every used variable with its index, which getActualExprWithIndex uses
        // to produce the stored form.
        usedEffectivityExpression = effExpr.getActualExprWithIndex(context, allVarIdxArray);

        return usedEffectivityExpression;
    }

    /**
     * Acts only when at least one index is unused. Appending "' ','" closes the matchlist and
     * gives its delimiter, e.g. name=='<rel>' && <index select> matchlist '2,5' ','; the print
     * then returns ids of the matching usage relationships, separated by "|".
     */
    private void removeUsageRelationships(Context context, StringList idArray, StringBuffer sb) throws FrameworkException {
        //removing the unused rels, queried via matchlist on the usage index
        if (idArray.size() > 0) {
            String[] relIds = new String[idArray.size()];
            sb.append("' ','");
            StringList slBusSelectable = new StringList(1);
            slBusSelectable.addElement(SELECT_PHYSICALID);
            StringList slRelSelectable = new StringList(1);
            slRelSelectable.addElement("id[connection]");
            MapList relSearchList = null;
            // Objects select usage relationships through from[...], connections through
            // frommid[...], since a connection's usage relationships start at the connection
            // itself.
            if (_isObject) {
                StringBuffer sbCommand = new StringBuffer(75);
                sbCommand.append("print bus ");
                sbCommand.append(" '");
                sbCommand.append(_Id);

                sbCommand.append("' select from[");
                sbCommand.append(ConfiguredEntity.RELATIONSHIP_EFFECTIVITY_USAGE);
                sbCommand.append("|");
                sbCommand.append(sb.toString());
                sbCommand.append("].id dump |");
                String strResult = MqlUtil.mqlCommand(context, sbCommand.toString());

                relSearchList = new MapList();
                if (strResult != null && strResult.length() > 0) {
                    StringTokenizer relIdArrays = new StringTokenizer(strResult, "|");
                    int temp = 0;
                    while (relIdArrays.hasMoreTokens()) {
                        // Result ids fill relIds in order; relIds is sized by the number of unused
                        // indexes, so one relationship per index is expected.
                        relIds[temp] = (String) relIdArrays.nextToken();
                        temp++;
                    }
                }
            } else {
                StringBuffer sbCommand = new StringBuffer(75);
                sbCommand.append("print connection ");
                sbCommand.append(" '");
                sbCommand.append(_Id);

                sbCommand.append("' select frommid[");
                sbCommand.append(ConfiguredEntity.RELATIONSHIP_EFFECTIVITY_USAGE);
                sbCommand.append("|");
                sbCommand.append(sb.toString());
                sbCommand.append("].id dump |");
                String strResult = MqlUtil.mqlCommand(context, sbCommand.toString());
                relSearchList = new MapList();
                if (strResult != null && strResult.length() > 0) {
                    StringTokenizer relIdArrays = new StringTokenizer(strResult, "|");
                    int temp = 0;
                    while (relIdArrays.hasMoreTokens()) {
                        relIds[temp] = (String) relIdArrays.nextToken();
                        temp++;
                    }
                }
            }
            // MX_ALLOW_EFFECTIVITY_USAGE_DELETE is set to true just before the disconnect and is
            // not reset in this method.
            PropertyUtil.setRPEValue(context, "MX_ALLOW_EFFECTIVITY_USAGE_DELETE", "true", false);
            DomainRelationship.disconnect(context, relIds, false);
        }
    }

    //create rels based on keys array
    protected void createUsageRelationships(Context context, StringList allVariabless, Map allVarIdxArray) throws FrameworkException {
        String objId = "";

        int index = 0;

        String currIndx = "";
        String newVariableIndexes = "";
        // Indexes are allocated first: for each new variable the counter moves up to the first
        // value not already held in the map, e.g. with {A:"0", C:"2"} new variables D and E get
        // "1" and "3". The counter never moves back, and any value in the map counts as taken, so
        // callers pass it without the reserved keys.
        if (allVariabless.size() > 0) {
            String[] arr = (String[]) Arrays.copyOf(allVariabless.toArray(), allVariabless.size(), String[].class);
            for (int i = 0; i < arr.length; i++) {
                currIndx = Integer.toString(index);
                while (allVarIdxArray.containsValue(currIndx)) {
                    index++;
                    currIndx = Integer.toString(index);
                }
                allVarIdxArray.put(arr[i], currIndx);
            }
            StringBuffer sb1 = null;
            if (_isObject) {
                DomainObject obj = DomainObject.newInstance(context, _Id);
                // Relationships are created and their indexes set as the User Agent person;
                // popContext in finally restores the caller's context even when connect or an
                // attribute write fails.
                ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                try {
                    // connect creates one usage relationship from this object to each id in arr;
                    // the returned map is read by those ids to get each new relationship's id.
                    Map objMap = DomainRelationship.connect(context, obj, ConfiguredEntity.RELATIONSHIP_EFFECTIVITY_USAGE, true, arr);
                    currIndx = "";
                    for (int i = 0; i < arr.length; i++) {
                        objId = (String) objMap.get(arr[i]);
                        currIndx = (String) allVarIdxArray.get(arr[i]);
                        // Usage Index is set on the relationship, not on the source object
                        DomainRelationship.setAttributeValue(context, objId, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, currIndx);
                    }
                } finally {
                    ContextUtil.popContext(context);
                }
            } else {
                ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                try {
                    sb1 = new StringBuffer(75);
                    // For connections each usage relationship is added by MQL from this connection
                    // to the variable's id, with the usage index set in the same command.
                    for (int i = 0; i < arr.length; i++) {
                        sb1.delete(0, sb1.length());
                        sb1.append("add connection '");
                        sb1.append(ConfiguredEntity.RELATIONSHIP_EFFECTIVITY_USAGE);
                        sb1.append("' fromrel '");
                        sb1.append(_Id);
                        sb1.append("' to ");
                        sb1.append(arr[i]);
                        sb1.append(" '");
                        sb1.append(ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
                        sb1.append("' '");
                        sb1.append((String) allVarIdxArray.get(arr[i]));
                        sb1.append("'");
                        MqlUtil.mqlCommand(context, sb1.toString());
                    }
                } finally {
                    ContextUtil.popContext(context);
                }
            }
        }
    }

    /**
     * Parses comma-separated "index:variable" pairs, read from the attribute when strSource is
     * null. useIndexAsKey picks the direction: "0:A,2:B" gives {"0":"A","2":"B"} when true and
     * {A:"0", B:"2"} when false. The raw string is kept under OrigValue and the largest index
     * under lastIDX.
     */
    Map getVariableIndexArray(Context context, boolean useIndexAsKey, String strSource) throws FrameworkException {

        String attributeStringWithIndex = strSource;

        if (attributeStringWithIndex == null) {
            if (_isObject) {
                attributeStringWithIndex = DomainObject.newInstance(context, _Id).getAttributeValue(context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
            } else {
                attributeStringWithIndex = DomainRelationship.newInstance(context, _Id).getAttributeValue(context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
            }
        }
        Map allVarIdxArray = new HashMap();
        allVarIdxArray.put(EFFECTIVITY_VAR_IDX_ORIG, attributeStringWithIndex);

        String indx = "";
        String var = "";
        String strtemp = "";

        // A blank source yields no tokens, leaving only the two reserved keys with lastIDX blank.
        StringTokenizer attrStringArray = new StringTokenizer(attributeStringWithIndex, ",");

        int longest = -1;
        while (attrStringArray.hasMoreTokens()) {
            strtemp = attrStringArray.nextToken();
            // Each token is split at its first colon, so the variable part may itself contain
            // colons; a token with no colon or with a non-numeric index makes this throw a runtime
            // exception.
            indx = strtemp.substring(0, strtemp.indexOf(":"));
            var = strtemp.substring(indx.length() + 1);
            int ix = Integer.parseInt(indx);
            if (ix > longest) { // here we are finding the largest index
                longest = ix;
            }
            // A repeated variable or index overwrites the earlier entry, so the last token wins.
            if (useIndexAsKey) {
                allVarIdxArray.put(indx, var);
            } else {
                allVarIdxArray.put(var, indx);
            }
        }

        // store the largest index, or blank if there is none
        if (longest >= 0) {
            allVarIdxArray.put(EFFECTIVITY_VAR_IDX_LAST, Integer.toString(longest));
        } else {
            allVarIdxArray.put(EFFECTIVITY_VAR_IDX_LAST, "");
        }
        return allVarIdxArray;
    }

    /**
     * Writes the compiled forms and ordered criteria keys, but only when the effectivity interface
     * is present, since the attributes belong to it.
     */
    void setBinaryEffectivityValues(Context context, EffectivityExpression effExpr) throws FrameworkException {
        DomainObject effFrObj = null;
        DomainRelationship dre = null;
        if (_isObject) {
            effFrObj = DomainObject.newInstance(context, _Id);
        } else {
            dre = new DomainRelationship(_Id);
        }
        try {
            if (hasEffectivity(context)) {
                // The compiled map supplies "compiledBinary", "binaryExpr" and a LinkedList under
                // "criteriaCfgKey"; the first two are written unchanged.
                Map valuesMap = effExpr.getCompiledBinary(context);
                if (_isObject) {
                    effFrObj.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, (String) valuesMap.get("compiledBinary"));
                    effFrObj.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String) valuesMap.get("binaryExpr"));
                } else {
                    dre.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_COMPILED_FORM, (String) valuesMap.get("compiledBinary"));
                    dre.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String) valuesMap.get("binaryExpr"));
                }
                LinkedList criteriaCfgkeys = (LinkedList) valuesMap.get("criteriaCfgKey");
                Iterator criteriaCfgkeyIterator = criteriaCfgkeys.iterator();
                // Keys are joined in list order with commas, e.g. [K1, K2] gives "K1,K2"; the size
                // passed here is only the buffer's initial capacity.
                StringBuffer cfgKeys = new StringBuffer(criteriaCfgkeys.size());
                int i = 0;
                while (criteriaCfgkeyIterator.hasNext()) {
                    if (i != 0) {
                        cfgKeys.append(",");
                    }
                    cfgKeys.append((String) criteriaCfgkeyIterator.next());
                    i++;
                }

                if (_isObject) {
                    effFrObj.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, cfgKeys.toString());
                } else {
                    dre.setAttributeValue(context, ConfiguredEntity.ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA, cfgKeys.toString());
                }
            }
        } catch (Exception e) {
            // Any failure, including from compiling the expression, is rethrown wrapped in a
            // FrameworkException.
            throw new FrameworkException(e);
        }
    }

    /**
     * Objects read the compiled form through a getInfo select, connections read the attribute
     * directly.
     */
    String getCompiledBinaryValue(Context context) throws FrameworkException {
        String compiledBinaryValue = "";
        if (_isObject) {
            compiledBinaryValue = DomainObject.newInstance(context, _Id).getInfo(context, SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        } else {
            compiledBinaryValue = DomainRelationship.getAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);

        }
        return compiledBinaryValue;
    }

    /**
     * Returns the comma-separated effectivity types configured under the ENO_Effectivity setting
     * for the name passed as BOid, where type is "type" or, as setEffectivity passes,
     * "relationship". Blank is returned when nothing is configured.
     */
    static String getConfiguredEffectivityTypes(Context context, String BOid, String type) throws FrameworkException {
        MapList interfaces = null;
        String retString = "";
        StringBuffer returners = new StringBuffer(50);
        boolean flag = true;
        boolean allowDate = false;
        // The date-only filter applies only to types: a missing, blank or "true" property, or a
        // failed read, turns it on, "false" turns it off, and any other value leaves it off.
        if (type != null && type.equalsIgnoreCase("type")) {

            boolean value_True = true;

            try {
                String strEffectivityBOMItemOnlyDateAllowed = FrameworkProperties.getProperty(context, "Effectivity.ItemEffectivity.OnlyAllowDate");
                if (strEffectivityBOMItemOnlyDateAllowed == null || strEffectivityBOMItemOnlyDateAllowed.equals("") || strEffectivityBOMItemOnlyDateAllowed.equalsIgnoreCase("true")) {
                    allowDate = value_True;
                } else if (strEffectivityBOMItemOnlyDateAllowed.equalsIgnoreCase("false")) {
                    allowDate = !value_True;
                }


            } catch (Exception e) {

                //Default has been kept to value true, since further code depends on it
                allowDate = value_True;
            }
        }
        // For types, a missing setting is looked up again on each parent type until a setting is
        // found or the name becomes null or "null".
        while (flag && (BOid != null) && (!BOid.equals("null"))) {

            String BOidi = PropertyUtil.getSchemaProperty(context, type, BOid, "ENO_Effectivity");
            if (BOidi == null || BOidi.length() <= 0) {
                // Only types climb the hierarchy; any other kind stops after the first lookup.
                if (type.equalsIgnoreCase("type")) {
                    BOid = UICache.getParentTypeName(context, BOid);
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                // Entries are trimmed, and with the date filter on, those whose categoryType
                // setting is not "date" are dropped, e.g. a setting "E1, E2" where only E1 has
                // category date gives "E1".
                StringTokenizer configInterfaces = new StringTokenizer(BOidi, ",");
                while (configInterfaces.hasMoreTokens()) {
                    String BOidry = configInterfaces.nextToken();

                    Map eeMap = new HashMap();
                    if (BOidry != null) {
                        BOidry = BOidry.trim();
                        //This check needs to be done only for item level settings,so that interface selection are implemented with and without allowdates
                        //if type is not equal to item, or allowdatescheck is false, dont execute code inside if block
                        if (allowDate) {
                            if (!EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", BOidry, null).equals("date")) {
                                continue;
                            }
                        }
                        if (returners.length() > 0) {
                            returners.append(",");
                        }

                        returners.append(BOidry);
                    }
                }
                // The first name with a setting ends the search, so a parent's setting never adds
                // to a child's.
                break;
            }
        }
        retString = returners.toString();
        return retString;
    }

}
