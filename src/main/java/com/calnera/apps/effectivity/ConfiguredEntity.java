package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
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

import java.lang.reflect.Method;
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

/**
 * Manages the effectivity of a configured entity (business object or
 * relationship).
 */

public class ConfiguredEntity
{
    
    protected boolean _isObject;
    protected String _Id;
    /**
     * This is the row map passed to the static setEffectivity. It is null unless setBinaryMap was
     * called.
     */
    protected Map _binaryMap;

    
    /**
     * attributes accumulated by setAttributeValue until saveAttributes is
     * called; when null, the values are written directly
     */
    protected AttributeList _attrList = null;
    
    /** attribute Effectivity Types schema symbolic name */
    public static final String ATTRIBUTE_EFFECTIVITY_TYPES =
        PropertyUtil.getSchemaProperty("attribute_EffectivityTypes");
    /** Effectivity Expression attribute schema symbolic name */
    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION =
        PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
    public static final String ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY =
            PropertyUtil.getSchemaProperty("attribute_EffectivityExpressionBinary");
    public static final String ATTRIBUTE_EFFECTIVITY_COMPILED_FORM =
        PropertyUtil.getSchemaProperty("attribute_EffectivityCompiledForm");
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA =
        PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteria");
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY =
        PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedCriteriaDictionary");
    public static final String ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA =
        PropertyUtil.getSchemaProperty("attribute_EffectivityOrderedImpactingCriteria");

    /**
     * The SELECT_ constants are select expressions for getInfo and MQL; the ATTRIBUTE_ constants
     * are the bare schema names.
     */
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_TYPES =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_TYPES + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

    /** interface effectivity framework schema symbolic name */
    public static final String INTERFACE_EFFECTIVITY_FRAMEWORK =
        PropertyUtil.getSchemaProperty("interface_EffectivityFramework");
    /** Effectivity Usage relationship schema symbolic name */
    public static final String RELATIONSHIP_EFFECTIVITY_USAGE =
        PropertyUtil.getSchemaProperty("relationship_EffectivityUsage");

    /** Effectivity variable indexes attribute schema symbolic name */
    public static final String ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES =
        PropertyUtil.getSchemaProperty("attribute_EffectivityVariableIndexes");
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "]";

    public static final String ATTRIBUTE_EFFECTIVITY_USAGE_INDEX =
        PropertyUtil.getSchemaProperty("attribute_EffectivityUsageIndex");
    
    public static final String SELECT_INTERFACE_EFFECTIVITY_FRAMEWORK =
        "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_COMPILED_FORM + "]";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX =
        "attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
    public static final String SELECT_PHYSICALID =
        "physicalid";
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY =
            "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY + "]";
        public static final String SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA =
            "attribute[" + ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA + "]";

    /** Effectivity Context relationship schema symbolic name */
    public static final String RELATIONSHIP_EFFECTIVITY_CONTEXT =
        PropertyUtil.getSchemaProperty("relationship_EffectivityContext");
    
    /** Effectivity Variable indexes origin value symbolic name */
    static final String EFFECTIVITY_VAR_IDX_ORIG = "OrigValue";
    /** Effectivity Variable indexes last index value symbolic name */
    static final String EFFECTIVITY_VAR_IDX_LAST = "lastIDX";

    /** Effectivity Variable indexes current value */
    public static int EFFECTIVITY_VAR_IDX_VALUE = 0;

    /** select string for logicalid attribute */
    public static final String SELECT_LOGICALID = "logicalid";
    
    public static final String DATA_DELIMITER =  "~";

    public static final int PHYSICALID_LENGTH = 32;
    
    /**
     * Only the id and its kind are stored; no database access happens here.
     */
    public ConfiguredEntity(Context context,
        String objectId, boolean isObject)
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "ConfiguredEntity");
        
        _Id = objectId;
        _isObject = isObject;
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * get the effectivity expression for each element in the mapList.
     * This method assumes that expression is stored in "attribute[" +
     * ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]" select path
     * @param context the eMatrix <code>Context</code> object
     * @param effectivity MapList containing the effectivity expression value
     * @param isObject boolean
     * @exception Exception
     * @return StringList containing the effectivity expressions
     */
    static StringList getEffectivity(Context context,
    		MapList effectivity, boolean isObject) throws Exception
    {
    	return getEffectivity(context, effectivity, isObject,
    			SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
    }
    
    /**
     * The row map is kept as it is given. setBinaryEffectivityValues reads the compiled values
     * from it when they are complete.
     */
    private void setBinaryMap(Context context,Map binaryMap) throws Exception
    {
    	ConfigTrace.TraceIn("ConfigExpressionModeler", "setBinaryMap");
        _binaryMap = binaryMap;
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }
    
    /**
     * get the effectivity expression for each element in the mapList.
     * @param context the eMatrix <code>Context</code> object
     * @param mlEffectivity MapList containing the effectivity expression value
     * @param isObject boolean
     * @param selectExpression String (the attribute select path for the
     * effectivity expression attribute)
     * @exception Exception
     * @return StringList containing the effectivity expressions
     */
    static StringList getEffectivity(Context context,
        MapList mlEffectivity, boolean isObject, String selectExpression)
    throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivity");
        
        MapList ml = null;
        Map mMap = null;
        String objId = "";
        String effectivityExpr = "";
        String varIdxVal = "";

        Set effKeyset = null;

        Iterator iter = mlEffectivity.iterator();
        int entryCnt = 0;
        StringList slEffExpr = new StringList();
        // The array is sized to the input, and slots for rows without an id stay null. They are
        // dropped when the array is compacted below.
        String[] objList = new String[mlEffectivity.size()];
        StringList slTemp2 = new StringList();

        while (iter.hasNext())
        {
            mMap = (Map) iter.next();
            effKeyset = mMap.keySet();

            if (isObject)
            {
                objId = (String) mMap.get("id");
            }
            else
            {
                objId = (String) mMap.get("id[connection]");
            }
            
            // The string "null", an empty id and a missing id all mean the row has no entity.
            if (objId != null && !"null".equalsIgnoreCase(objId) && !"".equals(objId))
            {
                objList[entryCnt] = objId;
                slTemp2.add(objId);
                entryCnt++;
            }
        }

        StringList slTemp = new StringList();

        for (int i = 0; i < objList.length; i++)
        {
            if (objList[i] != null && !objList[i].equals(""))
            {
                slTemp.add(objList[i]);
            }
        }

        objList = new String[slTemp.size()];
        slTemp.toArray(objList);

        StringList slSelects = new StringList(4);
        slSelects.add(selectExpression);
        slSelects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

        ml = null;
        if (isObject)
        {
            slSelects.add("id");
            slSelects.add("physicalid");
            ml = DomainObject.getInfo(context, objList, slSelects);
        }
        else
        {
            slSelects.add("id[connection]");
            slSelects.add("physicalid");
            ml = DomainRelationship.getInfo(context, objList, slSelects);
        }
        
        mMap = null;
        String effExprWithIdx = "";
        String tmpObjID = "";

        //add the results in a convenient data structure
        iter = ml.iterator();
        HashMap hmpMatrixObjects = new HashMap();
        while (iter.hasNext()){
        	mMap = (Map)iter.next();
        	if (isObject){
        		tmpObjID = (String)mMap.get("id");
        	}else{
        		tmpObjID = (String)mMap.get("id[connection]");
        	}
        	// A result whose id is not among the requested ids is keyed by its physicalid instead.
        	// A row requested by physical id is still found by the lookup below.
        	if (slTemp2.contains(tmpObjID)){
                hmpMatrixObjects.put(tmpObjID,mMap);
        	}else{
                hmpMatrixObjects.put((String)mMap.get("physicalid"),mMap);
        	}
        }
        
        // Every input row produces one entry, in input order. Rows without an id give "".
        for (int i = 0; i < mlEffectivity.size(); i++) {
            mMap = (Map) mlEffectivity.get(i);
            if (isObject)
            {
                objId = (String) mMap.get("id");
            }
            else
            {
                objId = (String) mMap.get("id[connection]");
            }

            if (objId != null && !"null".equalsIgnoreCase(objId) && !"".equals(objId))
            {
                //substitute the variables in the effectivity expression
            	mMap = (Map)hmpMatrixObjects.get(objId);
                varIdxVal = (String) mMap
                .get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
                // The table form maps index to physical id. The indexes stored in the expression
                // are replaced with variables through it.
                Map theMap = new ConfiguredEntity(context, objId,
                    isObject).getVariableIndexArray(context,
                    true, varIdxVal);
                effectivityExpr = (String) mMap.get(selectExpression);

                effExprWithIdx = new CFFEffectivityExpression(context,
                    effectivityExpr, theMap).getActualExpr(context);

                slEffExpr.add(effExprWithIdx);
            }
            else
            {
                slEffExpr.add("");
            }
        }

        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return slEffExpr;
    }

    /**
     * Set the effectivity expression and type for the configured entity
     * (business object or effectivity usage relationship) The input expression
     * may be modified, to update the unused variables (will be removed from the
     * expression and from the relationships.)
     * @param context the eMatrix <code>Context</code> object
     * @param expr CFFEffectivityExpression the effectivity expression
     * @param effectivityTypes Object not used
     * @exception Exception
     */

    private void setEffectivity(Context context,
        CFFEffectivityExpression expr, Object effectivityTypes)
    throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setEffectivity");
        
        // create the effectivity interface if necessary
        if (!hasEffectivity(context))
        {
            // The interface is added first. setBinaryEffectivityValues writes nothing on an entity
            // without it.
            createEffectivity(context);
        }

        // in case of an effectivity usage relationship, the effectivity types
        // are the ones configured for the relationship type
        if (!_isObject)
        {
            // For a usage relationship, the types are reset on every call from the relationship
            // type's configuration before the expression is validated against them.
            String[] relIds = {_Id};

            StringList slSelects = new StringList(1);
            slSelects.add("type[connection]");

            MapList ml = DomainRelationship.getInfo(context, relIds, slSelects);

            String relType = "";
            if (ml != null && ml.size() > 0)
            {
                relType = (String) ((Map) ml.get(0)).get("type[connection]");
            }
            
            // This call also writes the effectivity types attribute directly; it is not in the
            // buffered attribute list.
            setEffectivityTypes(context, getConfiguredEffectivityTypes(context,
                relType, "relationship"));
        }

        // make sure the expr only uses effectivity types that have been
        // applied on the entity (ATTRIBUTE_EFFECTIVITY_TYPES attribute)
        if (!validateEffectivityTypes(context, expr))
        {
            String error = ConfigErrorMessageService.getNLSErrorMessage(
                context,
                "ExpressionStringResource",
                "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
                "The effectivity expression contains some effectivity types that have not been applied on this object.");
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(error);
        }
        
        //make sure that the mode of effectivity usage that is selected is
        //compliant with the definition of the effectivity type
        if (!expr.validateContextUsage(context))
        {
            String error = ConfigErrorMessageService.getNLSErrorMessage(
                context,
                "ExpressionStringResource",
                "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
                "The effectivity expression contains some effectivity types that have not been applied on this object.");
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(error);
        }
        
        //make sure the expression uses the variable in a way that makes sense
        //(for example : Date between StartDate and EndDate)
        expr.validateEffectivityDefinition(context);

        // update the usages; the returned expression carries the
        // updated variable indexes
        String newExpr = updateUsage(context, expr);
        
        setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION, newExpr);

        setBinaryEffectivityValues(context, expr);

        // save all the attributes on the object
        saveAttributes(context);
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * Set the effectivity types for the configured entity (business object or
     * effectivity usage relationship) from the expression
     * @param context the eMatrix <code>Context</code> object
     * @param expression CFFEffectivityExpression The effectivity expression
     * @exception FrameworkException
     */
    void setEffectivityTypesFromExpression(Context context,
        CFFEffectivityExpression expression) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setEffectivityTypesFromExpression");
        
        setEffectivityTypes(context, StringUtil.join(expression.getAllEffectivityTypes(context), ","));

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * Set the effectivity types for the configured entity (business object or
     * effectivity usage relationship).
     * When the entity has no effectivity interface and no types are given,
     * nothing is done; otherwise the interface is added if needed.
     * @param context the Matrix <code>Context</code> object
     * @param arrEffTypes String The effectivity types to be set
     * @exception FrameworkException
     */
    public void setEffectivityTypes(Context context, String arrEffTypes)
    throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setEffectivityTypes");
        
        // The assertion only runs when assertions are enabled.
        assert _Id != null && (!_Id.trim().isEmpty());

            try
            {
                if (!hasEffectivity(context))
                {
                    // An entity without the interface and with no types to set is left unchanged,
                    // so the interface is not added just to store an empty value.
                    if (arrEffTypes == null || arrEffTypes.isEmpty())
                    {
                        ConfigTrace.TraceOut("ConfigExpressionModeler");
                        return;
                    }
                    else
                        createEffectivity(context);
                }

                if (_isObject)
                {
                    DomainObject obj = DomainObject.newInstance(context, _Id);
                    obj.setAttributeValue(context,
                        ATTRIBUTE_EFFECTIVITY_TYPES, arrEffTypes);
                }
                else
                {
                    DomainRelationship rel = new DomainRelationship(_Id);
                    rel.setAttributeValue(context,
                        ATTRIBUTE_EFFECTIVITY_TYPES, arrEffTypes);
                }
            }
            catch (Exception e)
            {
                ConfigTrace.TraceOut("ConfigExpressionModeler");
                // Any failure, including the interface creation, is rethrown as a
                // FrameworkException after the trace is closed.
                throw new FrameworkException(e);
            }
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * get the effectivity types for the configured entity (business object or
     * effectivity usage relationship))
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException
     * @return StringList
     */
    StringList getEffectivityTypes(Context context) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getEffectivityTypes");
        
        String effectivityTypes = "";
        String typeValue = "";
        // in case of an object :
        if (_isObject)
        {
            DomainObject obj = DomainObject.newInstance(context, _Id);
            effectivityTypes = obj.getInfo(context, SELECT_ATTRIBUTE_EFFECTIVITY_TYPES);
        }
        else
        {
            // in case of a relationship :
            effectivityTypes = DomainRelationship.getAttributeValue(context, _Id,
                ATTRIBUTE_EFFECTIVITY_TYPES);
        }

        // the value contains effectivity types, separated by comma
        StringList list = new StringList();

        // Empty tokens are skipped and spaces are kept. "Date,Unit" gives [Date, Unit], "Date,
        // Unit" gives [Date, " Unit"], and an empty value gives an empty list.
        StringTokenizer st = new StringTokenizer(effectivityTypes, ",");

        while (st.hasMoreTokens())
        {
            typeValue = st.nextToken();
            list.add(typeValue);
        }
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        
        return list;
    }

    /**
     * check that the effectivity expression use only the authorized effectivity
     * types
     * @param context the eMatrix <code>Context</code> object
     * @param expr CFFEffectivityExpression
     * @exception FrameworkException
     * @return boolean
     */
    boolean validateEffectivityTypes(Context context,
        CFFEffectivityExpression expr) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "validateEffectivityTypes");
        
        StringList list = getEffectivityTypes(context);
        StringList newEffTypes = expr.getAllEffectivityTypes(context);
        
        //check if the expression uses variables based on effectivity types that
        //are not authorized
        if (newEffTypes != null && newEffTypes.size() > 0)
        {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            // The check compares exact strings, so every type used by the expression must appear
            // as written in the stored list.
            return list.containsAll(newEffTypes);
        }
        else
        {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            //an expression without effectivity types is accepted
            return true;
        }
    }

    /**
     * determine if the object (BO or relationship) has the effectivity
     * interface
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException
     * @return boolean
     */
    private boolean hasEffectivity(Context context) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "hasEffectivity");
        
        String attrValue = "";

        boolean hasIt = false;

        //"true" when the interface is applied
        attrValue = MqlUtil.mqlCommand(context,
            "print $1 $2 select $3 dump",
            new String[] {_isObject ? "bus" : "connection",
            _Id, "interface[" + INTERFACE_EFFECTIVITY_FRAMEWORK + "]"});

        // Only a result equal to "true", ignoring case, counts. An empty or other result means the
        // interface is absent.
        if (attrValue != null && attrValue.length() > 0)
        {
            if (attrValue.equalsIgnoreCase("true"))
            {
                hasIt = true;
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");

        return hasIt;
    }

    /**
     * add the effectivity interface on the object (BO or relationship)
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException
     */
    void createEffectivity(Context context) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "createEffectivity");
        
        // Callers in this class test hasEffectivity before adding the interface.
        MqlUtil.mqlCommand(context,
            "modify $1 $2 add interface $3",
            new String[] {_isObject ? "bus" : "connection",
            _Id, INTERFACE_EFFECTIVITY_FRAMEWORK});
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * remove the effectivity interface on the object(BO or relationship)
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException
     */
    public void removeEffectivity(Context context) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "removeEffectivity");
        
        // Only the interface is removed. Usage relationships are handled by removeAllUsages.
        MqlUtil.mqlCommand(context,
            "modify $1 $2 remove interface $3",
            new String[] {_isObject ? "bus" : "connection",
            _Id, INTERFACE_EFFECTIVITY_FRAMEWORK});

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * set the effectivity expression on the objects contained in the mapList.
     * Each map holds the id (or id[connection]) and the new expression in
     * SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION; it may also hold a prepared
     * "effectivityExpression", a "Dictionary" and the binary values.
     * Rows where both the stored and the new expression are empty are skipped.
     * @param context the eMatrix <code>Context</code> object
     * @param effectivityList MapList
     * @param isObject boolean
     * @throws FrameworkException if the operation fails
     */
    static void setEffectivity(Context context, MapList effectivityList,
        boolean isObject) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setEffectivity");
        
        CFFEffectivityExpression cffExpr = null;
        ConfiguredEntity cfe = null;
        String objId = "";
        
        String[] toId = new String[effectivityList.size()];

        String effExpr_FULL = "";
        String effExpr_STORED = "";
        
        Iterator iter = effectivityList.iterator();
        
        // new expression by id
        Map hmpCacheObjectEffExpr = new HashMap();
        Map mMap = null;

        int i = 0;
        String strId = "";
        String selectStr = SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;

        try
        {
             while (iter.hasNext())
             {
                 mMap = (Map)iter.next();
                 if (isObject)
                 {
                     strId = (String)mMap.get("id");
                 }
                 else
                 {
                     strId = (String)mMap.get("id[connection]");
                 }

                 // If an id appears twice, the later row's expression replaces the earlier one in
                 // this cache.
                 hmpCacheObjectEffExpr.put(strId, (String) mMap.get(selectStr));
                 toId[i] = strId;
                 i++;
             }
            
            StringList slSelectables = new StringList(2);
            slSelectables.add(selectStr);

            String connectionID = "";
            MapList mlME = null;
            
            if (isObject)
            {
                slSelectables.add("id");
                connectionID = "id";
                mlME = DomainObject.getInfo(context, toId, slSelectables);
            }
            else
            {
                // from.id is the entity the configuration contexts are added to
                slSelectables.add("id[connection]");
                slSelectables.add("from.id");
                connectionID = "id[connection]";
                // The result rows are read below together with effectivityList.get(cnt). The
                // results must therefore come back in the input order, one per input row.
                mlME = DomainRelationship.getInfo(context, toId, slSelectables);
            }

            // usage data shared by all the rows
            Map usageDataMap = null;
            Iterator it = mlME.iterator();
            int cnt = 0;
            Map rowMap = null;

            while (it.hasNext())
            {
                mMap = (Map)it.next();
                objId = (String) mMap.get(connectionID);
                effExpr_STORED = (String) mMap.get(selectStr);
                effExpr_FULL = (String) hmpCacheObjectEffExpr.get(objId);

                // nothing to do when both the stored and the new expressions are empty
                if (effExpr_STORED != null && effExpr_STORED.equals("")
                    && effExpr_FULL != null && effExpr_FULL.equals(""))
                {
                    // cnt is still advanced for a skipped row, so it stays aligned with
                    // effectivityList.
                    cnt++;
                    continue;
                }

                rowMap = (Map) effectivityList.get(cnt);
                cfe = new ConfiguredEntity(context, objId, isObject);
                cffExpr = null;
                // A prepared expression object in the row takes priority over parsing the
                // expression string.
                if (rowMap.containsKey("effectivityExpression")){
                    cffExpr = (CFFEffectivityExpression) rowMap.get("effectivityExpression");
                }else{
                    if (null == effExpr_FULL) {
                        ConfigTrace.Trace("ConfigExpressionModeler", "CFF : Expression to generate effexpr is NULL ");
                    } else {
                        ConfigTrace.Trace("ConfigExpressionModeler", "CFF : Expression to generate effexpr : " + effExpr_FULL);
                    }
                    cffExpr = new CFFEffectivityExpression(context, effExpr_FULL);
                }
                
                // The usage data map of the first processed row is passed to every later row of
                // this call.
                if (usageDataMap == null){
                    usageDataMap = cffExpr.getUsageDataMap();
                }else{
                    cffExpr.setUsageDataMap(usageDataMap);
                }

                if (rowMap.containsKey("Dictionary")){
                    cffExpr.setDictionry((StringList) rowMap.get("Dictionary"));
                }
                
                // The whole row map becomes the binary map. Its binary values are used only if it
                // holds all five binary keys.
                cfe.setBinaryMap(context,rowMap);
                
                //the attributes are accumulated and saved together
                cfe.clearAttrList(context);

                // The stored expression is passed in the unused effectivityTypes parameter.
                cfe.setEffectivity(context, cffExpr, effExpr_STORED);

                // attach the contexts used in the expression to the entity
                Map effContexts = cffExpr.getEffectivityContexts(context);
                
                if (!effContexts.isEmpty()) {
                    // the keys are the context ids
                    Set ctxSet = effContexts.keySet();
                    Iterator ctxIter = ctxSet.iterator();
                    StringList ctxIdList = new StringList(ctxSet.size());
                    while (ctxIter.hasNext()) {
                        ctxIdList.add((String) ctxIter.next());
                    }
                    String addTo = "";
                    // find addTo parameter :
                    if (isObject) {
                        addTo = objId;
                    } else {
                        // For a relationship, the contexts are added to the object on its from
                        // side.
                        addTo = (String) mMap.get("from.id");
                    }
                    // EffectivityFramework is looked up by reflection
                    Class<?> efc = Class.forName("com.calnera.apps.effectivity.EffectivityFramework");
                    Method addEffContextMethod = efc.getMethod("addConfigurationContext",
                        Context.class, StringList.class, String.class);
                    addEffContextMethod.invoke(null, context, ctxIdList, addTo);
                }
                cnt++;
            }
        }
        catch (Exception ex){
           ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex);
        }
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }


    /**
     * Check if the context part of the objects contained in the variable array
     * changed or not. If necessary the variable array could be updated and the
     * current variable indexes on connections or on the object will be removed.
     * New usages are created for the new contexts
     * @param context the eMatrix <code>Context</code> object
     * @param expr CFFEffectivityExpression
     * @throws FrameworkException if the operation fails
     * @return string the expression with the updated variable indexes
     */

    public String updateUsage(Context context, CFFEffectivityExpression expr)
    throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "updateUsage");
        
        Map currentVarIdx = null;

        if (_isObject)
        {
            DomainObject.newInstance(context, _Id);
        }
        else
        {
                new DomainRelationship(_Id);
        }

        // get the current variables indexes stored on the object or
        // relationship
        // key = context id + "|" + variable physical id
        // value = index of the variable
        currentVarIdx = getVariableIndexArray(context, false, null);

        // This copy still holds the index of each entry after entries are removed from
        // currentVarIdx in the loop below. The where clause is built from it.
        Map origVarIdx = new HashMap(currentVarIdx);

        String origVarIdxStr = (String) currentVarIdx
        .get(EFFECTIVITY_VAR_IDX_ORIG);
        // The two bookkeeping keys are dropped here, so every remaining key is a variable entry.
        currentVarIdx.remove(EFFECTIVITY_VAR_IDX_ORIG);
        currentVarIdx.remove(EFFECTIVITY_VAR_IDX_LAST);
       
        // get the list of objects from currently used index
        Set iterSetTemp = currentVarIdx.keySet();
        // The keys are taken as an array because entries are removed from currentVarIdx while
        // looping over them.
        Object[] currIndexList = iterSetTemp.toArray();

        // get the contexts keys (context Id) from the new expression
        Map newCtx = expr.getEffectivityContexts(context);
        Set ctxSet = newCtx.keySet();
        // list of context Id + "|" + variable physical Id used by the new
        // expression
        StringList allCtxVarList = new StringList();
        Iterator ctxIter = ctxSet.iterator();
        String ctxId = "";
        String physId = "";

        // the key of newCtx map is context Id
        // the value is StringList containing variables physical Ids
        while (ctxIter.hasNext())
        {
            ctxId = (String) ctxIter.next();
            StringList ctxVarList = (StringList) newCtx.get(ctxId);
            for (int i = 0; i < ctxVarList.size(); i++)
            {
                physId = (String) ctxVarList.get(i);
                ConfigTrace.Trace("ConfigExpressionModeler", "newCtxPhysIdList.add : "
                    + ctxId + "|" + physId);
                // Each key has the same shape as the keys read back from the entity. For example,
                // context C1 used with variable V7 gives "C1|V7".
                allCtxVarList.add(ctxId + "|" + physId);
            }
        }

        StringList slRemoveUsage = new StringList();
        StringBuffer sbRemovEffTemp = new StringBuffer();
        // The where clause prefix is started only when there are current indexes. The index list
        // and the closing quote are appended later.
        if (currIndexList.length>0)
        {
               sbRemovEffTemp.append("name==");
               sbRemovEffTemp.append("'");
               sbRemovEffTemp.append(RELATIONSHIP_EFFECTIVITY_USAGE);
               sbRemovEffTemp.append("'");
               sbRemovEffTemp.append(" && ");
               sbRemovEffTemp.append(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
               sbRemovEffTemp.append(" matchlist ");
               sbRemovEffTemp.append("'");
        }
        StringList slTmp = new StringList();
        // check if the current usage can be kept
        for (int i = 0; i < currIndexList.length; i++)
        {
            physId = (String) currIndexList[i];

            // Only an exact "context id|physical id" match keeps a usage. A key stored without a
            // context id never matches, so its usage is removed and recreated.
            if (allCtxVarList.contains(physId))
            {
                // the current variable, and it's usage are preserved

                // extract the context Id from physical Id
                ctxId = physId.substring(0, physId.indexOf('|'));
                // extract the physical Id
                String sOldVariableUsageId = physId.substring(physId.indexOf('|') + 1);

                StringList slCont = (StringList)newCtx.get(ctxId);
                ConfigTrace.Trace("ConfigExpressionModeler", "ctxId : "
                        + ctxId + "   usageId : " + sOldVariableUsageId);
                // the usage already exists, no need to create it
                slCont.remove(sOldVariableUsageId);
                newCtx.put(ctxId, slCont);
            }
            else
            {
            	// A comma goes before every index except the first. slRemoveUsage is still empty
            	// before the first index is appended.
            	if (!slRemoveUsage.isEmpty()){
            		sbRemovEffTemp.append(",");
            	}
            	// For example, removing the usages with indexes 3 and 7 leaves "name=='<usage>' &&
            	// attribute[<index>] matchlist '3,7" in the buffer.
            	sbRemovEffTemp.append((String) origVarIdx.get(physId));

                if (!slRemoveUsage.contains(physId))
                {
                	slRemoveUsage.add(physId);
                }
                // remove the index of the removed variable
                currentVarIdx.remove(physId);
            }
        }

        // Old usages are removed before the new ones are created, so a freed index is never held
        // by two usages at once.
        removeUsageRelationships(context, slRemoveUsage, sbRemovEffTemp);

        // now need to add the new usage, if any
        createUsageRelationships(context, newCtx, currentVarIdx);

        // Now need to save the variable indexes on the usage
        Set iterSet2 = currentVarIdx.keySet();
        Iterator iter2 = iterSet2.iterator();
        StringBuffer newEffVarIndexes = new StringBuffer(100);
        String varIdx = "";
        String varId = "";

        int ctxIdx = 0;

        // The value is stored as "<index>:<physical id>" entries. For example,
        // {"C1|V7":"2","V9":"4"} gives "2:V7,4:V9", in the map's iteration order. The context id
        // is not stored; it is rebuilt from the usage's context relationship when read.
        while (iter2.hasNext())
        {
            varId = (String) iter2.next();

            // the key of the map is the variable Id
            varIdx = (String) currentVarIdx.get(varId);

            ctxIdx = varId.indexOf("|");

            // strip the context Id from the key
            if (ctxIdx > -1)
            {
                varId = varId.substring(ctxIdx + 1, varId.length());
            }

            // format : "<index>:<physical id>" separated by commas
            if (newEffVarIndexes.length() > 0)
            newEffVarIndexes.append(",");
            newEffVarIndexes.append(String.valueOf(varIdx));
            newEffVarIndexes.append(":");
            newEffVarIndexes.append(varId);
        }


        // now save the new variable indexes on the usage
        String newVarIdx = newEffVarIndexes.toString();

        ConfigTrace.Trace("ConfigExpressionModeler", "saving on : "
            + ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + "   newEffVarIndex : " + newVarIdx);

        // While the attribute list is active, this only updates the list. saveAttributes writes
        // it.
        setAttributeValue(
            context, ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, newVarIdx);

        // update the expression to insert the new index
        // of the variable
        String semiActualWithIndex = expr.getActualExprWithIndex(context,
            currentVarIdx);

        ConfigTrace.Trace("ConfigExpressionModeler", "result : "
            + semiActualWithIndex);
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        
        return (semiActualWithIndex);
    }

    /**
     * remove all the effectivity usage from the BO or the EffectivityUsage
     * @param context Context
     * @throws FrameworkException
     */
    public void removeAllUsages(Context context) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "removeAllUsages");
        
        DomainObject obj = null;
        DomainRelationship rel = null;

        if (_isObject)
        {
            obj = DomainObject.newInstance(context, _Id);
        }
        else
        {
            rel = new DomainRelationship(_Id);
        }

        Map currentVarIdx = getVariableIndexArray(context, false, null);

        Map origVarIdx = new HashMap(currentVarIdx);

        String origVarIdxStr = (String) currentVarIdx.get(EFFECTIVITY_VAR_IDX_ORIG);
        currentVarIdx.remove(EFFECTIVITY_VAR_IDX_ORIG);
        currentVarIdx.remove(EFFECTIVITY_VAR_IDX_LAST);
        Set iterSetTemp = currentVarIdx.keySet();
        Object[] currIndexList = iterSetTemp.toArray();

        String physId = "";

        StringList slRemoveUsage = new StringList();
        StringBuffer sbRemovEffTemp = new StringBuffer();
        if (currIndexList.length>0)
        {
                sbRemovEffTemp.append("name==");
                sbRemovEffTemp.append("'");
                sbRemovEffTemp.append(RELATIONSHIP_EFFECTIVITY_USAGE);
                sbRemovEffTemp.append("'");
                sbRemovEffTemp.append(" && ");
                sbRemovEffTemp.append(SELECT_ATTRIBUTE_EFFECTIVITY_USAGE_INDEX);
                sbRemovEffTemp.append(" matchlist ");
                sbRemovEffTemp.append("'");
        }

        // every current usage is removed
        for (int i = 0; i < currIndexList.length; i++)
        {
            physId = (String) currIndexList[i];
 
        	if (!slRemoveUsage.isEmpty()) {
        		sbRemovEffTemp.append(",");
        	}
            sbRemovEffTemp.append((String) origVarIdx.get(physId));

            if (!slRemoveUsage.contains(physId)) {
            	slRemoveUsage.add(physId);
            }
        }
        removeUsageRelationships(context, slRemoveUsage, sbRemovEffTemp);
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Disconnect the effectivity usage relationships of the entity whose usage
     * index matches the given criteria
     * @param context Context
     * @param slRemoveUsage StringList of the usages to remove
     * @param sbRemovEffTemp StringBuffer the where clause listing the usage
     * indexes to remove
     * @throws FrameworkException
     */
    private void removeUsageRelationships(Context context,
        StringList slRemoveUsage, StringBuffer sbRemovEffTemp)
        throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "removeUsageRelationships");
        

        // With nothing to remove, no query runs and the where clause built by the caller is
        // ignored.
        if (slRemoveUsage.size()>0)
        {
        	ConfigTrace.Trace("ConfigExpressionModeler", "number of relationships to remove : "
                + slRemoveUsage.size());

            String[] relArray = null;
            StringList objectSelect = null;
            StringList relSelect = null;
            String sResult = "";

            // This closes the quoted index list and adds ',' as the matchlist separator. For
            // indexes 2 and 5 the clause becomes "name=='<usage>' && attribute[<index>] matchlist
            // '2,5' ','".
            sbRemovEffTemp.append("' ','");
            objectSelect = new StringList(1);
            objectSelect.add("physicalid");
            relSelect = new StringList(1);
            relSelect.add("id[connection]");
            MapList mlEffUsage = null;

            if (_isObject)
            {
                ConfigTrace.Trace("ConfigExpressionModeler", "BusinessObject - connection");
            	
            			// The selected usage ids come back in one string separated by "|", because
            			// "|" is the dump argument.
            			sResult = MqlUtil.mqlCommand(
                        context,
                        "print bus $1 select $2 dump $3",
                        new String[]
                                   {
                                _Id,
                                "from["
                                + RELATIONSHIP_EFFECTIVITY_USAGE
                                + "|"
                                + sbRemovEffTemp.toString()
                                + "].id", "|"});
            	
            	ConfigTrace.Trace("ConfigExpressionModeler", "print bus $1 select $2 dump $3"+" with "+_Id+" % "+"from["
                        + RELATIONSHIP_EFFECTIVITY_USAGE
                        + "|"
                        + sbRemovEffTemp.toString()
                        + "].id");
            		
            		
                ConfigTrace.Trace("ConfigExpressionModeler", "sResult : " + sResult);

                mlEffUsage = new MapList();

                // An empty result leaves relArray null, so nothing is disconnected.
                if (sResult != null && sResult.length() > 0)
                {
                    StringTokenizer sTemp = new StringTokenizer(sResult, "|");
                    relArray = new String[slRemoveUsage.size()];
                    int i = 0;

                    while (sTemp.hasMoreTokens())
                    {
                        String sTemp2 = sTemp.nextToken();
                        relArray[i] = sTemp2;
                        ConfigTrace.Trace("ConfigExpressionModeler", "   will remove relationship with id : " + sTemp2);
                        i++;
                    }
                }
            }
            else
            {
                ConfigTrace.Trace("ConfigExpressionModeler", "Relationship - rel to rel connection");

                // On a relationship entity the usages start from the relationship midpoint, so
                // they are selected with frommid instead of from.
                sResult = 
                
                MqlUtil.mqlCommand(
                            context,
                            "print connection $1 select $2 dump $3",
                            new String[]
                                       {
                                    _Id,
                                    "frommid["
                                    + RELATIONSHIP_EFFECTIVITY_USAGE
                                    + "|"
                                    + sbRemovEffTemp.toString()
                                    + "].id", "|"});
                ConfigTrace.Trace("ConfigExpressionModeler", "print connection $1 select $2 dump $3"+" with "+_Id+" % "+"frommid["
                        + RELATIONSHIP_EFFECTIVITY_USAGE
                        + "|"
                        + sbRemovEffTemp.toString()
                        + "].id");
                
                ConfigTrace.Trace("ConfigExpressionModeler", "sResult : " + sResult);

                mlEffUsage = new MapList();

                if (sResult != null && sResult.length() > 0)
                {
                    StringTokenizer sTemp = new StringTokenizer(sResult, "|");
                    relArray = new String[slRemoveUsage.size()];
                    int i = 0;

                    while (sTemp.hasMoreTokens())
                    {
                        String sTemp2 = sTemp.nextToken();
                        relArray[i] = sTemp2;
                        ConfigTrace.Trace("ConfigExpressionModeler", "   will remove relationship with id : " + sTemp2);
                        i++;
                    }
                }
            }

            if (relArray != null)
            {
                // allow the deletion of the effectivity usages
            	PropertyUtil.setRPEValue(context, "MX_ALLOW_EFFECTIVITY_USAGE_DELETE", "true", false);

                DomainRelationship.disconnect(context, relArray, false);
            }
        }
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * create the Usage relationships on the object (BO or EffectivityUsage)
     * @param context the eMatrix <code>Context</code> object
     * @param newCtx Map - key context id, value StringList of the variables
     * physical ids used with that context
     * @param variableIndexArray Map - key context id + "|" + physical id,
     * value variable index; the new indexes are added to it
     * @exception FrameworkException
     */
    protected void createUsageRelationships(Context context, Map newCtx,
        Map variableIndexArray) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "createUsageRelationships");
        
        // first candidate index for the new usages
        int variableIndxValue = EFFECTIVITY_VAR_IDX_VALUE;
        variableIndxValue ++;
        String physId = "";
        StringList slTempPhyIDObject = new StringList(25);
        StringList slNewRels = new StringList(25);

        // In these templates $4 and $5 are the usage index attribute name and its value, and
        // "select id dump |" returns the id of the new connection.
        String sMqlCmdFromToRel = "add connection $1 from $2 torel $3 $4 $5 select $6 dump $7";
        // This command links a usage relationship to its context object. It is used for both
        // object and relationship entities.
        String sMqlCmdContext = "add connection $1 fromrel $2 to $3 ";
        String sMqlCmdFromRelTo = "add connection $1 fromrel $2 to $3 $4 $5 select $6 dump $7";
        String sMqlCmdFromRelToRel = "add connection $1 fromrel $2 torel $3 $4 $5 select $6 dump $7";

        // index mapping by variable physical id (without the context id)
        Map mIndexMapping = new HashMap();
        String strVarIDX = "";
        // This rebuilds the caller's map keyed by bare physical id, so its values list every index
        // already taken, whether or not the key carried a context id.
        Iterator iter = variableIndexArray.keySet().iterator();
        Object obj;
        String strId = "";
        int ctxIdx = 0;

        while (iter.hasNext())
        {
        	obj = iter.next();
        	strVarIDX = (String) variableIndexArray.get(obj);
            strId = (String) obj;

            ctxIdx = strId.indexOf("|");

            // strip the context id from the key
            if (ctxIdx > -1)
            {
            	strId = strId.substring(ctxIdx + 1, strId.length());
            }

            mIndexMapping.put(strId, strVarIDX);
        }

        // An empty map creates nothing. This happens when every variable of the new expression
        // kept its existing usage.
        if (newCtx.size()>0)
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "number of relationships to create : "
                + newCtx.size());

            Set setContext = newCtx.keySet();
            String ctxId = "";
            StringList slPhysIDList = null;
            Iterator iterContext = setContext.iterator();

            while (iterContext.hasNext())
            {
                // Both lists are per context, so they are emptied before each context is handled.
                slTempPhyIDObject.clear(); 
                slNewRels.clear(); 
                ctxId = (String) iterContext.next();
                slPhysIDList = (StringList) newCtx.get(ctxId);
                
                // The variable ids are copied into an array. The loop below therefore does not
                // depend on the caller's StringList.
                String[] strArrPhysID = Arrays.copyOf(slPhysIDList.toArray(),
                    slPhysIDList.size(), String[].class);

                    for (int i = 0; i < strArrPhysID.length; i++)
                    {
                        physId = strArrPhysID[i];

                        // take the first index value not used yet
                        strVarIDX = Integer.toString(variableIndxValue);
                        // Indexes still in use are skipped. For example, with
                        // EFFECTIVITY_VAR_IDX_VALUE 3 and indexes "1" and "4" in use, the search
                        // starts at 4, finds it taken and settles on 5. The counter is not reset
                        // between contexts, so indexes keep rising across the whole call.
                        while (mIndexMapping.containsValue(strVarIDX))
                        {
                            variableIndxValue ++;
                            strVarIDX = Integer.toString(variableIndxValue);
                        }

                        // The index is reserved at once, so the next variable in this loop or in a
                        // later context cannot take it.
                        mIndexMapping.put(physId, strVarIDX);
                        // The new entry goes into the caller's map with the same "context
                        // id|physical id" key that updateUsage then writes to the variable indexes
                        // attribute.
                        variableIndexArray.put(ctxId + "|" + physId, strVarIDX);

                        // existing objects are connected directly, the other
                        // ids are relationships
                        try
                        {                        
                            // An id that exists as a business object is connected with a plain
                            // "to". Any other id is used as a relationship id, and the usage is
                            // then connected to its midpoint with "torel".
                            DomainObject physIDObject = new DomainObject(physId);                                
                            if (physIDObject.exists(context))
                            {
                                slTempPhyIDObject.add(physId);
                            }
                            else
                            {
                                slNewRels.add(physId);
                            }
                        }
                        catch (Exception e)
                        {
                            ConfigTrace.TraceOut("ConfigExpressionModeler");
                            // Only the message of the cause is kept in the thrown exception.
                            throw new FrameworkException(e.getMessage());
                        } 
                    }

                    if (_isObject)
                    {
                        ConfigTrace.Trace("ConfigExpressionModeler", "Configured entity is an object");
                        
                        // The connections below are made as the User Agent person. The matching
                        // popContext is at the end of this branch.
                        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                        try {
                        
                        if (!slTempPhyIDObject.isEmpty())
                        {
                            Map mConnectedObjects = null;
                            DomainObject sourceObject = DomainObject.newInstance(context, _Id);
                            
                            // The returned map is read back by target id to find the relationship
                            // created for each target, so the index and the context can be set on
                            // it.
                            mConnectedObjects = DomainRelationship.connect(
                            context, sourceObject,
                            RELATIONSHIP_EFFECTIVITY_USAGE, true,
                            Arrays.copyOf(slTempPhyIDObject.toArray(),
                            slTempPhyIDObject.size(), String[].class));
                            ConfigTrace.Trace("ConfigExpressionModeler", "Connecting "+_Id+ " with " + RELATIONSHIP_EFFECTIVITY_USAGE + " to " + slTempPhyIDObject);

                                
                            String resultRelId = ""; 
                            for(int k=0; k< slTempPhyIDObject.size(); k++){
                                    
                                    resultRelId = (String) mConnectedObjects.get(slTempPhyIDObject.get(k)); 
                                    
                                    String value = (String) mIndexMapping.get(slTempPhyIDObject.get(k));                              
                                    DomainRelationship.setAttributeValue(context, resultRelId,
                                    ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, value);
                                    
                                    // The Effectivity Context relationship runs from the usage's
                                    // midpoint to the context object. getVariableIndexArray reads
                                    // it back through frommid[...].to.physicalid to rebuild the
                                    // "context id|physical id" keys.
                                    MqlUtil.mqlCommand(
                                            context,
                                            sMqlCmdContext,
                                            true,
                                            new String[]{RELATIONSHIP_EFFECTIVITY_CONTEXT,
                                                    resultRelId, ctxId});
                                    
                                }
                                
                              
                            }
                            
                        if (!slNewRels.isEmpty())
                        {
                            String sMqlCmd = "";
                            
                            for(int j=0; j<slNewRels.size(); j++){

                                String value1 = (String) mIndexMapping.get(slNewRels.get(j));
                                ConfigTrace
                                .Trace("ConfigExpressionModeler",
                                    "1. executing "
                                    + sMqlCmdFromToRel
                                    + " with "
                                    + RELATIONSHIP_EFFECTIVITY_USAGE
                                    + "  _Id : "
                                    + _Id
                                    + "  "
                                    + (String)slNewRels.get(j)
                                    + "  " 
                                    + (String) mIndexMapping.get(slNewRels.get(j)));                              
                                
                                       // A single command creates the usage, sets its index and
                                       // returns the new relationship id, because the select and
                                       // dump arguments are "id" and "|".
                                       sMqlCmd = MqlUtil.mqlCommand(
                                        context,
                                        sMqlCmdFromToRel,
                                        true,
                                        new String[]{
                                               RELATIONSHIP_EFFECTIVITY_USAGE,
                                               _Id,
                                               (String) slNewRels.get(j),
                                               ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, value1,
                                               "id", "|"});                                    
                                    
                                    ConfigTrace.Trace("ConfigExpressionModeler",
                                        "2. executing " + sMqlCmdContext + "  "
                                        + sMqlCmd + "  " + ctxId);
                                        
                                    // The id returned by the previous command is the "fromrel" end
                                    // of the context connection.
                                    String strtemp = MqlUtil.mqlCommand(context, sMqlCmdContext, true, new String[]{RELATIONSHIP_EFFECTIVITY_CONTEXT,sMqlCmd, ctxId});
                                    
                                    
                                    ConfigTrace
                                            .Trace("ConfigExpressionModeler",
                                                "2. result : "
                                                + strtemp);                                     
                                    
                                }
                                
                        }                       
                        } finally {
                        ContextUtil.popContext(context);
                        }
                    }
                    
                    else
                    {
                        ConfigTrace.Trace("ConfigExpressionModeler", "Configured entity is a relationship");
                       
                        ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
                        try {
                        if (!slTempPhyIDObject.isEmpty())
                        {

                            for(int k=0; k< slTempPhyIDObject.size(); k++){
                                
                                String value2 = (String) mIndexMapping.get(slTempPhyIDObject.get(k));
                                ConfigTrace
                                .Trace("ConfigExpressionModeler",
                                    "3. executing "
                                    + sMqlCmdFromRelTo
                                    + " with "
                                    + RELATIONSHIP_EFFECTIVITY_USAGE
                                    + " % "
                                    + _Id                                     
                                    + " % "
                                    + (String)slTempPhyIDObject.get(k)
                                    + " % "
                                    + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX
                                    + " % "
                                    + value2  );

                            // The configured entity is itself a relationship here, so the usage
                            // starts from its midpoint with "fromrel".
                            String sCreatedRelid = MqlUtil.mqlCommand(
                                    context,
                                    sMqlCmdFromRelTo,
                                    true,
                                    new String[]{
                                            RELATIONSHIP_EFFECTIVITY_USAGE,
                                            _Id,
                                            (String) slTempPhyIDObject.get(k),
                                                ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, value2, "id", "|"});                                                                 
                                ConfigTrace.Trace("ConfigExpressionModeler",
                                    "4. executing " + sMqlCmdContext
                                    + " with " + RELATIONSHIP_EFFECTIVITY_CONTEXT
                                    + " % " + sCreatedRelid + " % " + ctxId);
                                String sCreateEffContext= MqlUtil.mqlCommand(context, sMqlCmdContext, true,
                                        new String[]{RELATIONSHIP_EFFECTIVITY_CONTEXT,sCreatedRelid, ctxId});
                                
                                ConfigTrace.Trace("ConfigExpressionModeler",
                                    "4. result : " + sCreateEffContext);        
                                }
                        }
                        if (!slNewRels.isEmpty())
                        {
                            
                            for(int l=0; l< slNewRels.size(); l++){
                                
                                String value3 = (String) mIndexMapping.get(slNewRels.get(l));

                                ConfigTrace
                                .Trace("ConfigExpressionModeler",
                                    "5. executing "
                                    + sMqlCmdFromRelToRel
                                    + " with "
                                    + RELATIONSHIP_EFFECTIVITY_USAGE
                                    + " % "
                                    + _Id
                                    + " % "
                                    + (String) slNewRels.get(l)
                                    + " % "
                                    + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX
                                    + " % "
                                    + value3);
                                
                                // Both ends of this usage are relationships: the configured entity
                                // and the variable id that is not a business object.
                                String sCreatedRelid=MqlUtil.mqlCommand(context, sMqlCmdFromRelToRel, true,
                                                        new String[]{
                                                                RELATIONSHIP_EFFECTIVITY_USAGE,
                                                                _Id,
                                                                (String) slNewRels.get(l), 
                                                                ATTRIBUTE_EFFECTIVITY_USAGE_INDEX,
                                                                value3,
                                                                "id","|"});

                               
                                                        ConfigTrace
                                                        .Trace("ConfigExpressionModeler",
                                                            "6. executing "
                                                            + sMqlCmdContext
                                                            + " with "
                                                            + RELATIONSHIP_EFFECTIVITY_CONTEXT
                                                            + " % "
                                                            + sCreatedRelid
                                                            + " % "
                                                            + ctxId);
                                                        String sCreateEffContext= MqlUtil.mqlCommand(context, sMqlCmdContext, true,
                                                                new String[]{RELATIONSHIP_EFFECTIVITY_CONTEXT,sCreatedRelid, ctxId});
                                                        
                                                        ConfigTrace.Trace("ConfigExpressionModeler",
                                                            "6. result : " + sCreateEffContext);                                                
                                
                            }                            
                        }
                       } finally {
                       ContextUtil.popContext(context);
                       }
                    } 
                } 
            } 
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    
    /**
     * Read the variable indexes of the entity.
     * When returntable is true the map is index to physical id, otherwise it
     * is (context id + "|") physical id to index. The map also holds the
     * original value under EFFECTIVITY_VAR_IDX_ORIG and the highest index
     * under EFFECTIVITY_VAR_IDX_LAST.
     * @param context the eMatrix <code>Context</code> object
     * @param returntable boolean
     * @param slayoutEffStr String the stored value; read from the entity when null
     * @return Map
     * @exception FrameworkException
     */
    Map getVariableIndexArray(Context context, boolean returntable,
            String slayoutEffStr) throws FrameworkException {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "getVariableIndexArray");
        Map mp = null;
        StringList selects = new StringList(1);
        String usageIdxSelect = "";
        String usagePhysIdSelect = "";
        selects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

        // When the caller passes the stored value, nothing is read from the database. Usage
        // contexts are then unknown, and keys are bare physical ids.
        if (slayoutEffStr == null) {
        	if(_isObject) {
        		// in case of a business object
	        	if (!returntable) {
	        		// The usage index and the context physical id of each usage are selected side
	        		// by side. The two results are paired by position below.
	        		usageIdxSelect = "from[" + RELATIONSHIP_EFFECTIVITY_USAGE
	        		+ "].attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
	        		usagePhysIdSelect = "from[" + RELATIONSHIP_EFFECTIVITY_USAGE
	        		+ "].frommid[" + RELATIONSHIP_EFFECTIVITY_CONTEXT
	        		+ "].to.physicalid";
	        		
	        		selects.add(usageIdxSelect);
	        		selects.add(usagePhysIdSelect);
	        	}            
	            
	            mp = DomainObject.newInstance(context, _Id).getInfo(context, selects);         
        	} else {            
        		if (!returntable) {
	        		usageIdxSelect = "frommid[" + RELATIONSHIP_EFFECTIVITY_USAGE
	        		+ "].attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
	        		usagePhysIdSelect = "frommid[" + RELATIONSHIP_EFFECTIVITY_USAGE
	        		+ "].frommid[" + RELATIONSHIP_EFFECTIVITY_CONTEXT
	        		+ "].to.physicalid";
	        		
	        		selects.add(usageIdxSelect);
	        		selects.add(usagePhysIdSelect);

	        	}
	            // in case of an effectivity usage relationship
	        	mp =(Map) (DomainRelationship.getInfo(context,
					new String[] {_Id}, selects)).get(0);
			}
            slayoutEffStr = (String) mp.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
            ConfigTrace.Trace("ConfigExpressionModeler", "reading : " + SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
        }

        ConfigTrace.Trace("ConfigExpressionModeler", "Value of "
            + SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES + " : "
            + slayoutEffStr);

        // The values "Deprecated" and "#DENIED!" are both handled as an empty value, so no index
        // is parsed from them.
        if (slayoutEffStr.equals("Deprecated")) {
        	ConfigTrace.Trace("ConfigExpressionModeler", "The attribute is deprecated initializing to empty string");
        	slayoutEffStr = "";
        }
        if (slayoutEffStr.equals("#DENIED!")) {
        	slayoutEffStr = "";
        }

        // usage index -> physical id of the context of the usage
        Map mMapIndexToCtxPhysId = new HashMap();

        if (!returntable && mp != null) {
                Object obj1 =  mp.get(usageIdxSelect);
                Object obj2 =  mp.get(usagePhysIdSelect);
                if (obj1 != null && obj2!=null) {
                	// One usage comes back as a String and several come back as a StringList. The
                	// physical id result is cast to the same shape.
                	if (obj1 instanceof String) {
                		mMapIndexToCtxPhysId.put((String)obj1, (String)obj2);
                	} else if (obj1 instanceof StringList) {
                		StringList varIdxList = (StringList) obj1;
                		StringList ctxPhysIdList = (StringList) obj2;
                		for (int i = 0; i < varIdxList.size(); i++) {
                			mMapIndexToCtxPhysId.put(varIdxList.get(i), ctxPhysIdList.get(i));
                		}
                	}
                }
        }
        
        Map varIdxArray = new HashMap();
        // The raw value is kept under EFFECTIVITY_VAR_IDX_ORIG so callers can read what was
        // stored.
        varIdxArray.put(EFFECTIVITY_VAR_IDX_ORIG, slayoutEffStr);

        String varId;
        String tempString = "";
        // the value has the format "0:pid1,1:pid2" : the index of each
        // variable followed by its physical Id
        StringTokenizer tmpSt = new StringTokenizer(slayoutEffStr, ",");
        int maxIdx = -1;
        
        int currIdx = -1;
        String strIndex = "";
        while (tmpSt.hasMoreTokens()) {
            tempString = tmpSt.nextToken();
            int sepIdx = tempString.indexOf(":");
            // Each token must contain ':' with an integer before it. Otherwise substring or
            // parseInt throws.
            strIndex = tempString.substring(0, sepIdx);
            varId = tempString.substring(sepIdx + 1);
            currIdx = Integer.parseInt(strIndex);
            if (currIdx > maxIdx) {
                maxIdx = currIdx;
            }
            if (returntable) {
            	ConfigTrace.Trace("ConfigExpressionModeler", "adding varIdx : " + strIndex
                        + "  physId : " + varId);
				// In table mode the key is the index and the value the physical id. No context
				// prefix is added.
				varIdxArray.put(strIndex, varId);
				continue;
            }

            // prefix the physical id with the id of its context
			if (mMapIndexToCtxPhysId != null && mMapIndexToCtxPhysId.size() > 0) {
				String ctxPhysId = (String) mMapIndexToCtxPhysId.get(strIndex);
				if (ctxPhysId != null && ctxPhysId.length() > 0) {
					varId = ctxPhysId + "|" + varId;
				}
			}
            ConfigTrace
                .Trace("ConfigExpressionModeler", "adding physId : " + varId
                    + "  varIdx : " + strIndex);
			varIdxArray.put(varId, strIndex);
        }

		// An empty value stores "" as the last index and leaves EFFECTIVITY_VAR_IDX_VALUE as it
		// was.
		if (maxIdx >= 0) {
			varIdxArray.put(EFFECTIVITY_VAR_IDX_LAST, Integer.toString(maxIdx));
			// This assignment changes the shared static value read by createUsageRelationships in
			// every instance.
			EFFECTIVITY_VAR_IDX_VALUE = maxIdx;
		} else {
			varIdxArray.put(EFFECTIVITY_VAR_IDX_LAST, "");
		}

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return varIdxArray;
    }

    /**
     * Set the binary representation of the expression on the object. <br>
     * If the object does not have the effectivity interface, there is no set of
     * the binary attribute<br>
     * @param context the eMatrix <code>Context</code> object
     * @param rawInputExpression CFFEffectivityExpression Object
     * @exception FrameworkException
     */
    void setBinaryEffectivityValues(Context context,
        CFFEffectivityExpression rawInputExpression)
    throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setBinaryEffectivityValues");
        
        DomainObject obj = null;
        DomainRelationship rel = null;

        if (_isObject)
        {
            obj = DomainObject.newInstance(context, _Id);
        }
        else
        {
            rel = new DomainRelationship(_Id);
        }

        try
        {
            // Without the effectivity interface no attribute is written and no usage is updated.
            if (hasEffectivity(context))
            {
                // use the binary values given with the row when complete,
                // otherwise compile the expression
                Map result = null;
                // The row's binary values are used only when all five keys are present. Otherwise
                // the expression is compiled.
                if(_binaryMap != null && _binaryMap.containsKey("compiledBinary")
                		&& _binaryMap.containsKey("binaryExpr")
                		&& _binaryMap.containsKey("criteriaCfgKey")
                		&& _binaryMap.containsKey("criteriaDictionaryKey")
                		&& _binaryMap.containsKey("impactingCriteriaKey")){	                
                	result = _binaryMap;
                } else {
                    result = rawInputExpression.getCompiledBinary(context);
                }

                setAttributeValue(context,
                    ATTRIBUTE_EFFECTIVITY_COMPILED_FORM,
                    (String)result.get("compiledBinary"));

                setAttributeValue(context,
                        ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,
                        (String)result.get("binaryExpr"));


                // The three criteria lists are stored as comma-joined strings.
                // getListFromDelimitedString splits them again.
                String strCriteriaConfigurationDataKeys = getDelimitedString(context,(LinkedList)result.get("criteriaCfgKey"));

                String strCriteriaDictionaryKeys = getDelimitedString(context,(LinkedList)result.get("criteriaDictionaryKey"));
                String strImpactingCriteriaKeys = getDelimitedString(context,(LinkedList)result.get("impactingCriteriaKey"));

                setAttributeValue(context,
                    ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA,
                    strCriteriaConfigurationDataKeys);

                setAttributeValue(context,
                    ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY,
                    strCriteriaDictionaryKeys);

                setAttributeValue(context,
                        ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA,
                        strImpactingCriteriaKeys);
                
                 // Each id in the impacting criteria list is passed to
                 // ChangeConfiguredEntity.updateNEUsage for this entity.
                 LinkedList po = (LinkedList)result.get("impactingCriteriaKey");
                 int poSize = po.size();
                 if (poSize > 0){
                     // update the Named Effectivity Usage for each impacting CA

                     ConfigTrace.Trace("ConfigExpressionModeler", "there are some changes, so update the Named Effectivity Usages");

                     for (int idx=0;idx<poSize;idx++) {
                         String caId = (String)po.get(idx);
                         ConfigTrace.Trace("ConfigExpressionModeler", "updating Named Effectivity Usage for CA : " + caId);
                         new ChangeConfiguredEntity(context,
                             _Id, caId, false).updateNEUsage(context, true);
                     }
                 }
            }
        }
        catch (Exception ex)
        {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(ex);
        }
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Gets the compiled version ofthe effectivity expression for the object
     * @param context the eMatrix <code>Context</code> object
     * @exception FrameworkException if the operation fails
     * @return binary representation in compiled format
     */
    String getCompiledBinaryValue(Context context) throws FrameworkException
    {

        ConfigTrace.TraceIn("ConfigExpressionModeler", "getCompiledBinaryValue");
        
        String compiledArray = "";
        if (_isObject)
        {
            DomainObject obj = DomainObject.newInstance(context, _Id);
            // This reads the stored value, not a value still buffered in the attribute list.
            compiledArray = obj.getInfo(context,SELECT_ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        }
        else
        {
            compiledArray = DomainRelationship.getAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_COMPILED_FORM);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return compiledArray;
    }
    
    /**
     * get the effectivity types configured for a type (or its ancestors) or
     * a relationship
     * @param context the Matrix <code>Context</code> object
     * @param symbolicName String
     * @param configuredKind String
     * @exception FrameworkException
     * @return String the effectivity types separated by commas
     */
    public static String getConfiguredEffectivityTypes(Context context, String symbolicName,
        String configuredKind) throws FrameworkException
    {
        String s = "";
        String sFullName = "";
        String effectivity_setting = "";
        boolean searchParents = true;
        boolean onlyDate = false;
        StringList slTypes = new StringList();
        boolean hasDate = false;
        boolean hasContextDate = false;
        boolean hasCFF = false;
        String dateType = "";

        // The OnlyAllowDate property is read only for types. "true", an empty value, no value or a
        // failed read all restrict the result to date types. "false" and any other value do not.
        if (configuredKind != null && configuredKind.equalsIgnoreCase("type"))
        {
            String allowDateOnly = "true";

            try
            {
                allowDateOnly = EnoviaResourceBundle.getProperty(context,
                    "Effectivity.ItemEffectivity.OnlyAllowDate");
            }
            catch (Exception e)
            {
                allowDateOnly = "true";
            }

            if (allowDateOnly != null && !allowDateOnly.equals("")
                && !allowDateOnly.equalsIgnoreCase("true"))
            {
                if (allowDateOnly.equalsIgnoreCase("false"))
                {
                    onlyDate = false;
                }
            }
            else
            {
                onlyDate = true;
            }
        }

        // For types the lookup climbs the parent types until a setting is found or the parent name
        // is null or "null". Relationships are looked up once.
        while (searchParents && symbolicName != null && !symbolicName.equals("null"))
        {
            s = PropertyUtil.getSchemaProperty(context, configuredKind, symbolicName,
                "ENO_Effectivity");

            searchParents = false;

            if (s == null || s.length() <= 0)
            {
                // nothing configured, look at the parent type
                if (configuredKind.equalsIgnoreCase("type"))
                {
                    symbolicName = UICache.getParentTypeName(context, symbolicName);
                    searchParents = true;
                }
            }
            else
            {
                StringTokenizer st = new StringTokenizer(s, ",");

                while (st.hasMoreTokens())
                {
                    sFullName = st.nextToken().trim();
                    effectivity_setting = EffectivitySettingsManager.getEffectivitySetting(context,
                        "categoryType", sFullName, null);

                    // When only dates are allowed, every non-date setting is dropped.
                    if (!onlyDate || effectivity_setting.equals("date"))
                    {
                        if (effectivity_setting.equals("date"))
                        {
                            // A context date displaces a date. For example, "D1,CD" with D1 a date
                            // and CD a context date gives "CD", and "CD,D1" also gives "CD". Only
                            // the last date seen before the context date is removed.
                            if (hasContextDate)
                            {
                                continue;
                            }
                            else
                            {
                                dateType = sFullName;
                                hasDate = true;
                            }
                        }
                        else if (effectivity_setting.equals("contextDate"))
                        {
                            // a context date replaces the date type
                            if (hasDate)
                            {
                                slTypes.remove(dateType);
                            }

                            hasContextDate = true;
                        }
                        else if (effectivity_setting.equals("relational"))
                        {
                            hasCFF = true;
                        }

                        slTypes.add(sFullName);
                    }
                }
            }
        }

        String effectivityTypes = "";

        if (!slTypes.isEmpty())
        {
            String[] strArrTypes = new String[slTypes.size()];
            slTypes.toArray(strArrTypes);

            // The result is comma-joined. getEffectivityTypes splits it the same way.
            effectivityTypes = StringUtil.join(strArrTypes, ",");
        }

        return effectivityTypes;
    }

    /**
     * Join the elements of the list, separated by commas
     * @param context the eMatrix <code>Context</code> object
     * @param ll LinkedList of Strings
     * @return String
     * @exception Exception if the operation fails
     */
    public static String getDelimitedString(Context context, LinkedList ll)
    throws Exception
    {
        Iterator iter;
        iter = ll.iterator();
        // The builder starts with capacity ll.size(). An empty list gives "", and [a,b] gives
        // "a,b".
        StringBuilder sbResult = new StringBuilder(ll.size());
        while(iter.hasNext()) {
            if(sbResult.length()> 0)
                sbResult.append(",");
            sbResult.append((String) iter.next());
        }

        return sbResult.toString();
    }
    

    /**
     * Convert the comma delimited string to a LinkedList
     * @param context the eMatrix <code>Context</code> object
     * @param crtSting String with the delimited values
     * @return LinkedList
     * @exception Exception if the operation fails
     */
    public static LinkedList getListFromDelimitedString(Context context, String crtSting)
    throws Exception
    {
        LinkedList criteriaConfiguartionKeyList = new LinkedList();
        // Empty tokens are dropped, so "a,,b" gives [a, b] and "" gives an empty list.
        StringTokenizer strToken = new StringTokenizer(crtSting,",");
        while (strToken.hasMoreTokens()) {
            String criteria = strToken.nextToken();
            criteriaConfiguartionKeyList.add(criteria); }

        return criteriaConfiguartionKeyList;
    }
    
    /**
     * initialise the attribute list (used to be modifed by setAttributeValue
     * method)
     * @param context the eMatrix <code>Context</code> object
     * @exception Exception
     */
    private void clearAttrList(Context context) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "clearAttrList");
        
        Attribute attr = null;

        // The first call creates the seven effectivity attributes with empty values. Later calls
        // only blank the values again.
        if (_attrList == null)
        {
            _attrList = new AttributeList(7);
            
            _attrList.add(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_EXPRESSION), ""));
            _attrList.add(new Attribute(new AttributeType(
                ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES), ""));
            _attrList.add(new Attribute(new AttributeType(
                ATTRIBUTE_EFFECTIVITY_COMPILED_FORM), ""));
            _attrList.add(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY), ""));
            _attrList.add(new Attribute(new AttributeType(ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA),""));
            _attrList.add(new Attribute(new AttributeType(
                    ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA_DICTIONARY),""));
            _attrList.add(new Attribute(new AttributeType(
                    ATTRIBUTE_EFFECTIVITY_ORDERED_IMPACTING_CRITERIA),""));
        }
        else
        {
            Iterator iter = _attrList.iterator();
            while (iter.hasNext())
            {
                attr = (Attribute) iter.next();
                attr.setValue("");
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * Set the different attributes values on the object from the accumulated
     * saved list
     * @param context the Matrix <code>Context</code> object
     * @exception Exception
     */
    private void saveAttributes(Context context) throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "saveAttributes");
        
        // With no attribute list nothing is written, because every value was already written
        // directly.
        if (_attrList != null)
        {
            if (_isObject)
            {
                DomainObject obj = DomainObject.newInstance(context, _Id);
                obj.setAttributeValues(context, _attrList);
            }
            else
            {
                DomainRelationship rel = new DomainRelationship(_Id);
                rel.setAttributes(context, _attrList);
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }

    /**
     * set the value of an attribute on the object (BO or relationship). If the
     * attribute is part of the saved attribute list, only the list is updated
     * @param context the Matrix <code>Context</code> object
     * @param attrName String
     * @param attrValue String
     * @exception FrameworkException
     */
    private void setAttributeValue(Context context, String attrName,
        String attrValue) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setAttributeValue");
        
        ConfigTrace.Trace("ConfigExpressionModeler", "attrName : " + attrName
            + "  attrValue : " + attrValue);

        Attribute attr = null;

        boolean attrFound = false;

        if (_attrList != null)
        {
            Iterator iter = _attrList.iterator();
            while (iter.hasNext())
            {
                attr = (Attribute) iter.next();
                // Attributes are matched by exact name. An attribute not in the list is written to
                // the entity at once.
                if (attrName.equals(attr.getName()))
                {
                    attrFound = true;
                    attr.setValue(attrValue);
                    break;
                }
            }
        }

        if (!attrFound)
        {
            if (_isObject)
            {
                DomainObject obj = DomainObject.newInstance(context, _Id);
                obj.setAttributeValue(context, attrName, attrValue);
            }
            else
            {
                DomainRelationship.setAttributeValue(context, _Id, attrName,
                    attrValue);
            }
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }
}
