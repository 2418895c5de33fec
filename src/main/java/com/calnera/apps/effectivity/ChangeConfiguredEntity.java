/*
 * Writes proposed and named effectivity expressions onto business objects or relationships on
 * behalf of a change, and keeps the usage links that tie an entity to a Named Effectivity. The
 * static batch methods take rows of ids and wanted expressions, read back the stored values, then
 * build one instance per row. Each instance validates and compiles its expression and writes the
 * attribute only when the text differs. updateNEUsage links an entity to a target with the next
 * free usage index, unless the target is already linked. Named-effectivity updates also find out
 * whether the set of contexts changed, then reflectively ask an EffectivityFramework to refresh
 * the proposed effectivity of the relationships that use it.
 */
package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.exception.ConfigErrorMessageService;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

public class ChangeConfiguredEntity extends ConfiguredEntity
{
    /**
     * Id of the change this entity is edited under; null, "null" or empty makes updateNEUsage
     * return without linking anything.
     */
    private String _changeId;

    public ChangeConfiguredEntity( Context c, String id, String changeId, boolean isObject)
    {
        super( c, id, isObject );
        ConfigTrace.TraceIn("ConfigExpressionModeler","ChangeConfiguredEntity");
        ConfigTrace.Trace("ConfigExpressionModeler","this object : " +id);
        ConfigTrace.Trace("ConfigExpressionModeler", "Change id   : " +changeId);
        _changeId = changeId;
        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }
    
    /**
     * Schema names are resolved from symbolic names when the class loads; each SELECT_ constant
     * wraps one in the select syntax used by getInfo.
     */
    public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION  = PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");

    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION =  "attribute["+ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION+"]";
    
    
    public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");

    public static String SELECT_NAMED_EFFECTIVITY = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "]";

    public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");

    /**
     * Read on a change: the physical id of the object its Named Effectivity relationship points
     * to, which is the usage target in updateNEUsage.
     */
    public static String SELECT_NAMED_EFFECTIVITY_PHY_ID =  "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].to.physicalid";

    /**
     * Read on a named effectivity object: the id of the object that points to it through Named
     * Effectivity, taken as its change.
     */
    public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY =  "to[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";

    /**
     * Read on a named effectivity object: the ids of the relationships that have a usage
     * connection ending at it.
     */
    public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS =  "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";

    public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");
    
    public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");

    /**
     * Same lookup as the stored expression, but reads the proposed-expression attribute of each
     * row.
     */
    static StringList getProposedEffectivity(Context context, MapList objectList, boolean isObject)  throws Exception
    {
    	return ConfiguredEntity.getEffectivity(context, objectList, isObject,SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION);    	
    }
    
    
    /**
     * Works in two passes: it first collects the requested values from objectList, then reads the
     * stored values fresh from the database and updates each entity whose value differs. isObject
     * picks the id key ("id" or "id[connection]") and whether DomainObject or DomainRelationship
     * is used.
     */
    static void setProposedEffectivity(Context context, MapList objectList,
            String changeId, boolean isObject) throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setProposedEffectivity");

        String objId = "";
        String valToSet = "";
        String expValue = "";
        String relId = "";

		String selectEffectivityWithEffectivity = SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION;
		
        String objIdList[] = new String[objectList.size()];
        Iterator it = objectList.iterator();
        Map efMap = new HashMap();

        String effToSet = "";

        Map map = null;

        int count = 0;

        String sCurrentExpression = "";
        String sNewExpression = "";

        try
        {
            while (it.hasNext())
            {
                map = (Map) it.next();
                if( isObject )
                    objId = (String) map.get("id");
                else
                    objId = (String) map.get("id[connection]");

                // The wanted value is stored in the caller's row under the same select key that is
                // later used to read the current value.
                effToSet = (String) map.get(selectEffectivityWithEffectivity);
                // Rows with the same id share one map entry, so the last row's value is the one
                // written.
                efMap.put(objId, effToSet);
                objIdList[count] = objId;
                count++;
            }

            StringList objSelects = new StringList(2);

            objSelects.add(selectEffectivityWithEffectivity);

            MapList resultList = null;
            String selectObjIdWithEffectivity = null;

            if(isObject){
                objSelects.add("id");
                selectObjIdWithEffectivity = "id";
                // Reads back the current proposed expression for every id in one call.
                resultList = DomainObject.getInfo(context, objIdList, objSelects);
            }
            else{
                objSelects.add("id[connection]");
                selectObjIdWithEffectivity = "id[connection]";
                resultList = DomainRelationship.getInfo(context, objIdList, objSelects);
            }

            Map objMap = null;
            it = resultList.iterator();
            objMap = null;
            while (it.hasNext())
            {
                objMap = (Map) it.next();

                objId = (String) objMap.get(selectObjIdWithEffectivity);

                expValue = (String) objMap.get(selectEffectivityWithEffectivity);
                
                valToSet = (String) efMap.get(objId);

                // Skips a row only when both the stored and the wanted value are empty strings; a
                // null on either side still goes on to be set.
                if (expValue != null && expValue.equals("") && valToSet != null && valToSet.equals(""))
                    continue;

                // A new instance per row carries the change id, so setting the value also links
                // the entity to the change's named effectivity.
                ChangeConfiguredEntity cce = new ChangeConfiguredEntity(context, objId, changeId, isObject);
                cce.setProposedEffectivity(   context, 
                                                    new CFFEffectivityExpression(context,valToSet),
                                                    expValue);
            }
        }
        catch (Exception e)
        {

            // The trace is closed before the rethrow so TraceIn and TraceOut stay paired; only the
            // message of the cause is kept.
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(e.getMessage());
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }

  
    /**
     * Checks the types, validates the definition, takes the actual expression, links the usage,
     * and writes the attribute last.
     */
    private void setProposedEffectivity( Context context, CFFEffectivityExpression newEffectivityExp, Object effValue )
    throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler","setProposedEffectivity");


      	// Rejects an expression that uses effectivity types not applied to this entity, with a
      	// localized message and an English fallback.
      	if(!validateEffectivityTypes(context, newEffectivityExp))
      	{
            	String effectivityFwError = ConfigErrorMessageService.getNLSErrorMessage( context,
    					  "ExpressionStringResource",
    					  "Effectivity.Error.MismatchEffectivityTypesAndExpression_bus",
    					  "The effectivity expression contains some effectivity types that have not been applied on this object.");
            	
            	ConfigTrace.TraceOut("ConfigExpressionModeler");
   			throw new FrameworkException(effectivityFwError);
   		}

        newEffectivityExp.validateEffectivityDefinition(context);

        String sExpressionToSet = newEffectivityExp.getActualExpr(context);

        // The usage link is made before the value comparison, so it is added even when the
        // expression is unchanged; false makes the target the change's named effectivity.
        updateNEUsage( context,false );

        // effValue is the stored value, so a null stored value always leads to a write.
        if (!sExpressionToSet.equals(effValue))
        {
        	if( _isObject )
                DomainObject.newInstance( context, _Id ).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, sExpressionToSet);
            
            else
                DomainRelationship.setAttributeValue( context, _Id, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, sExpressionToSet);
            
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }

    /**
     * With changeForNEFlag true, the change id itself is the usage target; otherwise the target is
     * the physical id of the object the change points to through Named Effectivity.
     */
    public void updateNEUsage( Context context, boolean changeForNEFlag )
    throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "updateNEUsage");
        if( _changeId == null || "null".equalsIgnoreCase(_changeId) || "".equalsIgnoreCase(_changeId))
        {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return;
        }
        String neId = "";

        DomainObject domChange = DomainObject.newInstance(context, _changeId);
        if( changeForNEFlag )
        {
            ConfigTrace.Trace("ConfigExpressionModeler", "a change is pointing, taking its id for neId : " + _changeId);
            neId = _changeId;
        }
        else
        {
            neId = domChange.getInfo(context, SELECT_NAMED_EFFECTIVITY_PHY_ID);
        }

        String objSel = "frommid[" +
        RELATIONSHIP_NAMED_EFFECTIVITY_USAGE +
        "].to.physicalid";
        
        String relSel = "frommid[" +
        RELATIONSHIP_NAMED_EFFECTIVITY_USAGE +
        "].attribute["+
        ATTRIBUTE_EFFECTIVITY_USAGE_INDEX +
        "]";

        // _Id is printed as a connection, so this path expects the entity to be a relationship;
        // the dump joins every target id and then every index with "|".
        String sResult = MqlUtil.mqlCommand( context,
                                             "print connection $1 select $2 $3 dump $4",
                                             new String[]
        {
                _Id, objSel, relSel, "|"
        });

        ConfigTrace.Trace("ConfigExpressionModeler", "print connection : " + sResult);
        int objListSize;

        StringTokenizer stResult;
        int iMaxIndex = -1, iNewVarIndex, varIndex;

        boolean alreadyThere = false;
        
        if (sResult != null && sResult.length() > 0)
        {
            // the dump lists all usage target ids first, then all usage indexes
            stResult = new StringTokenizer(sResult, "|");
            // The token count is split in half: the first half is read as target ids and the rest
            // as indexes, which requires the two lists to be the same length.
            objListSize = stResult.countTokens();
            
            // Example: "p1|p2|0|3" gives 4 tokens; p1 and p2 are compared with neId, and 0 and 3
            // leave iMaxIndex at 3, so a new link gets index 4. If neId is p1, the loop stops
            // right away and nothing is added.
            for( int i=0; stResult.hasMoreTokens(); i++ )
            {
                
                if( i < objListSize / 2 )
                {
                    //this is an object id
                    String objId = stResult.nextToken();

                    // Both sides are trimmed, so padding in the dump does not hide a match.
                    if ( neId.trim().equals(objId.trim()) )
                    {
                        alreadyThere = true;
                        break;
                    }
                }
                else
                {
                    //this is a variable index
                    varIndex = Integer.parseInt(stResult.nextToken().trim());
                    if( iMaxIndex < varIndex )
                        iMaxIndex = varIndex;
                }    
            }
        }
        if (alreadyThere)
        {
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            return;
        }
        // With no existing usage, iMaxIndex stays -1 and the first link gets index 0.
        iNewVarIndex = iMaxIndex + 1;
        
        ConfigTrace.Trace("ConfigExpressionModeler", "iMaxIndex    : " + iMaxIndex);
        ConfigTrace.Trace("ConfigExpressionModeler", "iNewVarIndex : " + iNewVarIndex);
        connectNamedEffectivityUsage(context,
                                     _Id,
                                     neId,
                                     iNewVarIndex);

        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }


    
    
    /**
     * Takes change-object rows (always business objects keyed by "id") holding the wanted
     * effectivity. For each one it writes the expression, works out whether its contexts changed,
     * and refreshes proposed effectivity on the relationships that use it.
     */
    static void setNamedEffectivity( Context context, MapList changeObjectList ) 
    	throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler","setNamedEffectivity");
       
        try
        {

	        String objIdList[] = new String[changeObjectList.size()] ;
	
	        Iterator objectIterator = changeObjectList.iterator();
	        Map objectMap = new HashMap();
	
	        String objId = "";
	        String selectEffectivityWithEffectivity = SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION;
	        Map objectInfo = null;
            int index = 1;
	        int objCount = 0;
	        boolean bContextChanged = false;
	
	        String effectivity = "";
	        String oldEffectivity = "";
	        String changeId = "";
	
            while( objectIterator.hasNext() )
	        {
	            objectInfo = (Map)objectIterator.next();
	            
	            objId = (String)objectInfo.get("id");
	            effectivity = (String)objectInfo.get(selectEffectivityWithEffectivity);
	
	            objectMap.put(objId,effectivity);
	            objIdList[objCount] = objId;
	            objCount++;
	
	        }
	
	        StringList selects = new StringList(4);
	        selects.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
            selects.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
	
	        MapList objectList = null;
	        String selectObjIdWithEffectivity = null;
	
	
	        selects.add("id");
	        selectObjIdWithEffectivity = "id";
	        selects.add(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
	        selects.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
	        
	        StringList namedObjSelects = new StringList();
	        namedObjSelects.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
	        
	        // The last argument marks the usage-relationship select as multi-valued, so that value
	        // comes back as a StringList (see the cast below).
	        objectList = DomainObject.getInfo(context,objIdList, selects, namedObjSelects);
	
	
	        objectIterator = objectList.iterator();
	        objectInfo = null;
	
	        while (objectIterator.hasNext())
	        {
	            objectInfo = (Map)objectIterator.next();
	            bContextChanged = false;
	            objId = (String)objectInfo.get(selectObjIdWithEffectivity);
	            oldEffectivity = (String) objectInfo.get(selectEffectivityWithEffectivity);
	            effectivity = (String)objectMap.get(objId);
	
	            // With no change id, this instance's updateNEUsage returns at once, so setting the
	            // value here adds no usage link.
	            ChangeConfiguredEntity cce = new ChangeConfiguredEntity(context,objId,null, true);
	            CFFEffectivityExpression cffeE = new CFFEffectivityExpression( context,effectivity);

                // Contexts are compared only when an old expression exists. The old one is
                // compiled with its stored variable indexes, and containment is checked both ways,
                // so new {A,B} against old {A} sets the flag, and so does new {A} against old
                // {A,B}.
                if (oldEffectivity!=null && !oldEffectivity.isEmpty()) {
                    StringList contextsNE = cffeE.getContextPhysIdList(context);
                    Map compiledVarsNE = cce.getVariableIndexArray(context, true, (String)objectInfo.get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES));
                    CFFEffectivityExpression cffeG = new CFFEffectivityExpression(context, oldEffectivity, compiledVarsNE);
                    StringList contextsG = cffeG.getContextPhysIdList(context);
                    if (!contextsG.containsAll(contextsNE))
                        bContextChanged = true;
                    if (!contextsNE.containsAll(contextsG))
                        bContextChanged = true;
                }
                // Written after the comparison, which already read the old expression from the
                // fetched row.
                cce.setNamedEffectivity( context, cffeE, oldEffectivity);
	            
	            changeId = (String)objectInfo.get(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
	
            // The usage relationship ids and the change id come from the row of this pass.
            MapList namedObjList = new MapList();
	        StringList namedObjIds = (StringList) objectInfo.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
	        for(int i=0; (namedObjIds != null && i<namedObjIds.size()); i++){
	            Map namedObjectInfo = new HashMap();
	            namedObjectInfo.put("id[connection]", namedObjIds.get(i));
	            namedObjList.add(namedObjectInfo);
	        }
	
            // The refresh runs only when some relationship uses this named effectivity. The
            // framework is loaded by class name, and it gets its change id and context-changed
            // flag before refreshProposedEffectivity is called on those relationships.
            if(namedObjList.size() > 0){
	            Class effFwClass = Class.forName("com.calnera.apps.effectivity.EffectivityFramework");
	            Object framework = effFwClass.getDeclaredConstructor().newInstance();
	
	            Method method = effFwClass.getMethod("setChangeId", new Class[] {String.class});
	            method.invoke(framework, new Object[] {changeId});
	            
                method = effFwClass.getMethod("setChangeContextModified", new Class[] {Context.class, boolean.class});
                method.invoke(framework, new Object[] {context, bContextChanged});

	            method = effFwClass.getMethod("refreshProposedEffectivity", new Class[] {Context.class,MapList.class});
	            method.invoke(framework, new Object[] {context, namedObjList});
	        }
	        }
        }
        catch (Exception e)
        {

            // Any failure, including reflective ones, reaches the caller as a FrameworkException
            // with only the message.
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw new FrameworkException(e.getMessage());
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
    }
    
    /**
     * updateUsage gives the actual expression; the attribute and then its binary form are
     * rewritten only when that text differs from the old value.
     */
    private void setNamedEffectivity( Context context, CFFEffectivityExpression newEffectivityExp, Object oldEffectivity )
        throws FrameworkException
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler", "setNamedEffectivity");

        String actualExpr = updateUsage(context, newEffectivityExp);
        
        if ( !actualExpr.equals(oldEffectivity) )
        {
            if( _isObject )
                DomainObject.newInstance( context, _Id ).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION, actualExpr);
            else
                DomainRelationship.setAttributeValue( context, _Id, ATTRIBUTE_EFFECTIVITY_EXPRESSION, actualExpr);

            setBinaryEffectivityValues( context, newEffectivityExp);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");

    }
    
    /**
     * Creates a usage connection from relationship relId to object objId, holding newVarIndex in
     * the usage index attribute. The command runs as the User Agent person, pushed here and popped
     * after, also when the command fails.
     */
    static void connectNamedEffectivityUsage( Context c,
                                                     String relId,
                                                     String objId, int newVarIndex) throws FrameworkException
    {
        // Rethrowing exceptions skips the TraceOut below, but the finally block still pops the
        // pushed context.
        ConfigTrace.TraceIn("ConfigExpressionModeler", "connectNamedEffectivityUsage");
            
        ContextUtil.pushContext( c,
                                 PropertyUtil.getSchemaProperty(c, "person_UserAgent"),
                                 "",
                                 "");

        ConfigTrace.Trace("ConfigExpressionModeler", "add connection $1 fromrel $2 to $3 $4 $5");
        ConfigTrace.Trace("ConfigExpressionModeler", 
                            RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + " / " +
                            relId + " / " +
                            objId + " / " +
                            ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + " / " +
                            newVarIndex);

        try {
        MqlUtil.mqlCommand( c,
                     "add connection $1 fromrel $2 to $3 $4 $5",
                     new String[]
                    {
                         RELATIONSHIP_NAMED_EFFECTIVITY_USAGE,
                         relId,
                         objId,
                         ATTRIBUTE_EFFECTIVITY_USAGE_INDEX,
                         new Integer(newVarIndex).toString()
                    });
        } finally {
        ContextUtil.popContext(c);
        }

        ConfigTrace.TraceOut("ConfigExpressionModeler");
        
    }
    
    /**
     * Inside one transaction, creates a Named Effectivity object that copies this entity's
     * expression, binary form and variable indexes. It builds usage relationships for the
     * expression's contexts and connects this entity to it with usage index 0. On any failure the
     * transaction is aborted and the error is rethrown.
     */
    String createInitialNamedEffectivity( Context context )
        throws Exception
    {
        ConfigTrace.TraceIn("ConfigExpressionModeler","createInitialNamedEffectivity");

        DomainObject namedEffectivityObj = null;
        

        String namedEffObjId = "";
        String sCurrentOrdering = "";
        CFFEffectivityExpression currentEffExp = null;
        Map effectivities = null;

        try
        {
            // Everything up to the commit, including object creation and all connections, belongs
            // to this transaction.
            ContextUtil.startTransaction(context, true);
            
            namedEffObjId = "";
            String typeName = "";

            try
            {
                StringList slObjectSelect = new StringList(4);
                slObjectSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
                slObjectSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
                slObjectSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
                slObjectSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

                String strObjectId[] = new String[1];
                strObjectId[0]= _Id;
                MapList objData = null;
                if( _isObject )
                    objData = DomainObject.getInfo(context, strObjectId, slObjectSelect);
                else
                    objData = DomainRelationship.getInfo(context, strObjectId, slObjectSelect);

                // Only one id is requested, so the first row is this entity's data.
                String originalEff = (String)((Map)objData.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
                String originalEffBin = (String)((Map)objData.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
                sCurrentOrdering = (String)((Map)objData.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
                String origNEVariableIndexes = (String)((Map)objData.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

                namedEffectivityObj = DomainObject.newInstance( context );
                // The new object uses the schema's Named Effectivity type and policy, in the vault
                // of the current context.
                namedEffectivityObj.createObject( context, TYPE_NAMED_EFFECTIVITY, null, null, POLICY_NAMED_EFFECTIVITY, context.getVault().getName());
                namedEffObjId = namedEffectivityObj.getObjectId(context);
                Map attributes = new HashMap();
                attributes.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION, originalEff);
                attributes.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, originalEffBin);
                attributes.put(ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, origNEVariableIndexes);
                namedEffectivityObj.setAttributeValues(context, attributes);

                HashMap orderMap = new HashMap();
                StringTokenizer orderings = new StringTokenizer(sCurrentOrdering,",");
                
                MapList effIdToOrder = new MapList();
                
                // The stored variable indexes are turned into a map so the copied expression
                // compiles with the same indexes as the original.
                Map variableIndexArray = getVariableIndexArray(context, true, origNEVariableIndexes);

                currentEffExp = new CFFEffectivityExpression( context, originalEff, variableIndexArray );
                effectivities = currentEffExp.getEffectivityContexts(context);
                
                // The usage relationships are built on the new named effectivity object, not on
                // this entity.
                ChangeConfiguredEntity ne = new ChangeConfiguredEntity(context, namedEffObjId, null, true );
                ne.createUsageRelationships( context, effectivities, orderMap );
                connectNamedEffectivityUsage( context, _Id, namedEffObjId, 0 );
            }
            catch (Exception e)
            {
                throw e;
            }

            ContextUtil.commitTransaction( context );
        }
       catch( Exception exp ){
            // Any failure inside the transaction rolls back everything created here before the
            // exception goes on.
            ContextUtil.abortTransaction( context );
            ConfigTrace.TraceOut("ConfigExpressionModeler");
            throw exp;
       }
        
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        return namedEffObjId;
    }
    
    
    /**
     * Uses the cached compiled result when it already holds "binaryExpr"; otherwise compiles the
     * expression, then stores the binary text in the binary attribute through a DomainObject built
     * on _Id.
     */
    void setBinaryEffectivityValues( Context context, CFFEffectivityExpression newEffectivityExp)
    throws FrameworkException
{
    ConfigTrace.TraceIn("ConfigExpressionModeler","setBinaryEffectivityValues");

    Map compiledEffectivityMap = null;

    DomainObject domEFItem             = DomainObject.newInstance(context, _Id);


    try
    {
        if( _binaryMap != null && _binaryMap.containsKey("binaryExpr") )
        {
            compiledEffectivityMap = _binaryMap;
        }
        else
        {
            compiledEffectivityMap = newEffectivityExp.getCompiledBinary(context);
        }

        domEFItem.setAttributeValue(context,ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, (String) compiledEffectivityMap .get("binaryExpr"));
    }
    catch (Exception e)
    {
        // Any failure is wrapped with its cause kept, after closing the trace.
        ConfigTrace.TraceOut("ConfigExpressionModeler");
        throw new FrameworkException(e);
    }

    ConfigTrace.TraceOut("ConfigExpressionModeler");
}
    
}
