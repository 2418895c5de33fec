/*
 * Provides static operations for fabric and trim data: finding trim sizes linked through the
 * size-record relationship, connecting a fabric to a parent with a theme, listing approved colors
 * and prints, keeping one default cost and a converted standard cost on approved-colors
 * connections, copying material values onto those connections, converting lead-time text to days,
 * and listing unexpired material-color-cost connections. Inputs arrive either as a packed JPO
 * argument map or as positional strings in args. The cost and attribute writers run in their own
 * transaction and return 0 or 1, while the others throw, or log and return what they have. Only
 * the Context is shared between calls.
 */
package com.calnera.apps.app.material.fabric;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public final class FabricHelper
{
    /**
     * Fragments for building where clauses: when a where is already given, a filter expression is
     * spliced in as " && (" + filter + ")", and the size-record condition is then appended after
     * another " && ".
     */
    protected static final String SYMB_AND          = " && ";

    protected static final String SYMB_OR           = " || ";

    protected static final String SYMB_WILD         = "*";

    protected static final String SYMB_OPEN_PARAN   = "(";

    protected static final String SYMB_CLOSE_PARAN  = ")";

    // Positions of the search arguments passed to searchAssignedTrimSizes
    public static final int       INDEX_OBJECT_ID   = 0;

    public static final int       INDEX_TYPE        = 1;

    public static final int       INDEX_NAME        = 2;

    public static final int       INDEX_VAULT       = 3;

    public static final int       INDEX_WHERE       = 4;

    public static final int       INDEX_FILTER_EXPRESSION = 5;

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private FabricHelper()
    {
        // Intentionally do nothing
    }

    /**
     * Finds the objects connected to the given object through the size record
     * relationship, narrowed by the given where clause and filter expression.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args object id, type, name, vault, where clause and filter expression
     * @return the matching objects
     * @throws Exception if the operation fails
     */
    public static MapList searchAssignedTrimSizes(Context context, String[] args) throws Exception
    {
        // get program params map
        String objectId = args[INDEX_OBJECT_ID];
        // Every index up to INDEX_FILTER_EXPRESSION is read, so args needs at least six entries or
        // this throws ArrayIndexOutOfBoundsException; where and filterExpression may be null.
        String type = args[INDEX_TYPE];
        String name = args[INDEX_NAME];
        String vault = args[INDEX_VAULT];
        String where = args[INDEX_WHERE];
        String filterExpression = args[INDEX_FILTER_EXPRESSION];

        MapList trimSizes = new MapList();
        try
        {
            // A null filter leaves where untouched; otherwise the filter is parenthesised so its
            // own || terms stay grouped, or it becomes the whole where when none was given.
            if (filterExpression != null)
            {
                if (where != null && where.length() > 0)
                {
                    where = where + SYMB_AND + SYMB_OPEN_PARAN + filterExpression + SYMB_CLOSE_PARAN;
                }
                else
                {
                    where = filterExpression;
                }
            }
            // Only the object id is selected, so each returned map carries just id; the search
            // leaves the two criteria after name as wildcards and caps the result at 32767 rows,
            // the largest short value.
            StringList objSelects = new StringList();
            objSelects.addElement("id");

            // The size-record condition is always appended, so results are limited to objects
            // whose size-record relationship comes from objectId. Example: where "current ==
            // Active", filter "name == S" and objectId 1.2.3 give current == Active && (name == S)
            // && to[...].from.id == "1.2.3".
            if (where != null && where.length() > 0)
            {
                where = where + SYMB_AND + "to[" + FabricConstants.REL_SIZE_RECORD + "].from.id == \"" + objectId + "\"";
            }
            else
            {
                where = "to[" + FabricConstants.REL_SIZE_RECORD + "].from.id == \"" + objectId + "\"";
            }

            // returns expanded table data
            trimSizes = DomainObject.findObjects(context, type, name, SYMB_WILD, SYMB_WILD, vault, where, "", true, objSelects, (short) 32767);
        }
        catch (FrameworkException mqlExObj)
        {
            throw mqlExObj;
        }
        return trimSizes;
    }

    /**
     * Connects the fabric to the parent object with the available material
     * relationship and sets the theme on the new connection.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return always true
     * @throws Exception if the operation fails
     */
    public static boolean createSeasonLibraryForFabric(Context context, String[] args) throws Exception
    {
        // args must unpack to a map holding requestMap and paramMap entries; if either is absent,
        // the lookups below throw NullPointerException.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map requestMap = (Map) programMap.get("requestMap");
        HashMap paramMap = (HashMap) programMap.get("paramMap");

        // get object id passed from form, selected new context, close object is
        // treated as context object
        String releaseObjectId = (String) requestMap.get("parentOID");
        // The parent id comes from the request's parentOID, while the fabric id comes from
        // paramMap's objectId.
        String fabricObjectId = (String) paramMap.get("objectId");

        // get the Theme and Relationship selected name from the form
        String theme = (String) requestMap.get(ApparelSourcingDomainConstants.ATTRIBUTE_THEME);

        // Instanctiate object and make a connection with new Relationship type
        DomainObject newObj = DomainObject.newInstance(context, fabricObjectId);
        // The connection is created from the fabric object to releaseObjectId; the theme is read
        // under ATTRIBUTE_THEME from the request but written to the ATTR_THEME attribute of the
        // new connection, and a null theme is passed unchanged.
        DomainRelationship newRel = newObj.addToObject(context, new RelationshipType(FabricConstants.REL_AVAILABLE_MATERIAL), releaseObjectId);
        newRel.setAttributeValue(context, FabricConstants.ATTR_THEME, theme);

        // Failures surface as exceptions, so true is the only value ever returned.
        return true;
    }

    /**
     * Returns the colors connected to the object through the approved colors
     * relationship.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return the approved colors
     * @throws Exception if the operation fails
     */
    public static MapList getRelateApproveColor(Context context, String[] args) throws Exception
    {
        // args must unpack to a map with objectId; getApprovePrint uses the same single-level
        // expansion and differs only in the type filter.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String fabricObjectId = (String) programMap.get("objectId");
        MapList colors = new MapList();
        try
        {
            // Instantiate object and expand its approved colors
            DomainObject newObj = DomainObject.newInstance(context, fabricObjectId);
            // Each row selects the related object's id and the connection id under id[connection];
            // no object or relationship where clause is applied.
            StringList objectSelect = new StringList(1);
            StringList relSelect = new StringList(1);
            objectSelect.addElement("id");
            relSelect.addElement("id[connection]");
            // The object is opened before the expansion and closed with true afterwards; if the
            // expansion throws, closeObject is skipped.
            newObj.openObject(context);
            colors = newObj.getRelatedObjects(context, FabricConstants.REL_APPROVED_COLORS, FabricConstants.TYPE_COLOR, false, true, 1, 
                            objectSelect, relSelect, "", "", null, null, null);
            newObj.closeObject(context, true);

        }
        catch (Exception ex)
        {
            // Errors are not rethrown: the current transaction is aborted, the error is logged,
            // and the caller gets whatever colors holds, an empty list unless the expansion had
            // already returned.
            ContextUtil.abortTransaction(context);
            LogUtil.error(FabricConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        return colors;
    }

    /**
     * Returns the prints connected to the object through the approved colors
     * relationship.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return the approved prints
     * @throws Exception if the operation fails
     */
    public static MapList getApprovePrint(Context context, String[] args) throws Exception
    {
        // Same flow as getRelateApproveColor, but the expansion over REL_APPROVED_COLORS keeps
        // only objects of TYPE_PRINT.
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String fabricObjectId = (String) programMap.get("objectId");
        MapList prints = new MapList();
        try
        {
            // Instantiate object and expand its approved prints
            DomainObject newObj = DomainObject.newInstance(context, fabricObjectId);
            StringList objectSelect = new StringList(1);
            StringList relSelect = new StringList(1);
            objectSelect.addElement("id");
            relSelect.addElement("id[connection]");
            newObj.openObject(context);
            prints = newObj.getRelatedObjects(context, FabricConstants.REL_APPROVED_COLORS, FabricConstants.TYPE_PRINT, false, true, 1, objectSelect,
                            relSelect, "", "", null, null, null);
            newObj.closeObject(context, true);

        }
        catch (Exception ex)
        {
            // On failure the transaction is aborted and the error logged, and prints is returned
            // instead of an exception.
            ContextUtil.abortTransaction(context);
            LogUtil.error(FabricConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        return prints;
    }

    /**
     * Shows the boolean default cost relationship attribute as Yes or No in a
     * table column.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return the column values
     * @throws Exception if the operation fails
     */
    public static MapList changeAttributeToYesNO(Context context, String[] args) throws Exception
    {
        // Delegates entirely; the relationship attribute rendered as Yes or No is
        // ATTR_IS_DEFAULT_COST.
        return AttributeHelper.getBooleanRelationshipAttributeToYesOrNoForTable(context, args, FabricConstants.ATTR_IS_DEFAULT_COST);
    }

    /**
     * checks the default cost and sets all the other relationships with the
     * default to no
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param sFabricTypeObjectId String containing colon COLOR/PRINT object
     *            ids.
     * @param sRelId String containing rel id
     * @return boolean True or False
     * @throws Exception if the operation fails
     */
    public static boolean checkDefaultCost(Context context, String sFabricTypeObjectId, String sRelId) throws Exception
    {
        // $1 to $5 are bound from queryArgs in order, so the command reads expand bus <id> from
        // relationship <approved colors> select rel id dump ",", printing one line per connection
        // with comma-separated fields.
        String query = "expand bus $1 from relationship $2 " + "  select $5 $3 dump $4";
        String[] queryArgs = { sFabricTypeObjectId, ApparelSourcingDomainConstants.REL_APPROVED_COLORS, "id", ",", "rel" };

        query = MqlUtil.mqlCommand(context, query, queryArgs);
        String[] queryReturnVal;
        String[] colSep = new String[1];
        // Empty output means no connections were found, so only the final Yes is written.
        if (query.length() > 0)
        {
            queryReturnVal = query.split("\n");
            for (int i = 0; i < queryReturnVal.length; i++)
            {
                // The connection id is taken from the last comma-separated field of each line.
                colSep = queryReturnVal[i].split(",");
                DomainRelationship relationship = DomainRelationship.newInstance(context, colSep[colSep.length - 1]);
                // Every connection found is reset to No, including sRelId if it is among them.
                relationship.setAttributeValue(context, FabricConstants.ATTR_DEFAULT_COST, "No");

            }
        }
        // Yes is written after the loop so that sRelId ends as the only connection marked Yes;
        // reversing the order would let the loop overwrite it. Always returns true, and failures
        // throw.
        DomainRelationship relationship = DomainRelationship.newInstance(context, sRelId);
        relationship.setAttributeValue(context, FabricConstants.ATTR_DEFAULT_COST, "Yes");

        return true;
    }

    /**
     * sets the Standard cost for the chosen material
     * 
     * @param context - eMatrix <code>Context</code> object
     * @param relId - relationship id
     * @param objectId - object id
     * @return int 0 - success, non-zero - error
     * @throws Exception if the operation fails.
     */
    private static int setStandardCost(Context context, String relId, String objectId) throws Exception
    {
        try
        {
            // All reads and both writes run in one transaction started here, which is committed
            // only after target cost and unit of measure are both set.
            ContextUtil.startTransaction(context, true);
            DomainRelationship richBoy = DomainRelationship.newInstance(context, relId);
            //Initialize Variables
            String originalUOM = null;
            double rate=0;
            double targetCost = 0;
            //Get the data from Rel
            String purchaseCost = richBoy.getAttributeValue(context, FabricConstants.ATTR_PURCHASE_COST);
            //Purchase Cost = With out UoM
            String sWithOutUom = "";
            //Get the Base Material's Purchase UoM
            DomainObject baseMaterial = DomainObject.newInstance(context, objectId);
            // The purchase unit comes from the object while the purchase cost comes from the
            // connection; uomName defaults to that unit and is replaced only when a conversion is
            // found.
            String purchaseUOM = baseMaterial.getAttributeValue(context, FabricConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
            String uomName = purchaseUOM;
            
            // Each conversion row carries its rate attribute and its name, and the name is used as
            // the converted unit.
            StringList busSel = new StringList(2);
            busSel.add("attribute[" + FabricConstants.ATTR_RATE + "]");
            busSel.add("name");
            MapList unitConversionList = null;
            //Find the Unit Conversion Object that has matching From UoM
            unitConversionList = DomainObject.findObjects(context, FabricConstants.TYPE_UNIT_CONVERSION, "*", purchaseUOM,
                            "*", PropertyUtil.getSchemaProperty(context, "vault_eServiceAdministration"), null, true, busSel);
            //If there are uoms to convert from
            if (unitConversionList != null && unitConversionList.size() > 0)
            {
                // Only the first match is used, and the target cost is rate times purchase cost.
                // Example: rate "2.5" and purchase cost "4" give 10.0, stored as "10.0" with the
                // conversion's name as unit; with no match, "4" is stored as "4.0" under the
                // purchase unit.
                Map uomMap = (Map) unitConversionList.get(0);
                //Get the rate
                rate = Double.parseDouble((String) uomMap.get("attribute[" + FabricConstants.ATTR_RATE + "]"));
                //Calculate the Target Cost
                targetCost = rate * Double.parseDouble(purchaseCost);
                //Set the UoM Name to Convert To UoM
                uomName = (String) uomMap.get("name");
            }
            // Else There is no UoM conversion
            else
                // Target Cost = Purchase Cost
                targetCost = Double.parseDouble(purchaseCost);

            //Get the Final Value
            sWithOutUom = new Double(targetCost).toString();
            //set the attributes on the relationship
            richBoy.setAttributeValue(context, FabricConstants.ATTR_TARGET_COST, sWithOutUom);
            richBoy.setAttributeValue(context, FabricConstants.ATTR_UNIT_OF_MEASURE, uomName);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception e)
        {
            // Any failure, including a blank or non-numeric cost or rate that Double.parseDouble
            // rejects, is logged and rolls back the transaction if still open; the caller sees 1
            // rather than an exception.
            LogUtil.error(FabricConstants.PACKAGE_NAME, e.toString(), e);
            if (context.isTransactionActive())
            {
                ContextUtil.abortTransaction(context);
            }
            return 1;
        }

        return 0;
    }

    /**
     * sets the Standard cost for the chosen material
     * 
     * @param context - eMatrix <code>Context</code> object
     * @param args - containing relationship id and object id
     * @return int 0 - success, non-zero - error
     * @throws Exception if the operation fails
     */
    public static int setStandardCost(Context context, String args[]) throws Exception
    {
        // args[0] is the relationship id and args[1] the object whose purchase unit drives the
        // conversion; fewer than two entries throws here, outside the private method's try,
        // instead of returning 1.
        return setStandardCost(context, args[0], args[1]);
    }

    /**
     * Apply to Route Status column to replace "&amp;nbsp;" with an empty space.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return the route status column values
     * @throws Exception if the operation fails
     */
    public static Vector getRouteStatus(Context context, String[] args) throws Exception
    {
        Vector routeStatus = new Vector();
        // The column values come from emxCommonDocumentUI's getRouteStatus invoked with the same
        // args; this method only post-processes them.
        Vector originalRouteStatus = (Vector) JPO.invoke(context, "emxCommonDocumentUI", args, "getRouteStatus", args, Vector.class);
        Iterator iterator = originalRouteStatus.iterator();
        while (iterator.hasNext())
        {
            String defaultRouteStatus = (String) iterator.next();
            // Only a value equal to &nbsp;, ignoring case, becomes a single space; everything else
            // is copied unchanged in the same order, so the result still lines up with the table
            // rows.
            if (defaultRouteStatus.equalsIgnoreCase("&nbsp;"))
            {
                defaultRouteStatus = " ";
            }
            routeStatus.add(defaultRouteStatus);
            defaultRouteStatus = null;
        }
        iterator = null;
        originalRouteStatus = null;
        return routeStatus;
    }

    /**
     * Apply to Revision column to escape ampersands.
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return the revision column values
     * @throws Exception if the operation fails
     */
    public static Vector getRevisionStatus(Context context, String[] args) throws Exception
    {
        Vector revisionStatus = new Vector();
        // Values come from emxCommonDocumentUI's getRevisionStatus invoked with the same args.
        Vector originalRevisionStatus = (Vector) JPO.invoke(context, "emxCommonDocumentUI", args, "getRevisionStatus", args, Vector.class);
        Iterator iterator = originalRevisionStatus.iterator();
        while (iterator.hasNext())
        {
            String defaultRevisionStatus = (String) iterator.next();

            // Every ampersand is escaped, e.g. "A&B" becomes "A&amp;B"; & is not special in a
            // regex or in replacement text, so replaceAll acts as a literal replace here.
            defaultRevisionStatus = defaultRevisionStatus.replaceAll("&","&amp;");

            revisionStatus.add(defaultRevisionStatus);
            defaultRevisionStatus = null;
        }
        iterator = null;
        originalRevisionStatus = null;
        return revisionStatus;
    }

    /**
     * Automatically pass Raw Material Attributes to Approved Colors Relationship attributes
     * 
     * @param context the eMatrix {@link Context} object
     * @param args the JPO args
     * @return int 0 - success, 1 - error
     * @throws Exception if the operation fails
     */
    public static int autoPassRawMaterialAttToApprovedColorAtt(Context context, String[] args) throws Exception
    {
        // args[0] is the approved-colors connection to fill and args[1] the material it belongs
        // to; both entries must be present.
        String relationshipId = args[0];
        String sObjectId = args[1];
        try
        {
            DomainObject materialObj = DomainObject.newInstance(context, sObjectId);
            // Objects that are not a kind of Fabric fall through with no changes and 0 is
            // returned; everything below runs in one transaction, committed only after all writes.
            if(materialObj.isKindOf(context, PropertyUtil.getSchemaProperty(context,"type_Fabric")))
            {	
                ContextUtil.startTransaction(context, true);
                //get raw material attributes
                String leadTimeForBulk = (DomainObject.newInstance(context, sObjectId).getInfo(context,"attribute[" + FabricConstants.ATTR_LEAD_TIME_BULK + "]")).toString();
                String articleNumber = (materialObj.getInfo(context,"attribute[" + FabricConstants.ATTR_ARTICLE_NUMBER + "]")).toString();
                String bulkMinReq = (materialObj.getInfo(context,"attribute[" + FabricConstants.ATTR_BULK_MINIMUMS_BY_COLOR + "]")).toString();
                String sampleMinReq = (materialObj.getInfo(context,"attribute[" + FabricConstants.ATTR_SAMPLE_MINIMUMS + "]")).toString();
    
                /*  1.  Copy the Raw Material and default Approved Color values to the relationship. */
    
                //Get the Approved Color/Print attached to the Fabric Rel
                DomainRelationship rel = DomainRelationship.newInstance(context,relationshipId);
    
                String expressionSampleLeadTime       = new ExpressionBuilder().attribute(FabricConstants.ATTR_SAMPLE_LEAD_TIME).toString();
                String expressionProductionDyingLeadTime  = new ExpressionBuilder().attribute(FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME).toString();
                String expressionDefaultCost          = new ExpressionBuilder().attribute(FabricConstants.ATTR_DEFAULT_COST).toString();
                //Create the object where select                    
                StringList objectSelects = new StringList();
                objectSelects.add("id");
    
                // The filter keeps only approved-colors connections whose default cost attribute
                // is Yes; it is passed as the relationship where clause, while the object where
                // stays empty.
                FilterCondition fc = new FilterCondition(expressionDefaultCost, ConditionOperator.EQUAL,"Yes");
                //Create the rel where select                    
                StringList relSelects = new StringList(1);
                relSelects.add("id[connection]");   
                relSelects.add(expressionSampleLeadTime);
                relSelects.add(expressionProductionDyingLeadTime);
                // Lead times are selected on the connection, so each row carries the default-cost
                // connection's sample and production dying lead times.
                MapList colorOrPrint = materialObj.getRelatedObjects(context, FabricConstants.REL_APPROVED_COLORS, FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT, false, true, 1, objectSelects, relSelects, "", fc.toString(), null, null, null);
                              
                //AutoSelect Card
                if(colorOrPrint != null && colorOrPrint.size() > 0)
                {
                    //get the first match
                    Map matchingColor = (Map) colorOrPrint.get(0);
                    //get the sample lead time
                    String sampleLeadTime = (String) matchingColor.get(expressionSampleLeadTime);
                    // If several connections are marked Yes, only the first row returned is
                    // copied; if none are, the two lead times on rel are left as they were.
                    String productionDyingLeadTime = (String) matchingColor.get(expressionProductionDyingLeadTime);
                    //Set the Sample Lead Time
                    rel.setAttributeValue(context,FabricConstants.ATTR_SAMPLE_LEAD_TIME, sampleLeadTime);
                    rel.setAttributeValue(context,FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME, productionDyingLeadTime);
                    
                }
                //Set The Bulk Lead Time
                rel.setAttributeValue(context,FabricConstants.ATTR_LEAD_TIME_BULK, leadTimeForBulk);
                //Set the Article Number
                rel.setAttributeValue(context,FabricConstants.ATTR_ARTICLE_NUMBER, articleNumber);
                //Set the Bulk Min Req
                rel.setAttributeValue(context,FabricConstants.ATTR_BULI_MINIMUMS_REQ_BY_COLOR, bulkMinReq);
                //Set the Sample Min Req
                rel.setAttributeValue(context,FabricConstants.ATTR_SAMPLE_MINIMUMS_REQ_BY_COLOR, sampleMinReq);
    
                /* 2. Raw Material to businessObject AutoConnect from BusObject to ColorPrint */
    
                if(materialObj.isKindOf(context, MaterialConstants.TYPE_RAW_MATERIAL))
                {
                    //Get the Connected object (Color/Print)
                    StringList busSelects    = new StringList();
                    StringList connectionSelects    = new StringList();
                    busSelects.add("id");
                    connectionSelects.add("id[connection]");
                    // Restricting the expansion to the connection passed in finds the color or
                    // print on the far side of relationshipId.
                    String relWhere = "id[connection] == " + relationshipId;
                    MapList objectList = materialObj.getRelatedObjects(context,
                                                                FabricConstants.REL_APPROVED_COLORS,
                                                                FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT,
                                                                false,
                                                                true,
                                                                1,
                                                                busSelects,
                                                                connectionSelects,
                                                                "",
                                                                relWhere,
                                                                null,
                                                                null, null);
                    if(objectList != null && objectList.size() > 0)
                    {
                        // The first row's object id is used, and the material is then connected to
                        // that color or print with REL_MATERIAL_COLOR_COST.
                        String colorId = (String) ((Map)objectList.get(0)).get("id");
                        //Connect the color to Approved Colors
                        DomainRelationship addRel = DomainRelationship.connect(context,materialObj,FabricConstants.REL_MATERIAL_COLOR_COST, DomainObject.newInstance(context,colorId));
    
                        // Shipping and cost values are copied from the material onto the new
                        // connection under the same attribute names, and cost type is set to
                        // Unassigned.
                        String strShipTrms      = "attribute[" + FabricConstants.ATTR_SHIPPING_TERMS + "]";
                        String strShipPnt       = "attribute[" + FabricConstants.ATTR_POINT_OF_SHIPMENT + "]";
                        String strPurchsCst     = "attribute[" + FabricConstants.ATTR_PURCHASE_COST + "]";
                        String strTrgCst        = "attribute[" + FabricConstants.ATTR_TARGET_COST + "]";
    
                        //Pack Select
                        StringList sSelect = new StringList();
                        sSelect.add(strShipTrms);
                        sSelect.add(strShipPnt);
                        sSelect.add(strPurchsCst);
                        sSelect.add(strTrgCst);
                        //get the data
                        Map data = materialObj.getInfo(context,sSelect);
                        Map attribs = new HashMap();
                        //Unpack Select
                        attribs.put(FabricConstants.ATTR_SHIPPING_TERMS, data.get(strShipTrms));
                        attribs.put(FabricConstants.ATTR_POINT_OF_SHIPMENT, data.get(strShipPnt));
                        attribs.put(FabricConstants.ATTR_PURCHASE_COST, data.get(strPurchsCst));
                        attribs.put(FabricConstants.ATTR_TARGET_COST, data.get(strTrgCst));
                        //Default Cost Type
                        attribs.put(FabricConstants.ATTR_COST_TYPE, "Unassigned");
                        //Set values to the relationship
                        addRel.setAttributeValues(context,attribs);
                    }
                }
                ContextUtil.commitTransaction(context);
            }
        }
        catch (Exception ex)
        {
            // Failures roll back the open transaction and return 1; the exception itself is
            // neither logged nor rethrown.
            if (context.isTransactionActive())
            {
                ContextUtil.abortTransaction(context);
            }
            return 1;
        }
    
        return 0;
    }

    /**
     * Converts the lead time string to the day count.
     * 
     * @param leadTime the lead time string which is expected to be week, month or days.
     * @return the corresponding day count or 0. Formula used for conversion<br>
     *         1 week = 7 days<br>
     *         1 month = 30 days<br>
     *         
     */
    public static int convertLeadTimeToDayCount(String leadTime)
    {
        // Returns 0 for null, empty or Unassigned input. Example: "3 Weeks" splits into ["3",
        // "Weeks"] and gives 3 * WEEK_DAY_COUNT; "10 days" gives 10.
        int dayCount = 0;
        int timeCount = 0;
        if(leadTime == null || leadTime.length() == 0 || leadTime.equalsIgnoreCase("Unassigned"))
            return dayCount;

        //Format is #Time. ex 2 Days or 4 Weeks
        String[] leadTimeCount = leadTime.trim().split(" ");
        if (leadTimeCount.length == 1)
        {
            try
            {
                timeCount = Integer.parseInt(leadTimeCount[0]);
            }
            catch (Exception ex)
            {
                dayCount = 0;
            }
        }
        else if(leadTimeCount.length == 2)
        {
            //# and time value provided.
            try
            {
                // A non-numeric count throws NumberFormatException, caught below as 0, and an
                // unknown unit also leaves 0. The split is on a single space, so "3  weeks" with
                // two spaces yields three tokens and 0.
                timeCount =  Integer.parseInt(leadTimeCount[0]);
                String timeUnitString = leadTimeCount[1];
                if(timeUnitString.equalsIgnoreCase("week") || timeUnitString.equalsIgnoreCase("weeks"))
                {
                    dayCount = FabricConstants.WEEK_DAY_COUNT * timeCount;
                }
                else if(timeUnitString.equalsIgnoreCase("month") || timeUnitString.equalsIgnoreCase("months"))
                {
                    dayCount = FabricConstants.MONTH_DAY_COUNT * timeCount;
                }
                else if(timeUnitString.equalsIgnoreCase("day") || timeUnitString.equalsIgnoreCase("days"))
                {
                    //Format is day so no need to convert.
                    dayCount = timeCount;
                }
            }
            catch (Exception ex)
            {
                dayCount = 0;
            }
        }

        return dayCount;
    }

    /*
     * Searches the approved prints through the emxProductSearch getPrints method.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param args the JPO args
     * @returns MapList containing the results.
     * @throws Exception if the operation fails.
     */
    public static MapList searchApprovedPrints(Context context, String[] args) throws Exception
    {
        // Delegates to emxProductSearch's getPrints with the same args and casts the result to
        // MapList.
        return (MapList) JPO.invoke(context, "emxProductSearch", args, "getPrints", args, MapList.class);
    }

    /**
     * Lists material-color-cost connections from materialOID to colors or prints that have not
     * expired. selectedMaterialOID is passed in the argument just before relWhere, and relSelects
     * must include id[connection] because rows without it are dropped.
     */
    public static MapList getSelectedMaterialAvailableCostTypeList(Context context, String materialOID, String selectedMaterialOID, String relWhere, StringList objectSelects, StringList relSelects) throws Exception
    {
        DomainObject domObj = DomainObject.newInstance(context, materialOID);
        MapList mapList = domObj.getRelatedObjects(context, FabricConstants.REL_MATERIAL_COLOR_COST, FabricConstants.TYPE_COLOR + "," + FabricConstants.TYPE_PRINT, false, true, 1, objectSelects, relSelects, selectedMaterialOID, relWhere, null, null, null);

        // The current date is taken once, so every row is compared against the same instant.
        Date currentDate = UtilHelper.getCurrentDate();
        MapList resultList = new MapList();
        Iterator iter = mapList.iterator();
        while(iter.hasNext())
        {
            Map map = (Map)iter.next();
            String relId = (String)map.get("id[connection]");
            if(relId != null && relId.length() > 0)
            {
                DomainRelationship relObj = DomainRelationship.newInstance(context, relId);
                // The expiration date is read from each connection; a blank value means it never
                // expires and the row is kept.
                String expirationDate = relObj.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_ExpirationDate"));
                if(expirationDate != null && expirationDate.length() > 0)
                {
                    Date expDate = UtilHelper.getDate(expirationDate);
                    // A row is kept when its expiration is on or after the current date (compareTo
                    // >= 0), and a date that UtilHelper.getDate returns as null drops it. Example:
                    // expiring tomorrow is kept, expiring yesterday is dropped.
                    if(expDate != null && expDate.compareTo(currentDate) >= 0)
                        resultList.add(map);
                }
                else
                    resultList.add(map);
            }
        }
        return resultList;
    }

    /**
     * Applies the same expiry filter as getSelectedMaterialAvailableCostTypeList, but the rows
     * come from GetMaterialColorPrintAvailableCostTask run through FrameworkMediator, and
     * objectSelects are read as selects on each connection.
     */
    public static MapList getSelectedMaterialColorPrintAvailableCostTypeList(Context context, String materialOID, String COLPRTOID, String relWhere, StringList objectSelects) throws Exception
    {
        List mapList = (List)FrameworkMediator.executeTask(context, new GetMaterialColorPrintAvailableCostTask(materialOID, COLPRTOID, relWhere));

        Date currentDate = UtilHelper.getCurrentDate();
        MapList resultList = new MapList();
        Iterator iter = mapList.iterator();
        while(iter.hasNext())
        {
            Map map = (Map)iter.next();
            // The task's id is the connection id; it is moved to id[connection] so rows use the
            // same key as the expansion-based list, and the row map is modified in place.
            String relId = (String)map.get("id");
            map.put("id[connection]", relId);
            map.remove("id");
            if(relId != null && relId.length() > 0)
            {
                DomainRelationship relObj = DomainRelationship.newInstance(context, relId);
                String expirationDate = relObj.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_ExpirationDate"));

                // id[connection] is removed from the caller's objectSelects list itself, so the
                // caller sees that list changed after this call.
                if(objectSelects.contains("id[connection]"))
                    objectSelects.remove("id[connection]");

                String[] relIds = new String[1];
                relIds[0] = relId;
                // Selects are fetched for this single connection and merged into the row,
                // overwriting keys already present.
                List list = DomainRelationship.getInfo(context, relIds, objectSelects);
                map.putAll((Map)list.get(0));
                if(expirationDate != null && expirationDate.length() > 0)
                {
                    Date expDate = UtilHelper.getDate(expirationDate);
                    if(expDate != null && expDate.compareTo(currentDate) >= 0)
                        resultList.add(map);                    
                }
                else
                    resultList.add(map);
            }
        }
        return resultList;
    }

    /**
     * Validates that trim type is relatable to size
     * 
     * @param context the context object
     * @param objectId the object ID
     * @return true if the object is a trim whose type may be the from side of the size record relationship
     * @throws Exception if there was a failure
     */
    public static boolean isTrimAllowedToConnectSize(Context context, String objectId) throws Exception
    {
        // Instantiate object
        DomainObject newObj = DomainObject.newInstance(context, objectId);
        
        // check the object is kindeof trim or not
        if(!newObj.isKindOf(context, TrimConstants.TYPE_TRIM))
            return false;
        
        // The exact type name is compared below, so being a kind of trim is required but not
        // enough on its own.
        String type = newObj.getInfo(context, "type");

        RelationshipType relTypeObj = new RelationshipType(FabricConstants.REL_SIZE_RECORD);
        // Each business type allowed on the from side of the size-record relationship is compared
        // case-insensitively with the object's type, and the first match returns true.
        BusinessTypeList bList = relTypeObj.getFromTypes(context, true);
        int size = bList.size();

        for(int i=0; i<size; i++)
        {
            BusinessType busType = (BusinessType)bList.get(i);
            if(busType.getName().equalsIgnoreCase(type))
                return true;
        }

        return false;
    }

}
