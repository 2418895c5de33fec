/*
 * Creates, edits, deletes, toggles and formats Quantity Rule business objects and their links to
 * right-expression objects, under ProductLineCommon. Create and edit read a space-separated
 * expression of prefixed object ids, keywords and parentheses, connect the referenced objects,
 * then store the rebuilt expression as the rule's right-expression attribute, all in one
 * transaction that is aborted on any exception. Edit compares old and new token lists so that only
 * added ids are connected and only dropped ids are disconnected. formatExpressionForQuantityRule
 * produces the prefixed id and display text that such expressions are built from. Delete refuses
 * if any selected rule relationship is inherited, and the toggle flips the rule-status attribute
 * on Quantity Rule relationships.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>QuantityRule</code> class contains implementation code for
 * Quantity rule operations.
 */

public class QuantityRule extends com.calnera.apps.productline.ProductLineCommon {

    private static final char DOUBLE_QUOTES  = '"';
    private static final char OPEN_BRACE     = '(';
    private static final char CLOSE_BRACE    = ')';
    /**
     * Resource bundle name passed to MessageUtil in getQRI18Expression when building the localized
     * Quantity Rule sentence.
     */
    private static final String BUNDLE_STR     = "emxConfigurationStringResource";
    private static final char C_INTER_TNR_SEPERATOR = '"';
    private static final char AND_SYMBOL     = '&';
    private static final char OR_SYMBOL      = '|';
    private static final char NOT_SYMBOL     = '!';
    private static final String INVALID_RIGHT_EXP_ERROR_MSG_KEY = "emxProduct.Alert.InvalidRightExpressionOfBCR";
    /**
     * Selectable for an object's or relationship's physical id; expression tokens hold physical
     * ids, so lookups and where clauses use it.
     */
    public static final String SELECT_PHYSICALID = "physicalid";    
    protected static final String SPACE = " ";   
    /**
     * Key under which formatExpressionForQuantityRule returns the prefixed id token ("R" or "B"
     * followed by a physical id) that is stored in expressions.
     */
    public static final String ACTUAL_VALUE = "actualValue";
    /**
     * Key under which formatExpressionForQuantityRule returns the human-readable text that matches
     * the ACTUAL_VALUE token.
     */
    public static final String DISPLAY_VALUE = "displayValue";

    /**
     * Default constructor.
     * @throws Exception if the operation fails
     */
    public QuantityRule()
            throws Exception {
            // do nothing
    }

   /**
     * Creates a Quantity Rule, connects its right expression objects and
     * optionally its Design Responsibility.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rightExpMap holds the right expression ids under "rightExpObjectIds"
     * @param fieldMap holds Design Responsibility, Quantity and Description
     * @return the id of the created rule
     * @throws FrameworkException if the operation fails
     */
    public String createQuantityRule(Context context, String type, String name, String revision, String policy, String vault, String relType, String changeId, Map rightExpMap, Map fieldMap, Map nameRevisionMap) throws FrameworkException {
        // The license check sits in its own try, before any transaction is started, so a missing
        // license is wrapped and rethrown without an abort call.
        try {
            // Check for Enovia Foundation Tools license before entering any method
            FrameworkLicenseUtil.checkLicenseReserved(context, new String[]{"ENO_FTR_TP"});
            String designRespId = "";
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
        // Everything from here to the commit runs in one transaction; any exception, including the
        // access check below, reaches the catch block and aborts it.
        try {
            String rightExpObjectIds = (String) rightExpMap.get("rightExpObjectIds");
            String designRespId = (String) fieldMap.get("Design Responsibility");
            String quantity = (String) fieldMap.get("Quantity");
            String description = (String) fieldMap.get("Description");
            HashMap attributes = new HashMap();
            // A new rule always starts with the validation-status attribute set to "Not
            // Validated".
            attributes.put(ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Not Validated");
            boolean Quantityrule = true;
            
            // Begin Transaction
            ContextUtil.startTransaction(context, true);
          
            // The create call receives the relationship type, the description and the attribute
            // map; the final true flag is passed through as given to ProductLineCommon.create.
            String objectId = new ProductLineCommon().create(context, type, name, revision, description, policy, vault, attributes, relType, null, null, Quantityrule);
            DomainObject newObj = new DomainObject(objectId);
            // The rule's physical id, not its object id, is used as the from end when expression
            // objects are connected with DomainRelationship.connect below.
            String rulePhysicalID = newObj.getInfo(context, SELECT_PHYSICALID);
            StringBuffer rightExpression = new StringBuffer();
            
            // The list is built with a single map for the right-expression relationship, so the
            // loop below runs exactly once with that relationship name.
            MapList connectionAttrMapList = new MapList(2);
            HashMap conAttrMap = new HashMap();
            conAttrMap.put("ExpIds", rightExpObjectIds);
            conAttrMap.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
            connectionAttrMapList.add(conAttrMap);
            for(int i = 0 ; i < connectionAttrMapList.size(); i++) {
                Map localMap = new HashMap();
                localMap = (HashMap)connectionAttrMapList.get(i);
                String expIds = (String)localMap.get("ExpIds");
                String relName = (String)localMap.get("Relationshiptype");
                // Tokens are split on single spaces only, so parentheses and operators must be
                // separated by spaces; for example "Rabc AND ( Bdef OR Rghi )" gives seven tokens.
                StringTokenizer tokens = new StringTokenizer(expIds, SPACE);
                while (tokens.hasMoreTokens())  {
                    String strToken = tokens.nextToken();
                    
                    // AND, OR and NOT (any case) and bare parentheses are operators and are copied
                    // to the expression unchanged; every other token is treated as a prefixed
                    // object id.
                    if (! strToken.equalsIgnoreCase("AND") &&
                            ! strToken.equalsIgnoreCase("OR")  &&
                            ! strToken.equalsIgnoreCase("NOT") &&
                            ! strToken.equals("(")                               && 
                            ! strToken.equals(")")) {
                        
                        Boolean isFrozen = new Boolean(false);
                        // true when the token does not resolve to an existing object
                        Boolean isIdAlreadyExists = new Boolean(true);
                        // The first character of an id token is a one-letter prefix ("R" or "B" as
                        // produced by formatExpressionForQuantityRule); the rest is the physical
                        // id looked up and connected.
                        String expId = strToken.substring(1);
                        isIdAlreadyExists = new DomainObject(expId).exists(context);
                        // After this inversion isIdAlreadyExists is TRUE when the lookup reported
                        // no such object and FALSE when it did, which selects between the two
                        // connect paths below.
                        isIdAlreadyExists = (!(isIdAlreadyExists.booleanValue()))?Boolean.TRUE:Boolean.FALSE;

                        if(!isIdAlreadyExists.booleanValue()) {
                            // Object found: it is connected as the to end of a new relationship of
                            // relName whose from end is the new rule.
                            DomainRelationship.connect(context, new DomainObject(rulePhysicalID), relName, new DomainObject(expId));
                            if(relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                                // The token keeps its original prefix in the rebuilt expression,
                                // so the stored text matches the caller's input for each accepted
                                // id.
                                rightExpression = rightExpression.append(strToken).append(SPACE);
                            }
                            
                        }
                        else {
                            
                            // Object not found by exists: the connection is made through
                            // ProductLineCommon.connectObject on the token id toward the rule's
                            // object id instead.
                            new ProductLineCommon(expId).connectObject(context, new RelationshipType(relName), objectId, true);
                            
                            if (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                               rightExpression = rightExpression.append(strToken).append(SPACE);
                            }
                        }
                    }
                    
                    else {
                         // Operators and parentheses are appended with a trailing space like ids,
                         // so the stored string for the example above ends with a space: "Rabc AND
                         // ( Bdef OR Rghi ) ".
                         rightExpression = rightExpression.append(strToken).append(SPACE);
                    }
                }
            }
            String rightExpressionStr = rightExpression.toString();
            // The expression attribute is written only after every connection has succeeded, so a
            // failed connect leaves no stored expression once the transaction aborts.
            newObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, rightExpressionStr);
            newObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_QUANTITY, quantity);
            // Design Responsibility is linked only when the field is non-null, non-blank and not
            // the literal text "null".
            if ((designRespId != null) && (!"".equals(designRespId.trim())) &&  (!"null".equals(designRespId.trim()))  ) 
            {
                DomainObject domDesgRes = new DomainObject(designRespId);
                // Access is read before the connect; if fromconnect access is missing the
                // exception is thrown after connecting, and the catch block's abort rolls the
                // connection back.
                boolean checkAccess  = ((domDesgRes.getInfo(context, "current.access[fromconnect]")).equalsIgnoreCase("true")?true:false);
                DomainRelationship.connect(context, domDesgRes, ConfigurationConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY, newObj);
                if (!checkAccess) {
                    throw new FrameworkException("No fromconnect access on Design Responsibility");
                }
            }
            //Commit Transaction
            ContextUtil.commitTransaction(context);
            // The object id returned by ProductLineCommon.create, not the physical id, is handed
            // back to the caller.
            return  objectId;
         } catch (Exception ex) {
             //Abort Transaction
             ContextUtil.abortTransaction(context);
             // Only the message of the caught exception is carried into the new FrameworkException
             // that the caller receives.
             throw new FrameworkException(ex.getMessage());
         }
    }
   
    /**
     * Updates an existing Quantity Rule: sets quantity, description, and optionally name and
     * vault, then reconciles right-expression connections by comparing the old and new id tokens
     * and rewrites the expression attribute, all in one transaction aborted on any exception.
     */
    public String editQuantityRule(Context context, String QRID, String oldName, String newName, String oldType, String oldVault, String newVault, String oldDescription, String newDescription, Map rightExpMap, Map fieldMap, Map attributeMap) throws FrameworkException{
    
        try{
            // "rightExpObjectIds" holds the new expression and "OldREId" the one currently stored;
            // both use the same space-separated token format as createQuantityRule.
            String rightExpIds =  (String)rightExpMap.get("rightExpObjectIds");
            String oldRightExpIds = (String)rightExpMap.get("OldREId");
          
            //Start Transaction
            ContextUtil.startTransaction(context,true);
        
            HashMap map = new HashMap();
            // Only the Quantity attribute is taken from fieldMap here; other fieldMap entries are
            // not read by this method.
            map.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, (String)fieldMap.get("Quantity"));
            
            DomainObject domObj = new DomainObject(QRID);
            
            domObj.setAttributeValues(context,map);
            
            domObj.setDescription(context,newDescription);
            
            // A null newName or newVault leaves that property unchanged, while the description is
            // always written.
            if(newName!=null)
                domObj.setName(context, newName);
           
            if(newVault!=null)
                domObj.setVault(context, newVault);
            
            StringBuffer rightExpressionStr = new StringBuffer();
            // As in create, the list holds a single map for the right-expression relationship, so
            // the outer loop runs once.
            MapList connectionAttrMapList = new MapList(2);
            HashMap conAttrMap = new HashMap();
            conAttrMap.put("OldExpIds", oldRightExpIds);
            conAttrMap.put("NewExpIds", rightExpIds);
            conAttrMap.put("Relationshiptype", ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION);
            connectionAttrMapList.add(conAttrMap);
            for(int i=0;i< connectionAttrMapList.size();i++){
                Map localMap = new HashMap();
                localMap = (HashMap)connectionAttrMapList.get(i);
                String oldExpIds = (String)localMap.get("OldExpIds");
                String newExpIds = (String)localMap.get("NewExpIds");
                String relName = (String)localMap.get("Relationshiptype");
                ProductLineCommon expObj = null;
                RelationshipType relationshipType = new RelationshipType(relName);
                // Collects the stripped ids of the old expression; entries still here after the
                // new tokens are processed are the ones to disconnect.
                StringList oldIds = new StringList();
                StringTokenizer oldTokens = new StringTokenizer(oldExpIds, SPACE);
                StringTokenizer newTokens = new StringTokenizer(newExpIds, SPACE);
                while(oldTokens.hasMoreTokens()) {
                    String strToken = oldTokens.nextToken();
                    if ( !strToken.equalsIgnoreCase("AND")  && 
                         !strToken.equalsIgnoreCase("OR")   && 
                         !strToken.equalsIgnoreCase("NOT")  && 
                         !strToken.equals("(")                                && 
                         !strToken.equals(")")) {
                        // substring(1) removes the one-letter prefix so old and new ids compare by
                        // physical id alone, whatever prefix each side used.
                        oldIds.add(strToken.substring(1));
                    } 
                }
                
                while(newTokens.hasMoreTokens()) {
                        String strToken = newTokens.nextToken();
                        if (! strToken.equalsIgnoreCase("AND") &&
                            ! strToken.equalsIgnoreCase("OR")  &&
                            ! strToken.equalsIgnoreCase("NOT") &&
                            ! strToken.equals("(") &&
                            ! strToken.equals(")")) {
                                    String expId = strToken.substring(1);
                                    Boolean isFrozen = new Boolean(false);
                                    Boolean isIdAlreadyExists = new Boolean(true);
                                    isIdAlreadyExists = new DomainObject(expId).exists(context);
                                    isIdAlreadyExists = (!(isIdAlreadyExists.booleanValue()))?Boolean.TRUE:Boolean.FALSE;
                                    // Only ids absent from the old expression get a new
                                    // connection; ids present in both keep their existing
                                    // relationship.
                                    if (!oldIds.contains(expId)) {
                                            // Both sides of the OR test isIdAlreadyExists; with
                                            // relName fixed to the right-expression type the
                                            // branch depends only on that flag.
                                            if ((relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION) && 
                                                 isIdAlreadyExists.booleanValue()) ||
                                                (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION) && 
                                                  isIdAlreadyExists.booleanValue())) 
                                               {
                                                expObj = new ProductLineCommon(expId);
                                                expObj.connectObject(context, relationshipType, QRID, true);
                                                if (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                                                    // The prefix is rebuilt from the connect path taken:
                                                    // "R" after connectObject, "B" after
                                                    // DomainRelationship.connect, rather than copied
                                                    // from the input token.
                                                    rightExpressionStr = rightExpressionStr.append("R").append(expId).append(SPACE);
                                                }
                                            }
                                            else  {
                                                // The rule is the from end and the expression object
                                                // the to end of the new relationship.
                                                DomainRelationship.connect(context, new DomainObject(QRID), relName, new DomainObject(expId));
                                                if (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                                                    rightExpressionStr = rightExpressionStr.append("B").append(expId).append(SPACE);
                                                }
                                            }
                                    }
                                    else {
                                        // Removing a matched id marks it as kept; for example old
                                        // "R1 AND R2" and new "R2 OR R3" leave oldIds as [1], so
                                        // only id 1 is disconnected and id 3 is connected.
                                        oldIds.remove(expId);
                                        if (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                                            // A kept id gets its prefix from the same flag as new
                                            // ids, so the stored expression stays consistent even
                                            // if the input prefix differed.
                                            if(isIdAlreadyExists.booleanValue()) {
                                                    rightExpressionStr = rightExpressionStr.append("R").append(expId).append(SPACE);
                                            }
                                            else {
                                                    rightExpressionStr = rightExpressionStr.append("B").append(expId).append(SPACE);
                                            }
                                        }
                                    }
                        }
                        else {
                            if (relName.equalsIgnoreCase(ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION)) {
                                // Operators and parentheses pass through unchanged with a trailing
                                // space, giving for the example above "<prefix>2 OR <prefix>3 ".
                                rightExpressionStr = rightExpressionStr.append(strToken).append(SPACE);
                            }
                            
                        }
                }
                DomainObject ruleObject = new DomainObject(QRID);
                // Comma-separated type pattern (Configuration Features, Logical Structures,
                // Products) limits the related-object search used to find a stale connection.
                StringBuffer relObjectTypes = new StringBuffer(ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
                relObjectTypes.append(",");
                relObjectTypes.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
                relObjectTypes.append(",");
                relObjectTypes.append(ConfigurationConstants.TYPE_PRODUCTS);
                StringList objectSelects = new StringList(SELECT_PHYSICALID);
                // The connection id is selected so the matching relationship, not the expression
                // object, can be disconnected.
                StringList relSelects = new StringList("id[connection]");
                // disconnect the expression objects that are no longer referenced
                for(int i1 = 0; i1 < oldIds.size(); i1++) {
                    
                    String expId = (String)oldIds.get(i1);
                    
                    Boolean isFrozen = new Boolean(false);
                    Boolean isIdAlreadyExists = new Boolean(true);
                    isIdAlreadyExists = new DomainObject(expId).exists(context);
                    isIdAlreadyExists = (!(isIdAlreadyExists.booleanValue()))?Boolean.TRUE:Boolean.FALSE;
                    String rightExprelid = "";
                    MapList rightExpRelMap = new MapList();
                    StringList relSelectables = new StringList("id");
                    // The flag chooses how the relationship id is found: an MQL connection query
                    // or a one-level getRelatedObjects search from the rule.
                    if (isIdAlreadyExists.booleanValue()) {
                        Vector v = new Vector();
                        String mqlCmd = "query connection type $1 where $2 select $3 dump $4 ";
                        // The query returns the connection matching both the expression's physical
                        // id and the rule id, dumped with "|" between fields.
                        String compositionExist = MqlUtil.mqlCommand(context, mqlCmd, true, new String[]{relationshipType.toString(), "torel.physicalid == "+expId+" && "+"from.id=="+QRID, "physicalid", "|"});
                        StringTokenizer st1 = new StringTokenizer(compositionExist, "|");
                        String connectionLid = st1.nextToken();
                        // The second "|" field, the selected physicalid, is used as the
                        // relationship id to disconnect; the first field is read only to skip it.
                        rightExprelid = st1.nextToken();
                    }
                    else {
                        String expWhereClauseStr =  SELECT_PHYSICALID+"=="+expId; 
                        rightExpRelMap = ruleObject.getRelatedObjects(context,
                                                                      relName,        // relationship pattern
                                                                      relObjectTypes.toString(),        // object pattern
                                                                      objectSelects,     // object selects
                                                                      relSelects,         // relationship selects
                                                                      false,              // to direction
                                                                      true,               // from direction
                                                                      (short) 1,          // recursion level
                                                                      expWhereClauseStr,        // object where clause
                                                                      "",                 // relationship where clause
                                                                      0);                 // limit
                        // If several related objects match the physical id, the last one's
                        // connection id is the one kept for the disconnect.
                        for (int iterator = 0; iterator < rightExpRelMap.size(); iterator++) {
                              Map tempMap = (Map)rightExpRelMap.get(iterator);
                              
                              rightExprelid = (String) tempMap.get("id[connection]");
                        }
                    }
                    // Each remaining old id is disconnected once, inside the same transaction as
                    // the new connections.
                    DomainRelationship.disconnect(context,rightExprelid);
                }
            }
            String rightExpressionString = rightExpressionStr.toString();
            // The rebuilt expression replaces the stored attribute entirely; it lists only the
            // tokens from the new expression.
            domObj.setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_RIGHT_EXPRESSION, rightExpressionString);
            //commit Transaction
            ContextUtil.commitTransaction(context);
            
            return QRID;
            
        }
        catch(Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex.getMessage());
        }
    }
    
    
    
    /**
     * Deletes the rule objects connected by the given relationships, unless one of them is inherited.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param objList relationship ids of the rules
     * @return boolean
     * @throws FrameworkException if the operation fails
     */
    
    public static boolean delete (Context context, StringList objList) throws FrameworkException {
        // toIds is sized from the input list and filled from getInfo results in order, one target
        // id per relationship id.
        String[] toIds;
        int i=0;
        
        try {
            // The inherited check runs over every given relationship before anything is deleted,
            // so one inherited rule blocks the whole batch.
            boolean isInherited = isInheritedRule(context, objList);
            
            ProductLineCommon plc = new ProductLineCommon();
            
            String[] objectIds = new String[objList.size()];
            toIds = new String[objList.size()];
            
            // Reads the to-end object id of each rule relationship; these objects, not the
            // relationships, are what deleteObjects removes.
            MapList objectDetailsList = DomainRelationship.getInfo(context,
                                    (String[])objList.toArray(objectIds),
                                    new StringList("to.id")
                                    );
            if(isInherited) {
                // The localized alert text is used as the exception message so the caller can show
                // it directly.
                String alertMsgDelete = EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Alert.InhertitedRule_Delete", context.getSession().getLanguage());
                throw new FrameworkException(alertMsgDelete);
            }
            else {
                for (i=0;i<objectDetailsList.size();i++){
                    toIds[i] = ((Map) objectDetailsList.get(i)).get("to.id").toString();
                }
                // The boolean result of ProductLineCommon.deleteObjects is returned as is; the
                // true flag is passed through unchanged.
                return plc.deleteObjects(context, toIds,true);
            }
        }
        
        catch (Exception e) {
            // Any failure, including the inherited-rule alert thrown above, is wrapped in a new
            // FrameworkException.
            throw new FrameworkException (e );
        }
    }
    /**
     * returns true if rule is inherited, otherwise false
     * @param context the eMatrix <code>Context</code> object
     * @param list relationship id list of the rules
     * @return inherited rule
     * @throws FrameworkException if the operation fails
     */
    
    private static boolean isInheritedRule(Context context, StringList list) throws FrameworkException {
        
        // Stays false for an empty list, so delete proceeds with nothing inherited.
        boolean isInherited = false;
        DomainRelationship relationship = null;
        for(int i = 0; i < list.size() ; i++) {
            relationship = new DomainRelationship(list.get(i).toString());
            String inherited = relationship.getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_INHERITED);
            // The comparison is case-sensitive against "True"; any other value, such as "true" or
            // "False", counts as not inherited.
            if(inherited.equals("True")) {
                isInherited = true;
                // Stops at the first inherited relationship, since one is enough to answer true.
                break;
            }
            
        }
        return isInherited;
    }
    
    /**
     * This method is used to toggle Quantity Rule status
     *
     * @param ctx the eMatrix <code>Context</code> object
     * @param objectIds String[] - This list holds objectId for which Toggle operation is performed 
     * @return void
     * @throws Exception if the operation fails
     */
    public void toggleQuantityRuleStatus(Context ctx, java.lang.String[] objectIds) throws Exception {
        String currentState = "";
        String newStatus = "";
        RelationshipList relationshipList = null;
        RelationshipItr toRelsItr = null;
        matrix.db.AttributeList attributeList = new matrix.db.AttributeList(1);
        String attrOtherAssocArr = "";
        Relationship obj = null;
        
        
        // Each given object is handled independently; every incoming relationship of the Quantity
        // Rule type on it is toggled.
        for(int i = 0; i < objectIds.length; i++) {
            
            String objectId = objectIds[i];          
            try {
                DomainObject domAssObj = new DomainObject(objectId);
                relationshipList = domAssObj.getToRelationship(ctx);
                toRelsItr = new RelationshipItr(relationshipList);
                
                while (toRelsItr.next()) {
                    obj = toRelsItr.obj();
                    // Only to-relationships whose type name equals the Quantity Rule relationship
                    // are changed; others on the same object are skipped.
                    if(obj.getTypeName().compareTo(ConfigurationConstants.RELATIONSHIP_QUANTITY_RULE) == 0) {
                        newStatus = "";
                        currentState = obj.getAttributeValues(ctx, ConfigurationConstants.ATTRIBUTE_RULE_STATUS).getValue();
                        // "Active" becomes "Inactive"; any other value, including empty or
                        // "Inactive", becomes "Active".
                        newStatus = ((currentState.compareTo("Active") == 0) ? "Inactive" : "Active");
                        // The attribute is written while the context is switched to the user agent
                        // person, and popContext restores the caller's context afterwards.
                        ContextUtil.pushContext(ctx, PropertyUtil.getSchemaProperty(ctx, "person_UserAgent"),"","");
                        DomainRelationship.setAttributeValue(ctx, obj.toString(), ConfigurationConstants.ATTRIBUTE_RULE_STATUS, newStatus);
                        ContextUtil.popContext(ctx);
                    }
                }
            } catch (com.calnera.apps.domain.util.FrameworkException ex) {
                // FrameworkException from a lookup or update is rewrapped and ends the loop, so
                // objects after the failing one are not toggled.
                throw new FrameworkException(ex);
            }
        }    
        
    }
   
    
    /**
     * This method is used to format expression
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relationshipId String - rel id of the selected source object
     * @param sourceId String - id of the selected source object
     * @param ruleId String - id of the rule object
     * @param isRightField String - isRightField is true if its a right field logic is based on that 
     * @return map - hash map with key and values
     * @throws Exception if the operation fails
     *
     */
    
    public Map formatExpressionForQuantityRule(Context context,
                                              java.lang.String relationshipId, 
                                              java.lang.String sourceId, 
                                              java.lang.String ruleId, 
                                              java.lang.String isRightField) throws Exception {    
        
        // Both returned values start empty; in any branch that matches no case the map holds two
        // empty strings.
        Map expMap = new HashMap();
        StringBuffer  busType = new StringBuffer(100);
        StringBuffer  displayValue = new StringBuffer(100); 
        // The same selects are used for the rule object and, in the right-field case, for the
        // source object.
        StringList busSelects =  new StringList(6);
        busSelects.addElement("id");
        busSelects.addElement("name");         
        busSelects.addElement("type");
        busSelects.addElement("revision");
        busSelects.addElement(SELECT_PHYSICALID);
        busSelects.addElement("id");
        busSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME);
        busSelects.addElement(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
        DomainObject ruleObject = DomainObject.newInstance(context, ruleId);
        Map rulObjInfo = ruleObject.getInfo(context, busSelects);
        String rulePhysicalID = "";
        // The rule's name, type and revision are read into logicalFeature variables; only the type
        // is used in the branch tests below.
        String logicalFeatureName = (String)rulObjInfo.get("name");
        String logicalFeatureType = (String)rulObjInfo.get("type");
        String logicalFeatureRev = (String)rulObjInfo.get("revision");
        rulePhysicalID = (String)rulObjInfo.get(SELECT_PHYSICALID);
        
        // "true" and "false" are matched without regard to case; null or any other value skips
        // both branches and yields empty values.
        if (isRightField != null && isRightField.equalsIgnoreCase("true")) {
           
           String relationshipID = "" ;
           String sourceID = "" ;
           String sourceType = "" ;
           String sourceRev = "" ;
           String sourceName = "" ;
           String expPhysicalID = "" ;
        
           // The source-based path needs both a non-blank source id and a non-blank relationship
           // id; otherwise the rule's own type decides.
           if (sourceId != null && !sourceId.trim().isEmpty() && relationshipId != null && !relationshipId.trim().isEmpty()) {
                sourceID = sourceId;
                relationshipID = relationshipId;
                DomainObject sourceObject = DomainObject.newInstance(context, sourceId);
                Map sourceObjInfo = sourceObject.getInfo(context, busSelects);    
                sourceType = (String) sourceObjInfo.get("type");
                // Sources that are neither a Product Line nor a Model, nor subtypes of them, are
                // expressed through the connecting relationship.
                if (!mxType.isOfParentType(context, sourceType, ConfigurationConstants.TYPE_PRODUCT_LINE) &&
                      !mxType.isOfParentType(context, sourceType, ConfigurationConstants.TYPE_MODEL)) {
                
                    StringList relBusSelects =  new StringList(5);
                    relBusSelects.addElement("id[connection]");
                    relBusSelects.addElement("from.id[connection]");
                    relBusSelects.addElement("from.type");
                    relBusSelects.addElement("to.id[connection]");
                    relBusSelects.addElement("to.type");  
                    relBusSelects.addElement(SELECT_PHYSICALID);
                    DomainRelationship domRel1 = new  DomainRelationship(relationshipId);
                    Hashtable relInfo = domRel1.getRelationshipData(context, relBusSelects);
                    String expPhyID = (String)sourceObjInfo.get(SELECT_PHYSICALID);
                    // getRelationshipData returns a StringList for each select; its first entry is
                    // this relationship's physical id.
                    expPhysicalID = (String)((StringList) relInfo.get(SELECT_PHYSICALID)).get(0);
                    sourceName = (String) sourceObjInfo.get("name");
                    sourceRev = (String) sourceObjInfo.get("revision");
                
                    // The display text is built from both the source object's and the rule's info,
                    // and the id token is "R" plus the relationship physical id.
                    displayValue = RuleProcess.getDisplayExpression(context,sourceObjInfo,rulObjInfo);
                    busType.append("R" + expPhysicalID);    
                } 
                else {
                    
                    // For a Product Line or Model source the rule object itself is used, giving
                    // "B" plus the rule's physical id.
                    displayValue = RuleProcess. getDisplayExpression(context, rulObjInfo, null);  
                    busType.append("B" + rulePhysicalID);
                        
                }               
           } else if (!mxType.isOfParentType(context, logicalFeatureType, ConfigurationConstants.TYPE_PRODUCT_LINE) &&
                   !mxType.isOfParentType(context, logicalFeatureType, ConfigurationConstants.TYPE_MODEL)){
               
                displayValue = RuleProcess.getDisplayExpression(context, rulObjInfo, null);    
                busType.append("B" + rulePhysicalID);
           }         
        }
        else if (isRightField != null && isRightField.equalsIgnoreCase("false")) {
            // The left-field case applies the same type test as the right field without a source,
            // never using the source or relationship ids.
            if (!mxType.isOfParentType(context, logicalFeatureType, ConfigurationConstants.TYPE_PRODUCT_LINE) &&
                    !mxType.isOfParentType(context, logicalFeatureType, ConfigurationConstants.TYPE_MODEL)){
            
             
                displayValue = RuleProcess.getDisplayExpression(context, rulObjInfo, null);        
                busType.append("B" + rulePhysicalID);
             
            }
        }     
     
        // The display text and the prefixed token are returned together so the caller can show one
        // and store the other.
        expMap.put(DISPLAY_VALUE, displayValue.toString()) ;
        expMap.put(ACTUAL_VALUE, busType.toString());
        return expMap;
        
    }
    /**
     *This Method is used getQRI18Expression
     * 
     * @param ctx the eMatrix <code>Context</code> object
     * @param triggerExp String 
     * @param quantityname string
     * @param strExp string
     * @return the localized expression
     * @throws FrameworkException if the operation fails
     */
    public static String getQRI18Expression(Context ctx,String triggerExp,String quantityname,String strExp) throws FrameworkException{
        // Empty until the message lookup succeeds; the method either returns the formatted text or
        // throws.
        String expressionStr = "";
        try{
            String args[]= new String[3];
            // The three values fill the placeholders of the message key in order: trigger
            // expression, quantity name, then the expression string.
            args[0]= triggerExp; 
            args[1]= quantityname;
            args[2]= strExp; 
            
            // The message is looked up in the configuration string bundle for the context's
            // locale.
            expressionStr = MessageUtil.getMessage(ctx, null, "emxProduct.Label.QRForIfSelected", args, null, ctx.getLocale(), BUNDLE_STR);
            
        }
        catch(Exception ex){
            // Any lookup failure is rethrown as a FrameworkException that carries only the
            // original message.
            throw(new FrameworkException(ex.getMessage()));
        }       
        return expressionStr;
    }
} // end of class QuantityRule
