/*
 * Writes effectivity expressions onto business objects or connections as part of a change. The
 * static batch methods take rows holding ids and new expressions, re-read the stored values
 * through DomainObject or DomainRelationship getInfo, and for each row build an
 * EffectivityExpression and an instance that writes the attribute. Proposed writes also link the
 * entity to the change's named effectivity object through a usage connection carrying the next
 * free index. The current-expression path updates usage, stores the compiled binary, and refreshes
 * the proposed effectivity of connections that use the named effectivity.
 * createInitialNamedEffectivity copies an entity's expression attributes into a new named
 * effectivity object inside one transaction.
 */
package com.calnera.apps.effectivitymigration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

class ChangeConfiguredEntity extends ConfiguredEntity
{
    /**
     * May be null, "null" or empty; updateNEUsage then does nothing.
     */
    private String _changeId;

    /**
     * isObject decides whether sId is read and written as a business object id or as a connection
     * id.
     */
    ChangeConfiguredEntity(Context context, String sId, String changeId, boolean isObject)
    {
        super(context, sId, isObject);
        _changeId = changeId;
    }

    public static final String ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = PropertyUtil.getSchemaProperty("attribute_EffectivityProposedExpression");
    public static final String SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION + "]";

    public static String RELATIONSHIP_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("relationship_NamedEffectivity");
    public static String SELECT_NAMED_EFFECTIVITY = "from[" + RELATIONSHIP_NAMED_EFFECTIVITY + "]";
    public static String RELATIONSHIP_NAMED_EFFECTIVITY_USAGE = PropertyUtil.getSchemaProperty("relationship_NamedEffectivityUsage");
    /**
     * Read on the change object: the physical id of the named effectivity object it points to.
     */
    public static String SELECT_NAMED_EFFECTIVITY_PHY_ID = "from["+ RELATIONSHIP_NAMED_EFFECTIVITY+ "].to.physicalid";
    /**
     * Read on a named effectivity object: the id of the change that points to it.
     */
    public static String SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY + "].from.id";
    /**
     * Read on a named effectivity object: the ids of the source connections whose usage
     * connections arrive at it.
     */
    public static String SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS = "to[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].fromrel.id";
    public static String TYPE_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("type_NamedEffectivity");
    public static String POLICY_NAMED_EFFECTIVITY = PropertyUtil.getSchemaProperty("policy_NamedEffectivity");
    
    /**
     * Delegates to the inherited reader, using the proposed-expression selectable instead of the
     * current one.
     */
    static StringList getProposedEffectivity(Context context, MapList list, boolean isObject) throws Exception
    {
        return getEffectivity(context, list, isObject, SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION);
    }

    /**
     * Each row must carry "id" (objects) or "id[connection]" (connections) plus the
     * proposed-expression selectable holding the new value. Rows go one by one, so a failure part
     * way leaves earlier rows written; no transaction is started here.
     */
    static void setProposedEffectivity(Context context, MapList list, String changeId, boolean isObject) throws FrameworkException
    {
        String sId                  = "",
               sConvertedExpression = "",
               sExpr                = "",
               sId2                 = "";
        String[] idList             = new String[list.size()];
        Iterator it                 = list.iterator();
        Map ids                     = new HashMap();
        String sOldExpr             = "";
        Map resultMap               = null;
        int i                       = 0;
        String sKey                 = "";
        String sValue               = "";
        String effSelectable        = SELECT_ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION;

        try
        {
             while (it.hasNext())
             {
                resultMap = (Map)it.next();
                if (isObject)
                 {
                    sId = (String)resultMap.get("id");
                } 
                else 
                {
                    sId = (String)resultMap.get("id[connection]");
                }
                sExpr = (String)resultMap.get(effSelectable);
                // With duplicate ids, the later row's expression wins, but the id appears twice in
                // idList.
                ids.put(sId, sExpr);
                idList[i] = sId;
                i++;
            }

            StringList selectList = new StringList(2);
            selectList.addElement(effSelectable);

            MapList mapList = null;

            // The stored values are re-read so each new expression is compared with what is in the
            // database, not with what the caller passed.
            if (isObject) {
                selectList.addElement("id");
                sKey = "id";
                mapList = DomainObject.getInfo(context, idList, selectList);
            } else {
                selectList.addElement("id[connection]");
                sKey = "id[connection]";
                mapList = DomainRelationship.getInfo(context, idList, selectList);
            }
            
            it = mapList.iterator();
            resultMap = null;
            while (it.hasNext())
            {
               resultMap = (Map)it.next();
               sId = (String)resultMap.get(sKey);
               sOldExpr = (String)resultMap.get(effSelectable);
               sExpr = (String)ids.get(sId);
               // Only the case where both values are empty is skipped. Equal non-empty values
               // still reach the instance method, which skips the write but still updates usage.
               if (sOldExpr != null && sOldExpr.equals("") && sExpr != null && sExpr.equals("")) {
                   continue;
               }
               ChangeConfiguredEntity ce = new ChangeConfiguredEntity(context, sId, changeId, isObject);
               ce.setProposedEffectivity(context, new EffectivityExpression(context, sExpr), sOldExpr);
            }
            
        } 
        catch (Exception e) 
        {
            // Only the message survives; the original exception type and stack are dropped.
            throw new FrameworkException(e.getMessage());
        }
    }
    
   /**
    * Updates the proposed effectivity expression attribute of this entity.
    */
    private void setProposedEffectivity(Context context, EffectivityExpression pf, Object oldExpression) throws Exception
   {
        // The type check runs before anything is written, so a mismatch leaves the attribute and
        // usage untouched.
        if (!validateEffectivityTypes(context, pf)) {
            String errorMessage = i18nNow.getI18nString("Effectivity.Error.MismatchEffectivityTypesAndExpression_bus", "EffectivityStringResource", context.getSession().getLanguage());
            throw new FrameworkException(errorMessage);
        }
        
        String expr = pf.getActualExpr(context);

        // Usage is updated before the comparison, so even an unchanged expression gets linked to
        // the change's named effectivity.
        updateNEUsage(context);

        // oldExpression may be null, in which case the value is always written.
        if (!expr.equals(oldExpression))
        {
            if (_isObject)
            {
                DomainObject domObj = DomainObject.newInstance(context, _Id);
                domObj.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, expr);
            }
            else
            {
                DomainRelationship.setAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_PROPOSED_EXPRESSION, expr);
            }
        }
   }
   
   protected void updateNEUsage(Context context) throws FrameworkException 
   {
       // Without a change there is no named effectivity to link to.
       if(_changeId == null || "null".equalsIgnoreCase(_changeId) || "".equalsIgnoreCase(_changeId)){
           return;
       }
       
       String sValue = "";
       String sNamedPhyId = DomainObject.newInstance(context, _changeId).getInfo(context, SELECT_NAMED_EFFECTIVITY_PHY_ID);
       
       
       String sSelectble       = "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].to." + "physicalid"; 
       String sSlctIdx         = "frommid[" + RELATIONSHIP_NAMED_EFFECTIVITY_USAGE + "].attribute[" + ATTRIBUTE_EFFECTIVITY_USAGE_INDEX + "]";
      
       // Dumping both selectables with "|" gives all target physical ids first, then all usage
       // indexes, in one line.
       sValue = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 dump $4", new String [] {_Id, sSelectble, sSlctIdx, "|"});
      
       // Stays -1 when there are no usages, so the first link gets index 0.
       int iIdx = -1;
  
       if (sValue != null && sValue.length() > 0) {

           StringTokenizer strtok = new StringTokenizer(sValue, "|");

           int i = 0;
           int iSize = strtok.countTokens();

           // the first half of the tokens are physical ids, the second half usage indexes
           while (strtok.hasMoreTokens()) {
               // For example, "p1|p2|0|2" has 4 tokens. p1 and p2 are compared with the named
               // effectivity id; if neither matches, indexes 0 and 2 give a maximum of 2 and the
               // new link gets 3.
               if (i < (iSize / 2)) {
                   i++;
                   String sNEPi = strtok.nextToken();
                   if (sNamedPhyId.trim().equals(sNEPi.trim())) {
                       // Already linked: nothing is created.
                       return;
                   }
               } else {
                   // A token that is not an integer throws NumberFormatException, which reaches
                   // the caller.
                   int newIndex = Integer.parseInt(strtok.nextToken().trim());
                   if (iIdx < newIndex) {
                       iIdx = newIndex;
                   }
               }
           }
       }
       connectNamedEffectivityUsage(context, _Id, sNamedPhyId, iIdx +1);
   }

    /**
     * Rows must carry "id" and the current-expression selectable; only business objects are
     * handled, since every instance is built with isObject true.
     */
    static void setNamedEffectivity(Context context, MapList list) throws FrameworkException
    {
        try
        {
           String sId = "",
                  expr = "", 
                  sId2 = "";
           int i = 1;
           String sStart,
                  sEnd,
                  sDay;
           String[] idList = new String[list.size()];
           Iterator it = list.iterator();

           // Fill the tables
           Map ids = new HashMap();
           Map m = null;
           int j = 0;
           while (it.hasNext())
           {
                m = (Map)it.next();
                sId = (String)m.get("id");
                expr = (String)m.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
                ids.put(sId, expr);
                idList[j] = sId;
                j++;
            }
           // query the current values
           StringList slSelect = new StringList(4);
           slSelect.addElement(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
           slSelect.addElement("id");
           slSelect.add(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY);
           slSelect.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
           // Registering the selectable here makes getInfo return its values as a StringList,
           // which the cast below relies on. The entry is added to a shared static list on each
           // call.
           DomainObject.MULTI_VALUE_LIST.add(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
           String sKey = "id";
           MapList mapList = DomainObject.getInfo(context, idList, slSelect);
          
           m = null;
           String sOldExpr = "";
           it = mapList.iterator();
           while (it.hasNext())
           {
               m = (Map)it.next();
               sId = (String)m.get(sKey);
               sOldExpr = (String)m.get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
               expr = (String)ids.get(sId);
               // No change id is passed, so this instance never runs updateNEUsage.
               ChangeConfiguredEntity ce = new ChangeConfiguredEntity(context, sId, null, true);
               ce.setNamedEffectivity(context, new EffectivityExpression(context, expr), sOldExpr);
           
         // refresh the proposed effectivity of the usage connections
       
         MapList relidList = new MapList();
         // Read from m, the row handled in this pass of the loop.
         StringList slRelIds = (StringList)m.get(SELECT_NAMED_EFFECTIVITY_USAGE_RELIDS);
        
         // A null list means no usage connections, and the loop is skipped.
         for(int k=0;slRelIds != null && k<slRelIds.size();k++){
        	 Map relidMap = new HashMap();
        	 relidMap.put("id[connection]", slRelIds.get(k));
        	 relidList.add(relidMap);
         }
         
         if(relidList.size() > 0){
        	 EffectivityFramework ef = new EffectivityFramework();
        	 // Each refresh uses a new framework instance bound to the change found on this named
        	 // effectivity object.
        	 ef.setChangeId((String) m.get(SELECT_CHANGE_ID_FOR_NAMED_EFFECTIVITY));
        	 ef.refreshProposedEffectivity(context, relidList);
         }
           }
           
       }  catch (Exception ex)  {
         throw new FrameworkException(ex.getMessage());
       }
    }
        
    /**
     * updateUsage returns the actual expression text that is compared and written.
     */
    private void setNamedEffectivity(Context context, EffectivityExpression pf, Object oldExpression) throws FrameworkException
    {
        String expr = updateUsage(context, pf);

        if (!expr.equals(oldExpression))
        {
            if (_isObject)
            {
                DomainObject.newInstance(context, _Id).setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION, expr);
            }
            else
            {
                DomainRelationship.setAttributeValue(context, _Id, ATTRIBUTE_EFFECTIVITY_EXPRESSION, expr);
            }
        }
        // The binary form is recompiled and written even when the expression text did not change.
        setBinaryEffectivityValues(context, pf);
    }
          
   /**
    * Connects the source connection to the target object with the named effectivity usage relationship.
    */
   static void connectNamedEffectivityUsage(Context context, String source, String target, int index) throws FrameworkException
   {
       // The connection is added as the user agent; the finally block pops that context even when
       // the command fails.
       ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context, "person_UserAgent"), "", "");
       try
       {
           // "fromrel" makes the source a connection id, and the index is stored in the usage
           // index attribute.
           MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 to $3 $4 $5", new String[] {RELATIONSHIP_NAMED_EFFECTIVITY_USAGE, source, target, ATTRIBUTE_EFFECTIVITY_USAGE_INDEX, Integer.toString(index)});
       }
       finally
       {
           ContextUtil.popContext(context);
       }
   }
   
   /**
    * Creates a named effectivity object which is identical to the configured entity.
    * Its usage relationships are created to reflect the 
    * usage within the configured object's effectivity definition.
    */
   String createInitialNamedEffectivity(Context context) throws Exception
   {
       String sId = "";
       try
       {
           // Every write below (object, attributes, usage connections) commits or aborts together.
           ContextUtil.startTransaction(context, true);
           String binaryExpression = "";
           String expression = "";
           try
           {
               StringList slSelect = new StringList(4);
               slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
               slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
               slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
               slSelect.add(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);
               
               MapList mapList = null;
    
               String[] oids = {_Id};
               
               if (_isObject) {
                   mapList = DomainObject.getInfo(context, oids, slSelect);
               } 
               else {
                   mapList = DomainRelationship.getInfo(context, oids, slSelect);
               }
               
               // Assumes getInfo returned one row for _Id; an empty result throws
               // IndexOutOfBoundsException, which aborts the transaction.
               expression       = (String)((Map)mapList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION);
               binaryExpression =(String)((Map)mapList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY);
               String orderedCriteriaTypes = (String)((Map)mapList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_ORDERED_CRITERIA);
               String variabledIndexes = (String)((Map)mapList.get(0)).get(SELECT_ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES);

               //Create Effectivity Object here
               DomainObject dobj = DomainObject.newInstance(context);
               // Created with null name and revision, in the session's vault.
               dobj.createObject(context, TYPE_NAMED_EFFECTIVITY, null, null, POLICY_NAMED_EFFECTIVITY, context.getVault().getName());

               sId = dobj.getObjectId(context);
               Map tempMap = new HashMap();
               tempMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION, expression);
               tempMap.put(ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY, binaryExpression);
               tempMap.put(ATTRIBUTE_EFFECTIVITY_VARIABLE_INDEXES, variabledIndexes);
               // Only expression, binary and variable indexes are copied; the ordered criteria are
               // used only to build the usage connections.
               dobj.setAttributeValues(context, tempMap);

               Map origToNEIdMap = new HashMap();
               StringList orderedCriteriaTypesList = new StringList();
               // The attribute is a comma-separated list; a null value makes the StringTokenizer
               // throw NullPointerException.
               StringTokenizer stk = new StringTokenizer(orderedCriteriaTypes, ",");

               while (stk.hasMoreTokens()) {
                   orderedCriteriaTypesList.add(stk.nextToken());
               }

               ChangeConfiguredEntity nce = new ChangeConfiguredEntity(context, sId, null, true);
               // The usage connections are built from the new object, starting with an empty id
               // map.
               nce.createUsageRelationships(context,orderedCriteriaTypesList,origToNEIdMap);
               // The source entity becomes the first user of the new object, with index 0.
               connectNamedEffectivityUsage(context,_Id,sId,0);
           }
           catch (Exception efe)
           {
               throw efe;
           }
           ContextUtil.commitTransaction(context);
       }
       catch(Exception e)
       {
           // Any failure, including one from the inner block, rolls back every write and is
           // rethrown unchanged.
           ContextUtil.abortTransaction(context);
           throw e;
       }
       return sId;
   }

   
   /**
    * Writes through DomainObject on _Id whatever _isObject says, taking the "binaryExpr" entry
    * from the compiled map.
    */
   void setBinaryEffectivityValues(Context context, EffectivityExpression pf) throws FrameworkException
    {
        String _sBinary = null;
        String expr = null;
        DomainObject dom = DomainObject.newInstance(context, _Id);
        Map tempM = null;
        try
        {
            tempM = pf.getCompiledBinary(context);
            dom.setAttributeValue(context, ATTRIBUTE_EFFECTIVITY_EXPRESSION_BINARY,(String)tempM.get("binaryExpr"));
        }
        catch(Exception e)
        {
            // Wraps any compile or write failure, keeping the cause.
            throw new FrameworkException(e);
        }
    }
   
   
}
