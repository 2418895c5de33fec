/*
 * Enforces rules for Supplier Unit Costs that Assortment Orders or Landed Unit Costs still
 * reference, and recalculates values after certain edits. The trigger methods refuse a policy
 * change, a demotion, a primary-flag edit, a supplier or factory disconnect, or an FG supplier or
 * facility update while a non-cancelled Assortment Order is connected. The policy check also
 * refuses while a Landed Unit Cost is not Inactive. A refusal raises an MQL error carrying the
 * localized message and returns 1; 0 lets the action proceed. Every method except
 * postProcessEditShippingAndImportCost wraps its work in RunningState.begin and end, and every
 * relationship query in those methods runs between SecurityHelper push and pop context calls.
 * postProcessEditShippingAndImportCost compares web form values and can stop a ship mode change,
 * while the attribute-modify trigger updates trade point dates on related orders and recomputes
 * volume.
 */
package com.calnera.apps.app.assortment.xmodule.costing.suc;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.StringConstants;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.DiffManager;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.costing.suc.SUCHelper;
import com.calnera.apps.app.costing.suc.SUCPackSet;
import com.calnera.apps.app.costing.suc.SupplierUnitCost;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Trigger and post-process methods for Supplier Unit Costs referenced by Assortment Orders.
 */
public final class SUCAssortmentHelper {
    
    // Shared constants.
    public static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";
    /**
     * Prefix of the MQL error command; callers append "\"$1\"" and pass the message as the
     * parameter, so quotes in the message cannot break the command text.
     */
    public static final String ERROR = "error ";
    /**
     * Placeholder keys filled into the E0082 message: FIELD names the field that was refused, and
     * MODULE names the blocking records.
     */
    public static final String FIELD = "<Field>";
    public static final String MODULE = "<Module>";


    /**
     * This method checks whether the Supplier Unit Cost may change its policy. The change is refused while a
     * non-cancelled Assortment Order or an active Landed Unit Cost is still connected to the Supplier Unit Cost.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array that contains the
     *				arguments for this trigger method.
     * @return 0 if the policy can be changed, 1 otherwise.
     * @exception Exception if operation fails.
     */
    public static int triggerCheckForChangePolicy(Context context, String []args) throws Exception {
        // The try and finally make sure RunningState.end runs even when a lookup or the MQL error
        // command throws; the two catch blocks only rethrow.
        try{
            RunningState.begin(context);
            String objectId = args[0];
            // The reference checks run only when args[2] names a policy other than
            // POLICY_SUPPLIER_UNIT_COST; otherwise the method returns 0 at once.
            if(!args[2].equals(SUCConstants.POLICY_SUPPLIER_UNIT_COST)){
                DomainObject pDomainObject = DomainObject.newInstance(context,objectId);
                SupplierUnitCost supCost = null;
                // A pack or set SUC, where either flag parses as true, is wrapped in SUCPackSet,
                // and any other SUC in SupplierUnitCost, so that the product-component check uses
                // the matching logic. Boolean.parseBoolean returns false for null or empty values.
                if(Boolean.parseBoolean(pDomainObject.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK))
                        || Boolean.parseBoolean(pDomainObject.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET))){
                    supCost = new SUCPackSet(objectId);
                }else{
                    supCost = new SupplierUnitCost(context,objectId);
                }              
                // When the product component changed, the change is allowed without looking at any
                // connected orders or landed costs.
                boolean productComponentChanged = supCost.isProductComponentChanged();
                if(productComponentChanged) return 0;
                    
                StringList selects = new StringList();
                selects.addElement("id");
                String strAssortmentOrder = "type_AssortmentOrder";
                String strLandedUnitCost = "type_LandedUnitCost";
                String strProductionSUC = "relationship_ProductionSupplierUnitCost";
                String strLandedUnitCostRelationship = "relationship_LandedUnitCost";
                boolean includeToRels = false;
                // Check if any active Assortment Order is still connected to the SUC.
                MapList assortementOrderList = ConnectionHelper.getRelatedObjects(context, objectId, strAssortmentOrder, strProductionSUC, includeToRels);
                Iterator iter = assortementOrderList.iterator();
                while(iter.hasNext()) {
                    Map assortmentOrder = (Map) iter.next();
                    String strState = (String) assortmentOrder.get("current");
                    // Cancelled orders are skipped, so the first order in any other state ends the
                    // loop with a refusal.
                    if(strState.equals(AOStates.CANCELLED.getState())) continue;

                    MessageBuffer buffer = new MessageBuffer();
                    buffer.append(context, 
                            EnoviaResourceBundle.getProperty(context,
                                    REGISTER_SUIT, context.getLocale(),"emxSourcingAccelerator.Common.CannotInactivateActiveReferenceRecord"));
                    if (buffer.size() > 0) {
                        String strErrorMessage = buffer.toString();
                        String []str1 = {strErrorMessage};
                        // The message goes in as $1 so the error text reaches the user verbatim;
                        // the method returns 1 even if the buffer turned out empty.
                        MqlUtil.mqlCommand(context,ERROR + "\"$1\"", str1);
                    }
                    return 1;
                }
                // Check if any active Landed Unit Cost is still connected to the SUC.

                MapList landedUnitCostList = ConnectionHelper.getRelatedObjects(context, objectId, strLandedUnitCost, strLandedUnitCostRelationship, includeToRels);
                iter = landedUnitCostList.iterator();
                while(iter.hasNext()) {
                    Map landedUnitCost = (Map) iter.next();
                    // Rows that are null or have no state are ignored; a landed cost in any state
                    // other than "Inactive" blocks the change. For example, one Active landed cost
                    // gives a return of 1.
                    String strState =  landedUnitCost == null ? null : (String) landedUnitCost.get("current");
                    if(strState != null && !strState.equals("Inactive")) {
                        String strErrorMsg = EnoviaResourceBundle.getProperty(context,REGISTER_SUIT,
                            context.getLocale(),"emxSourcingAccelerator.Common.CannotInactivateActiveReferenceRecord");
                        MqlUtil.mqlCommand(context, ERROR + "\"" + strErrorMsg +"\"");
                        String []str1 = {strErrorMsg};
                        MqlUtil.mqlCommand(context,ERROR +"\"$1\"",str1);
                        return 1;
                     }            
                }
                
                return 0;
            }
            
            return 0;
        }catch(RuntimeException e){
            throw e;
        }catch(Exception e){
            throw e;
        }finally {
            RunningState.end();
        }        
    }

    /**
     * This method will check if the Supplier Unit Cost has connection with a
     * non-cancelled Assortment Order.  If the connection does exist, then error message
     * (E0084) is issued to indicate that the demote action is not allowed.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array that contains the
     *				arguments for this trigger method.
     * @return A <code>int</code> indicates the action is passed or not.
     */
    public static int triggerCheckForSupplierUnitCostDemote(Context context, String []args) throws Exception {
        try{
            RunningState.begin(context);
            // args[0] is the SUC id and args[1] the target state of the demotion.
            String oid    = args[0];
            String toState = args[1];
            
            // Nothing to check without an object id.
            if(oid == null || oid.length() <= 0) return 0;

            // Read the current state of the object.
            DomainObject supplierUnitCost = DomainObject.newInstance(context, oid);
            // The current state is read before the pack/set check, because the comparison with the
            // target state at the later step needs it.
            String strCurrState = supplierUnitCost.getInfo(context, "current");

            // STEP: Check if object has connection with Active Assortment Order.
            SupplierUnitCost supCost = null;
            if(Boolean.parseBoolean(supplierUnitCost.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_PACK))
                    || Boolean.parseBoolean(supplierUnitCost.getAttributeValue(context, SUCConstants.ATTR_IS_PRODUCT_SET))){
                // Starts a running state again if none holds a context, before SUCPackSet is
                // built; the outer begin call has normally set one already.
                if (RunningState.getContext() == null)
                    RunningState.begin(context);
                supCost = new SUCPackSet(oid);
            }else{
                supCost = new SupplierUnitCost(context,oid);
            }                           
            boolean productComponentChanged = supCost.isProductComponentChanged();
            // When a product component changed, the demotion is allowed without querying orders.
            if(productComponentChanged) return 0;
            
            // The order check applies only when the current state equals args[1]; in any other
            // case the trigger lets the demotion pass.
            if(!strCurrState.equals(toState)) return 0;
            StringList selects = new StringList();
            selects.addElement("id");
            String strAssortmentOrder = "type_AssortmentOrder";
            String strAssortmentOrderRel = "relationship_ProductionSupplierUnitCost";
            boolean includeToRel = false;
            // Query if any active object is still connected to the "SUC".
            MapList assortmentOrderList = ConnectionHelper.getRelatedObjects(context, oid, strAssortmentOrder, strAssortmentOrderRel, includeToRel);
            Iterator iter = assortmentOrderList.iterator();
            while(iter.hasNext()) {
                Map assortmentOrder = (Map) iter.next();
                String strState = (String) assortmentOrder.get("current");
                // Cancelled orders are ignored, so only the first order in another state triggers
                // E0084 and a return of 1.
                if(strState.equals(AOStates.CANCELLED.getState())) continue;

                MessageBuffer buffer = new MessageBuffer();
                HashMap messageParameters = new HashMap();
                 Locale locale = context.getLocale();

                // E0084 takes two labels: Module 1 is the SUC name and Module 2 is the Assortment
                // Orderings module, both read from the resource bundle in the user's locale.
                messageParameters.put("<Module 1>", 
                EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Common.SUC"));
                messageParameters.put("<Module 2>",
                EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Module.AssortmentOrderings"));
                buffer.append(context, 
                ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0084"), messageParameters);
            
                if (buffer.size() > 0) {
                   String strErrorMessage = buffer.toString();
                   MqlUtil.mqlCommand(context, ERROR +"\"$1\"", new String[]{strErrorMessage});
                 }
                 return 1;
            }
            return 0;
        } catch(RuntimeException e){
            throw e;
        }catch(Exception e){
            throw e;
        }finally{
            RunningState.end();
        }  
    }

    /**
     *  This method will check if the Supplier Unit Cost has connection with a
     *  non-cancelled Assortment Order.  If the connection does exist, then error message 
     *  (E0082) is issued to indicate that the modify action is not allowed.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array that contains the
     *				arguments for this trigger method.
     * @return int 
     */
    public static int triggerCheckForSUCSubProductAttributeModify(Context context, String []args) throws Exception {
        try{
            RunningState.begin(context);
            // args[0] is the sub-product object and args[1] the modified attribute; only a change
            // to the primary flag on a non-empty id is checked, and any other attribute returns 0.
            String objectId = args[0];
            String attributeName = args[1];
            if (SUCConstants.ATTR_IS_PRIMARY.equals(attributeName) && objectId != null && objectId.length() > 0) {
                
                // Finds the id of the object at the from-end of the SUC Sub Product relationship
                // that points to this sub-product, which is the owning SUC; when none is found the
                // edit is allowed.
                String strSUC = DomainObject.newInstance(context, objectId).getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().id().toString());
                if(strSUC == null || strSUC.length() <= 0) return 0;
                DomainObject suc = DomainObject.newInstance(context, strSUC);
                
                StringList objectSelects = new StringList();
                objectSelects.addElement(DomainObject.SELECT_ID);
                objectSelects.addElement("current");
                
                // Builds a where clause of current state not equal to the Cancelled state, so the
                // query itself drops cancelled orders instead of a loop skipping them.
                ExpressionBuilder eb = new ExpressionBuilder().current();
                FilterCondition fc = new FilterCondition(eb, ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
                String assortmentOrderWhere = fc.toString();        
                
                // Check for non-cancelled Assortment Orders connected to the SUC.
                SecurityHelper.pushContext(context);
                MapList assortmentOrderList = suc.getRelatedObjects(context, 
                                                                    SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                    SUCConstants.TYPE_ASSORTMENT_ORDER, 
                                                                    objectSelects, 
                                                                    null, 
                                                                    true, 
                                                                    false, 
                                                                    (short)1,  
                                                                    assortmentOrderWhere.toString(), // filterPredicate,
                                                                    "", 
                                                                    0);
                SecurityHelper.popContext(context);                
                // Any returned row is a non-cancelled order, so a single row is enough to refuse
                // the edit.
                if(assortmentOrderList != null && assortmentOrderList.size() > 0)
                {                    
                    MessageBuffer buffer    = new MessageBuffer();
                    HashMap messageParameters = new HashMap();                
                     Locale locale = context.getLocale();                 
                    // FIELD gets the Primary Supplier label and MODULE gets the non-cancelled
                    // ordering label, both in the user's locale.
                    messageParameters.put(FIELD, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxFramework.Attribute.PrimarySupplier"));
                    messageParameters.put(MODULE, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Module.NoNCancelledAssortmentOrdering"));

                    buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), messageParameters);
                    if (buffer.size() > 0)
                    {
                       MqlUtil.mqlCommand(context, ERROR + "\"$1\"", new String[]{buffer.toString()});
                    }
                    return 1;                    
                }                
            }
            return 0;
        }finally{
            RunningState.end();
        }          
    }        

    /**
     * This method will check if the Supplier Unit Cost has connection with a
     * non-cancelled Assortment Order.  If the connection does exist, then error message 
     * (E0082) is issued to indicate that the disconnect action is not allowed.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array that contains the
     *				arguments for this trigger method.
     * @return int 
     */

    public static int triggerCheckForSUCSubProductConnectionDisconnect(Context context, String []args) throws Exception {
        try{
            RunningState.begin(context);
            // Unlike the other triggers, here args[0] is the relationship name and args[1] the
            // sub-product id.
            String objectId = args[1];
            String strRelName = args[0];

            boolean disconnectingSupplier = SUCConstants.REL_FG_SUPPLIER.equals(strRelName);
            boolean disconnectingFactory = SUCConstants.REL_FG_FACILITY.equals(strRelName);
        
            //Disconnect is Only valid for Supplier and Factory disconnect.
            if(!disconnectingSupplier && !disconnectingFactory ) return 0;

            if (objectId != null && objectId.length() > 0) {
                
                // Resolves the owning SUC through the SUC Sub Product relationship in the same way
                // as the attribute-modify trigger; with no owner, the disconnect is allowed.
                String strSUC = DomainObject.newInstance(context, objectId).getInfo(context, new ExpressionBuilder().to(SUCConstants.REL_SUC_SUB_PRODUCT).from().id().toString());
                if(strSUC == null || strSUC.length() <= 0) return 0;
                DomainObject suc = DomainObject.newInstance(context, strSUC);
                
                StringList objectSelects = new StringList();
                objectSelects.addElement(DomainObject.SELECT_ID);
                objectSelects.addElement("current");
                
                ExpressionBuilder eb = new ExpressionBuilder().current();
                FilterCondition fc = new FilterCondition(eb, ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
                String assortmentOrderWhere = fc.toString();        
                
                // Check for non-cancelled Assortment Orders connected to the SUC.
                SecurityHelper.pushContext(context);
                MapList assortmentOrderList = suc.getRelatedObjects(context, 
                                                                    SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                    SUCConstants.TYPE_ASSORTMENT_ORDER, 
                                                                    objectSelects, 
                                                                    null, 
                                                                    true, 
                                                                    false, 
                                                                    (short)1,  
                                                                    assortmentOrderWhere.toString(), // filterPredicate,
                                                                    "", 
                                                                    0);
                SecurityHelper.popContext(context);                
                if(assortmentOrderList != null && assortmentOrderList.size() > 0)
                {
                    // The FIELD label follows the relationship: an FG Facility disconnect reports
                    // Factory, and an FG Supplier disconnect reports Supplier.
                    String strTgtValue = "";
                    if(disconnectingFactory){
                        strTgtValue = "emxSourcingAccelerator.Common.Factory";
                    }else if(disconnectingSupplier){
                        strTgtValue = "emxSourcingAccelerator.Common.Supplier";
                    }
                    
                    MessageBuffer buffer    = new MessageBuffer();
                    HashMap messageParameters = new HashMap();                
                     Locale locale = context.getLocale();                 
                    messageParameters.put(FIELD, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, strTgtValue));
                    messageParameters.put(MODULE, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Module.NoNCancelledAssortmentOrdering"));

                    buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), messageParameters);
                    if (buffer.size() > 0)
                    {
                       MqlUtil.mqlCommand(context, ERROR + "\"$1\"", new String[]{buffer.toString()});
                    }
                    return 1;                    
                }                
            }
            return 0;
        }finally{
            RunningState.end();
        }          
    }        
       
    /**
     * This method will check if the Supplier Unit Cost has connection with a
     * non-cancelled Assortment Order.  If the connection does exist, then error message 
     * (E0082, field Factory) is issued to indicate that the update is not allowed;
     * otherwise the FG Facility connection is updated to the new value.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array with the packed arguments.
     *				 The packed map has an entry "paramMap" with the following entries:
     *                   objectId - the Supplier Unit Cost ID
     *                   New Value - the new Factory ID
     * @return int 
     */
    public static int updateFGFacility(Context context, String []args) throws Exception {
        try{
            RunningState.begin(context);
            // The arguments are a JPO-packed map whose "paramMap" entry holds the SUC id under
            // "objectId" and the chosen factory id under "New Value".
            HashMap paramMap   = (HashMap) JPO.unpackArgs(args);
            HashMap params = (HashMap) paramMap.get("paramMap");
            String objectId = (String)params.get("objectId"); 
            String strNewValue = (String)params.get("New Value"); 
            
            DomainObject suc = DomainObject.newInstance(context, objectId);
            
            // Reads the id at the to-end of the SUC's FG Facility connection, which is the factory
            // now connected.
            String strFactory = suc.getInfo(context, new ExpressionBuilder().from(SUCConstants.REL_FG_FACILITY).to().id().toString());
            // A null current or new value becomes "", so an unchanged selection returns 0 before
            // any query. For example, no factory connected and a null new value gives "" equals
            // "", so the method returns 0.
            if(strFactory == null) strFactory = "";
            if(strNewValue == null) strNewValue = "";
            
            if(strNewValue.equals(strFactory)) return 0;
            
            StringList objectSelects = new StringList();
            objectSelects.addElement(DomainObject.SELECT_ID);
            objectSelects.addElement("current");
             
            ExpressionBuilder eb = new ExpressionBuilder().current();
            FilterCondition fc = new FilterCondition(eb, ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
            String assortmentOrderWhere = fc.toString();        
            
            // Check for non-cancelled Assortment Orders connected to the SUC.
            SecurityHelper.pushContext(context);
            MapList assortmentOrderList = suc.getRelatedObjects(context, 
                                                                SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                SUCConstants.TYPE_ASSORTMENT_ORDER, 
                                                                objectSelects, 
                                                                null, 
                                                                true, 
                                                                false, 
                                                                (short)1,  
                                                                assortmentOrderWhere.toString(), // filterPredicate,
                                                                "", 
                                                                0);
            SecurityHelper.popContext(context);                
            // Any non-cancelled order connected through Production Supplier Unit Cost blocks the
            // factory change with E0082 and Factory as the field.
            if(assortmentOrderList != null && assortmentOrderList.size() > 0)
            {                    
                MessageBuffer buffer    = new MessageBuffer();
                HashMap messageParameters = new HashMap();                
                 Locale locale = context.getLocale();                 
                messageParameters.put(FIELD, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Common.Factory"));
                messageParameters.put(MODULE, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Module.NoNCancelledAssortmentOrdering"));

                buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), messageParameters);
                if (buffer.size() > 0)
                {
                   MqlUtil.mqlCommand(context, ERROR + "\"$1\"", new String[]{buffer.toString()});
                }
                return 1;                    
            }                
            
            // The connection update runs under a pushed context, and the finally block pops it
            // even when the update throws.
            try{
                SecurityHelper.pushContext(context);
                ConnectionHelper.updateConnection(context, objectId, "relationship_FGFacility", strNewValue, true);      
            }finally{
                SecurityHelper.popContext(context);
            }
            return 0;
        }finally{
            RunningState.end();
        }          
    }        
    
              
    /**
     * This method will check if the Supplier Unit Cost has connection with a
     * non-cancelled Assortment Order.  If the connection does exist, then error message 
     * (E0082, field Supplier) is issued to indicate that the update is not allowed;
     * otherwise the FG Supplier connection is updated to the new value.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array with the packed arguments.
     *				 The packed map has an entry "paramMap" with the following entries:
     *                   objectId - the Supplier Unit Cost ID
     *                   New Value - the new Supplier ID
     * @return int 
     */
    public static int updateFGSupplier(Context context, String []args) throws Exception {
        try{
            RunningState.begin(context);
            HashMap paramMap   = (HashMap) JPO.unpackArgs(args);
            HashMap params = (HashMap) paramMap.get("paramMap");
            String objectId = (String)params.get("objectId"); 
            String strNewValue = (String)params.get("New Value"); 
            
            DomainObject suc = DomainObject.newInstance(context, objectId);
            // Reads the id at the to-end of the SUC's FG Supplier connection, which is the
            // supplier now connected.
            String strSupplier = suc.getInfo(context, new ExpressionBuilder().from(SUCConstants.REL_FG_SUPPLIER).to().id().toString());
            // Normalizing null to "" makes an unchanged supplier, including none to none, return 0
            // without a query.
            if(strSupplier == null) strSupplier = "";
            if(strNewValue == null) strNewValue = "";
            
            if(strNewValue.equals(strSupplier)) return 0;
            
            StringList objectSelects = new StringList();
            objectSelects.addElement(DomainObject.SELECT_ID);
            objectSelects.addElement("current");
            // The context is pushed before the where clause is built, but only the query depends
            // on it; it is popped straight after.
            SecurityHelper.pushContext(context);
            ExpressionBuilder eb = new ExpressionBuilder().current();
            FilterCondition fc = new FilterCondition(eb, ConditionOperator.NOT_EQUAL, AOStates.CANCELLED.getState());
            String assortmentOrderWhere = fc.toString();        
                
            // Check for non-cancelled Assortment Orders connected to the SUC.
            MapList assortmentOrderList = suc.getRelatedObjects(context, 
                                                                SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                SUCConstants.TYPE_ASSORTMENT_ORDER, 
                                                                objectSelects, 
                                                                null, 
                                                                true, 
                                                                false, 
                                                                (short)1,  
                                                                assortmentOrderWhere.toString(), // filterPredicate,
                                                                "", 
                                                                0);
            SecurityHelper.popContext(context);
            // Any non-cancelled order blocks the supplier change with E0082 and Supplier as the
            // field.
            if(assortmentOrderList != null && assortmentOrderList.size() > 0)
            {                    
                MessageBuffer buffer    = new MessageBuffer();
                HashMap messageParameters = new HashMap();                
                Locale locale = context.getLocale();                 
                messageParameters.put(FIELD, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Common.Supplier"));
                messageParameters.put(MODULE, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, "emxSourcingAccelerator.Module.NoNCancelledAssortmentOrdering"));

                buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), messageParameters);
                if (buffer.size() > 0)
                {
                   MqlUtil.mqlCommand(context, ERROR + "\"$1\"", new String[]{buffer.toString()});
                }
                return 1;                    
            }                
            
             // The FG Supplier connection is updated to the new id under a pushed context that the
             // finally block always pops.
             try{
                SecurityHelper.pushContext(context);
                ConnectionHelper.updateConnection(context, objectId, "relationship_FGSupplier", strNewValue, true);      
            }finally{
                SecurityHelper.popContext(context);
            }
            return 0;
        }finally{
            RunningState.end();
        }          
    }        
    
    /**
     * This method is used after the edit shipping and import cost action.
     * @param context A <code>Context</code> object.
     * @param args A <code>String</code> array that contains the
     *				arguments for this method.
     * @return A <code>Map</code> that contains the process information.
     * @exception Exception
     */
    @SuppressWarnings("unchecked")
    public static Map<String,String> postProcessEditShippingAndImportCost(Context context, String[] args) throws Exception {
        // The caller gets an empty map when processing continues, and a map with "Action" set to
        // "Stop" and a message when the edit is refused.
        HashMap<String,String> hashMapReturn = new HashMap<String,String>();
        try{
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap paramMap = (HashMap) programMap.get("paramMap");
            String supplierUnitCostId = (String) paramMap.get("objectId");

            SupplierUnitCost supCost = new SupplierUnitCost(context, supplierUnitCostId);
            String trade_term = supCost.getAttributeValue(context, SUCConstants.ATTR_TRADE_TERM);
            
            // Return the error map of the quota category check, if any.
            HashMap errorHM = SUCHelper.checkQuotaCategoryInHTS(supCost, context);
            if(errorHM != null){
                return errorHM;
            }
                
            StringList fieldNames = new StringList();
            fieldNames.add("ShipMode");
            fieldNames.add("QuotaCategory");
            fieldNames.add("PackMethod");
            fieldNames.add("QuotaCharge");
            // HTSNumber is diffed only when the trade term is neither FOB nor CIF; for those two
            // terms, an HTS change alone does not count as a change.
            if(!"FOB".equals(trade_term) && !"CIF".equals(trade_term)) {
                fieldNames.add("HTSNumber");
            }
            fieldNames.add("GarmentWeight");
            fieldNames.add(ApparelSourcingDomainConstants.ATTR_LENGTH);
            fieldNames.add(ApparelSourcingDomainConstants.ATTR_WIDTH);
            fieldNames.add(ApparelSourcingDomainConstants.ATTR_HEIGHT);
            fieldNames.add("UOM");
            
            // Returns one entry per changed field, holding a valuesMap (oldValue, newValue) and a
            // changesMap (modified flag), plus a "hasChangeMap" entry with the overall flag, as
            // the reads below rely on.
            Map modifiedFieldsMap = DiffManager.getWebFormChanges(programMap, fieldNames);
            
            // Detect whether the ship mode was modified.
            boolean isModify = false;
            // isModify becomes true only when the ShipMode entry reports modified; a missing entry
            // or flag leaves it false.
            Map shipModeMap = (HashMap)modifiedFieldsMap.get("ShipMode");
            if(shipModeMap != null && shipModeMap.containsKey("changesMap")) {
            	Map changesMap = (HashMap)shipModeMap.get("changesMap");
            	if(changesMap != null && changesMap.containsKey("modified")) {
            		isModify = (Boolean)changesMap.get("modified");
            	}
            }
            
            boolean isModifyShipMode = isModify;
            if(isModifyShipMode) {
            	// The previous ship mode is needed to allow changes away from "Unassigned".
            	String oldShipMode = (String) ((HashMap)shipModeMap.get("valuesMap")).get("oldValue");
            	String strTgtValue = "";
            	String strModuleTgtValue = "";
            	boolean isActiveAo = false;
            	
            	DomainObject suc = DomainObject.newInstance(context, supplierUnitCostId);
	               
                StringList objectSelects = new StringList();
                objectSelects.addElement(DomainObject.SELECT_ID);
                objectSelects.addElement("current");
                                 
                SecurityHelper.pushContext(context);
                // Check for non-cancelled Assortment Orders connected to the SUC.
                MapList assortmentOrderList = suc.getRelatedObjects(context, 
                                                                    SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                    SUCConstants.TYPE_ASSORTMENT_ORDER, 
                                                                    objectSelects, 
                                                                    null, 
                                                                    true, 
                                                                    false, 
                                                                    (short)1,  
                                                                    "",
                                                                    "", 
                                                                    0);
                SecurityHelper.popContext(context); 
                if(assortmentOrderList != null && assortmentOrderList.size() > 0)
                {  
                	Iterator iter = assortmentOrderList.iterator();
                	while(iter.hasNext()) {
                		Map assortmentOrder = (Map)iter.next();
                		String strState = (String)assortmentOrder.get("current");
                		if(strState.equals(AOStates.CANCELLED.getState())) continue;
                		
                		// Only the first non-cancelled order decides the outcome. An FOB trade
                		// term or an old ship mode of "Unassigned" allows the change, and any
                		// other combination refuses it. For example, CIF with an old mode other
                		// than Unassigned and one Active order sets isActiveAo.
                		if(trade_term.equals("FOB") || oldShipMode.equals("Unassigned")) {
                		    break;
                		}
                		
                		strTgtValue = "emxSourcingAccelerator.MessageParameter.ShipMode";
                		strModuleTgtValue = "emxSourcingAccelerator.Common.NoNCancelledAssortment";
                		isActiveAo = true;
                		break;
                	}                  
                 }
            	
                if(isActiveAo) {
    	        	MessageBuffer buffer = new MessageBuffer();
                    HashMap messageParameters = new HashMap();                
                     Locale locale = context.getLocale();                 
                    messageParameters.put(FIELD, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, strTgtValue));
                    messageParameters.put(MODULE, EnoviaResourceBundle.getProperty(context, REGISTER_SUIT,locale, strModuleTgtValue));

                    buffer.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), messageParameters);
                
                    String strErrorMessage = null;
                    // The message stays null when the buffer is empty, and the Stop action is
                    // returned either way.
                    if (buffer != null && buffer.size() > 0){
                    	strErrorMessage = buffer.toString();
                    }
                    hashMapReturn.put("Action", "Stop");
                    hashMapReturn.put(StringConstants.MESSAGE_KEY, strErrorMessage);
                    return hashMapReturn;
                }
            }

            // Overall change flag across the diffed fields, read from the "hasChangeMap" entry.
            boolean hasChange = (Boolean)((Map) modifiedFieldsMap.get("hasChangeMap")).get("hasChange");            
            // QuotaChargeDutiable is diffed on its own; when it is present, an entry is built
            // below in the same layout and merged into the diff map.
            Map quotaChargeDutiableMap = DiffManager.getWebFormChanges(programMap, "QuotaChargeDutiable");
                  
            if(quotaChargeDutiableMap.containsKey("QuotaChargeDutiable")){
                // Add new Field "QuotaChargeDutiable" to list
                fieldNames.add("QuotaChargeDutiable");
                                               
                HashMap fieldMap  = (HashMap)quotaChargeDutiableMap.get("QuotaChargeDutiable"); 
                HashMap valuesMap = (HashMap)fieldMap.get("valuesMap");
                            
                String newValue = (String)valuesMap.get("newValue");
                // A missing new value counts as "0". For example, an old value of "1" and a null
                // new value compare as "0" against "1", which counts as a change.
                newValue = newValue == null ? "0" : newValue;
                
                String oldValue = (String)valuesMap.get("oldValue");
                // The earlier flag stays true; otherwise the flag becomes true when the new value
                // differs from the old one, including when the old value is null.
                hasChange = hasChange ? hasChange : !newValue.equals(oldValue);
                
                HashMap QuotaChargeDutiableMap = new HashMap();                            
                HashMap QuotaChargeDutiableValuesMap = new HashMap();
                HashMap QuotaChargeDutiableChangesMap = new HashMap();
                           
                QuotaChargeDutiableValuesMap.put("oldValue", oldValue);           
                QuotaChargeDutiableValuesMap.put("newValue", newValue);
  
                // Mirrors the DiffManager layout so the counting loop can read this field. Because
                // newValue was defaulted, deleted is always false, and added is true exactly when
                // oldValue is null, in which case modified is false.
                QuotaChargeDutiableChangesMap.put("modified",  oldValue == null || newValue == null || newValue.equals(oldValue) ? false : true );
                QuotaChargeDutiableChangesMap.put("deleted",   oldValue != null && newValue == null ? true : false);
                QuotaChargeDutiableChangesMap.put("added", oldValue == null && newValue != null ? true : false);
                
                QuotaChargeDutiableMap.put("valuesMap", QuotaChargeDutiableValuesMap);
                QuotaChargeDutiableMap.put("changesMap", QuotaChargeDutiableChangesMap);                            
                modifiedFieldsMap.put("QuotaChargeDutiable", QuotaChargeDutiableMap);
            }
                                                     
            if(hasChange) {
                // The SUC's own post-processing runs on any change, before the modified fields are
                // counted.
                supCost.postProcessEditShippingAndImportCost(context);
                int shouldCalculateTotalCost = 0;
                // Counts the fields flagged modified, including QuotaChargeDutiable when it was
                // added to the list.
                for(Iterator iter = fieldNames.iterator(); iter.hasNext();){
                    String strFieldName = (String)iter.next();
                    HashMap hmFieldMap = (HashMap)modifiedFieldsMap.get(strFieldName);
                    HashMap changesMap = null;
                    boolean modified = false;
                    if(hmFieldMap != null){
                        changesMap = (HashMap)hmFieldMap.get("changesMap");
                        modified = (Boolean)changesMap.get("modified");
                    }
                    if(modified)
                        shouldCalculateTotalCost ++;
                }
                // The total cost markup is skipped only when exactly one field changed and ship
                // mode was modified, that is, when ship mode alone changed. For example, ShipMode
                // plus PackMethod gives a count of 2 and the markup is created, and PackMethod
                // alone gives a count of 1 but isModify is false, so the markup is still created.
                if(shouldCalculateTotalCost != 1 || !isModify)
                    supCost.createSUCTotalCostMarkup(context);
            }           
        }catch(RuntimeException e){
            // Errors are logged with their stack trace and rethrown, so the caller still sees the
            // failure.
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }catch(Exception e){
            LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
        return hashMapReturn;
    }

    
    /**
     * Trigger method called when Supplier Unit Cost is modified so that 
     * AC needs to be updated if point of shipment changed, and the volume
     * recalculated if height, width or length changed.
     * @param context An instance of <code>Context</code>
     * @param args An array of <code>String</code> objects that contains information to perform the action.
     * @throws Exception if operation fails.
     * @return int that represents the return value of the method.
     */
    
    public static int triggerSupplierUnitCostModifyAttributeAction(Context context, String []args) throws Exception {
        // args[1] is the modified attribute name, compared case-insensitively with each constant
        // below.
        String objectId = args[0];
        String strAttrName = args[1];
        try {
            RunningState.begin(context);
            // Wraps the SUC id so that attribute reads and writes and the relationship query go
            // through it.
            SurrogateObject sSUC = new SurrogateObject(objectId);
            boolean isPointOfShipmentModified = strAttrName != null && strAttrName.equalsIgnoreCase(SUCConstants.ATTR_POINT_OF_SHIPMENT) ? true : false;
            
            if (isPointOfShipmentModified) {
                
                // Select key for the stored trade point date on each related order, read back from
                // each result row by the same key.
                String tradeDateKey = new ExpressionBuilder().attribute(AOConsts.ATTR_TRADE_POINT_DATE);
                List objectSelectList = new ArrayList();
                objectSelectList.add("id");
                objectSelectList.add(tradeDateKey);
                
                // Follows the Production Supplier Unit Cost relationship one level to objects of
                // any type ("*"), selecting each id and stored trade point date.
                List assortmentOrderList = sSUC.getRelatedObjects(SUCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST, 
                                                                 "*", 
                                                                 true, 
                                                                 true, 
                                                                 1,  
                                                                 objectSelectList, // sel
                                                                 null, //rel 
                                                                 "", //ojectwhere
                                                                 "", // relation where
                                                                 "", 
                                                                 "", 
                                                                 null // mapping
                );
                 
                // Despite its name, this is just the number of related rows.
                int systemWarningCount = assortmentOrderList.size();
                for(int i=0; i<systemWarningCount; i++) {
                    Map assortmentOrderMap = (Map) assortmentOrderList.get(i);
                    String assortmentOrdObjId = (String) assortmentOrderMap.get("id");
                    
                    CurrentAssortmentOrder ssugAssOrd = new CurrentAssortmentOrder(assortmentOrdObjId);
                    String strCurrACDate = (String) assortmentOrderMap.get(tradeDateKey);
                    
                    // The stored date is compared with the date computed now by
                    // CurrentAssortmentOrder; both are parsed with a US-locale MatrixDateFormat.
                    String strNewACDate = ssugAssOrd.getTradePointDate();
                    Date currAcDate = null;
                    Date newAcDate = null;
                    DateFormat df = new MatrixDateFormat(Locale.US);
                    
                    if(strCurrACDate != null && strCurrACDate.length() > 0 ) {
                        currAcDate = df.parse(strCurrACDate);
                    }
                    if(strNewACDate != null && strNewACDate.length() > 0) {
                        newAcDate = df.parse(strNewACDate);
                    }
                    // Feedback runs when either date is missing or the two differ; for example, an
                    // empty stored date counts as missing. After that, the attribute is always
                    // overwritten with the new date, even when it is empty.
                    if(currAcDate == null || newAcDate == null || !currAcDate.equals(newAcDate)) {
                        ssugAssOrd.feedbackACDate();
                    }
                    ssugAssOrd.setAttributeValue(AOConsts.ATTR_TRADE_POINT_DATE, strNewACDate);
                }
            }            

            boolean isHeightModified = strAttrName != null && strAttrName.equalsIgnoreCase(SUCConstants.ATTR_HEIGHT) ? true : false;
            boolean isWidthModified = strAttrName != null && strAttrName.equalsIgnoreCase(SUCConstants.ATTR_WIDTH) ? true : false;
            boolean isLengthModified = strAttrName != null && strAttrName.equalsIgnoreCase(SUCConstants.ATTR_LENGTH) ? true : false;
            
            // A change to height, width or length recomputes volume from all three current values.
            if(isHeightModified || isWidthModified || isLengthModified) {
                String strHeightValue = sSUC.getAttributeValue(SUCConstants.ATTR_HEIGHT);
                String strWidthValue = sSUC.getAttributeValue(SUCConstants.ATTR_WIDTH);
                String strLengthValue = sSUC.getAttributeValue(SUCConstants.ATTR_LENGTH);
                BigDecimal iVolValue = BigDecimal.ZERO;
                String strVolValue = "";
                // Volume is computed only when all three values are non-empty; otherwise it is
                // written as "", which clears it.
                if(strHeightValue != null && strHeightValue.length() > 0
                        && strWidthValue != null && strWidthValue.length() > 0
                        && strLengthValue != null && strLengthValue.length() > 0) {
                    // Multiplies height by width and length using the SupplierUnitCost math
                    // context, then rounds with the Common setting. For example, "2", "3" and "4"
                    // give 24, and toPlainString writes it without exponent notation.
                    iVolValue = MathHelper.round("emxSourcingAccelerator.Common", 
                            MathHelper.multiply(MathHelper.getContext("emxSourcingAccelerator.SupplierUnitCost"), strHeightValue, new String[]{strWidthValue, strLengthValue}));
                    strVolValue = iVolValue.toPlainString();
                }
                sSUC.setAttributeValue(SUCConstants.ATTR_VOLUME, strVolValue);
            }
        } catch ( RuntimeException e ) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString());
            return 1;
        }catch ( Exception e ) {
            LogUtil.error(AAConstants.PACKAGE_NAME, e.toString());
            return 1;
        }finally {
            RunningState.end();
        }
        return 0;
    }     
    
}
