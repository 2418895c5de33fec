/*
 * Static helpers behind the SMR screens and triggers, with three kinds of method. Trigger methods
 * read a request, post a notice or error through MqlHelper, and return 0 to allow or 1 to block.
 * Table and form methods unpack their JPO arguments and return column vectors, row lists flagged
 * with RowEditable, or field HTML. connectToColorOrPrintFromSMR turns each request line of an SMR
 * into a purchase line on an order. Costs come from the latest unexpired sample quote or the
 * material's Purchase Cost, and pass through getMaterialPurchaseCostConversion, which applies the
 * unit rate before the currency rate. There is no mutable state, and several methods commit or
 * abort the context's transaction themselves.
 */
package com.calnera.apps.app.smr;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.smo.MaterialPurchaseOrder;
import com.calnera.apps.app.smo.PurchaseLine;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Holds only static members. Most methods take the (Context, String[]) shape and either read
 * trigger arguments directly or unpack packed JPO arguments, so they are called through the class
 * name.
 */
public final class YardageRequestHelper {

    /**
     * Private so the class can never be instantiated; every member is static.
     */
    private YardageRequestHelper() {
        // Hidden constructor
    }

    /**
     * Resolved once at class load from the symbolic name through PropertyUtil, without a context.
     * The SELECT_ constant after it wraps the resolved name in attribute[...] so it can be passed
     * to getInfo or used in a select list.
     */
    private static final String ATTRIBUTE_ACTUAL_MEASUREMENT = PropertyUtil
            .getSchemaProperty("attribute_ActualMeasurement");
    private static final String SELECT_ACTUAL_MEASUREMENT = "attribute["
            + ATTRIBUTE_ACTUAL_MEASUREMENT + "]";

    /**
     * Same pattern as the measurement constant above. The symbolic name is resolved once at class
     * load, and the selectable below is built from the resolved attribute name, not from the
     * symbolic key.
     */
    private static final String ATTRIBUTE_TARGET_MEASUREMENT = PropertyUtil
            .getSchemaProperty("attribute_SampleSizeMeasurement");
    private static final String SELECT_TARGET_MEASUREMENT = "attribute["
            + ATTRIBUTE_TARGET_MEASUREMENT + "]";

    /**
     * Symbolic state key passed to FrameworkUtil.lookupStateName in checkOrderLineState. The
     * lookup turns it into the real Cancelled state name of the cancelled purchase-line policy
     * before each order line's current state is compared with it.
     */
    private static final String         SYMBOLIC_STATE_CANCELLED              = "state_Cancelled";
    private static final int            NUMBER_TWO                            = 2;
    /**
     * Both spellings count as completed. canShowRequestLineActionForFabric and
     * canShowRequestLineActionForTrim accept either one, and getOwnerPOASMOOrSMRList widens a
     * Completed filter so it also matches Complete.
     */
    private static final String POLICY_SAMPLE_YARDAGE_REQUEST_STATE_COMPLETE            = "Complete";
    private static final String POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED       = "Completed";
    /**
     * Compared with the current state name of a request or order, sometimes with equals and
     * sometimes ignoring case, so it must match the stored state name.
     */
    private static final String POLICY_STATE_CANCELLED                                  = "Cancelled";
    /**
     * Program-map key that getOwnerPOASMRList passes to getOwnerPOASMOOrSMRList. Only under this
     * key is a Completed filter value expanded to match both Completed and Complete.
     */
    private static final String FILTER_COMMAND_ZYM_SMR_FILTER_STATE_POLICY_STYLE        = "zymSMRFilterStatePolicyStyle";
    /**
     * Filter value meaning no state restriction. The list methods turn it into a not-empty test on
     * the current state, which every object passes.
     */
    private static final String POLICY_STATE_ALL = "All";
    /**
     * Plain Line Status values. Trim request lines in either state are locked read-only in
     * getSMRRequestLinesForTrim and refused by checkForDeleteRequestLineForTrim.
     * STATE_DEFAULT_COMPLETED is also compared with the request's own state to lock every row.
     */
    private static final String STATE_DEFAULT_COMPLETED    = "Completed";
    private static final String STATE_DEFAULT_CANCELLED    = "Cancelled";

    /**
     * Operator and wildcard fragments in the syntax of the hand-built where clauses below, such as
     * the && joined in getList and the || in getOwnerPOASMOOrSMRList.
     */
    protected static final String   SYMB_AND                = " && ";
    protected static final String   SYMB_OR               = " || ";
    protected static final String   SYMB_WILD               = "*";
    protected static final String   SYMB_OPEN_PARAN         = "(";
    protected static final String   SYMB_CLOSE_PARAN         = ")";

    /**
     * Escaping pieces for getCorrespondingTrimSizeId. The first is the single backslash it looks
     * for. The three- and four-backslash strings, written doubled in Java source, are what it
     * substitutes when a trim size name holds a quote or backslash.
     */
    private static final String SYMB_BACK_SLASH = "\\";
    private static final String SYMB_BACK_SLASH_3 = "\\\\\\";
    private static final String SYMB_BACK_SLASH_4 = "\\\\\\\\";
    private static final String SYMB_DOUBLE_QUOTE = "\"";
    private static final String SYMB_SINGLE_QUOTE = "'";
    private static final int    FOUR                                    = 4;

    /**
     * The trigger method is used to check that the SMR is connected to a material production office
     * before promoting it, and marks the SMR as issued.
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing the request id
     * @returns int 0- if the promotion is allowed. 1- if not.
     */
    public static int checkForPromotingSMR(Context context, String[] args)
            throws Exception {

        // args[0] is the request id. Both reads below go against this one object, so the attribute
        // and the connection check describe the same request.
        DomainObject methodSampleMaterialRequest = DomainObject.newInstance(
                context, args[0]);
        String methodSampleMaterialRequestIssued = methodSampleMaterialRequest
                .getAttributeValue(context,
                        SMRConstants.ATTR_IS_ISSUED);
        // Selecting from[Material Production Office] with no further path only asks whether such a
        // connection exists. The answer is read with Boolean.parseBoolean, so anything but a
        // case-insensitive true counts as not connected.
        String strFrom = methodSampleMaterialRequest.getInfo(context,
                "from["+YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE +"]");

        // Without a production office the promotion is blocked: the resource text is posted as a
        // notice and 1 is returned, leaving Is Issued untouched.
        if (!Boolean.parseBoolean(strFrom)) {
            MessageBuffer methodMessages = new MessageBuffer();
            methodMessages
            .append(
                    context,
                    "emxSourcingAccelerator.SampleMaterialRequest.WarningForPromoteSMR");
            MqlHelper.mqlNotice(context, methodMessages.toString());
            return 1;
        } else {
            // Is Issued is written only when not already true, so a repeated promotion does not
            // rewrite it. Once it is set, checkForDeletingSMR refuses to disconnect or cut the
            // request.
            if (!Boolean.parseBoolean(methodSampleMaterialRequestIssued)) {
                methodSampleMaterialRequest.setAttributeValue(context,
                        SMRConstants.ATTR_IS_ISSUED, "TRUE");
            }
            return 0;
        }
    }

    /**
     * This method is used to check for policy SampleYardageRequest and SampleYardageRequestCancelled
     * state available in Policy SampleYardageRequest. If specified language is set then it is used
     * other wise default Language from context is used.
     * @param context the eMatrix <code>Context</code> object
     * @param args holds the following input arguments: 0 - String containing the
     * user selected language.
     * @return String Object which has the list of all policy states.
     * @throws Exception if the operation fails.
     */
    public static Object getPolicies(Context context, String[] args)throws Exception {
        // The args parameter is not read; the display language comes from the context via
        // ArgsExtractHelper.getLanguageStr. Both policies are resolved at call time and passed
        // together, so the returned state list covers normal and cancelled requests alike.
        String policySampleYardageRequest = PropertyUtil.getSchemaProperty(context,"policy_SampleYardageRequest");
        String policySampleYardageRequestCancelled = PropertyUtil.getSchemaProperty(context,"policy_CancelledSampleYardageRequest");
        return UtilHelper.getPolicyStates(context,new String[]{policySampleYardageRequest,policySampleYardageRequestCancelled},true,new String[]{},ArgsExtractHelper.getLanguageStr(context),null);
    }

    /**
     * This method is used to delete the connection between SMO and SMR
     * if SMR line is disconnected from SMO.
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing SMO id
     *            1 - String containing SMR id
     * @returns int 0- if the disconnection and the deletion are successful. 1- if not.
     */
    public static int triggerForDeletingSMRLineAction(Context context,
                                                      String[] args) throws Exception {
        // Always 0 on return; failures are reported by rethrowing, not through the return value.
        int iReturn = 0;
        // Only args[1], the request id, drives the work below.
        String requestID = args[1];
        try {
            SampleMaterialRequest request = new SampleMaterialRequest(context, requestID);
            // When the request has no order header, nothing is disconnected and control goes
            // straight to the commit.
            MaterialPurchaseOrder order = request.getSMOHeader(context);
            if (order != null) {

                MapList requestLines = request.getRequestLinesID(context);

                DomainObject sampleMaterial = request
                        .getMaterialFromSMR(context);
                // Fabric request lines are relationships, so their key is id[connection]; for
                // other materials the line object's id is compared. The chosen key must match the
                // form the order's connected-lines map stores as values.
                String selectable = "id";
                if (sampleMaterial.isKindOf(context,
                        SMRConstants.TYPE_FABRIC)) {
                    selectable = "id[connection]";
                }
                String keyID;
                String connectedSMRsLines;

                // Map whose values are the ids of request lines already turned into order lines;
                // only containsValue is used and the keys are ignored.
                HashMap connectedSMRRequestLinesMap = order
                        .getCurrentConnectedSMRsLines(context);
                int totalLines;

                // A null line list counts as zero lines, which leaves allowToDelete true.
                totalLines = (requestLines == null) ? 0 : requestLines.size();

                boolean allowToDelete = true;

                // Any line still among the order's connected lines keeps the link. The loop does
                // not stop early, but once the flag is false it stays false. Example: three lines
                // with the second still ordered gives false, and the link stays.
                for (int i = 0; i < totalLines; i++) {
                    Map m = (Map) requestLines.get(i);
                    keyID = (String) m.get(selectable);
                    if (connectedSMRRequestLinesMap.containsValue(keyID)) {
                        allowToDelete = false;
                    }
                }
                // Id of the Ordered Sample Material Request connection coming into the request. An
                // empty result means there is nothing to disconnect, whatever allowToDelete says.
                connectedSMRsLines = request.getInfo(context,
                        "to["
                                + SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST
                                + "].id");

                if ((connectedSMRsLines != null)
                        && (connectedSMRsLines.length() > 0)) {
                    if (allowToDelete) {
                        DomainRelationship.disconnect(context, connectedSMRsLines);
                    }
                }

            }
            // Commits through the context on success. Any exception aborts the transaction and is
            // rethrown, so the trigger fails.
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
        return iReturn;
    }

    /**
     * Get the Article Number for trim request line
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing vector
     * @returns
     *            the article number.
     * @throws Exception
     *             if operation fails
     */
    public static Vector getArticleNumberForTrimRequestLine(Context context,
                                                            String[] args) throws Exception {
        // Collects one article number per row of objectList, in row order, so the vector lines up
        // with the table rows.
        Vector vectArt = new Vector();
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList modifiedList = (MapList) programMap.get("objectList");
        HashMap paramList = (HashMap) programMap.get("paramList");
        // The table's objectId is the request; its material supplies the fallback article number
        // for every row.
        String SMRID = (String) paramList.get("objectId");
        SampleMaterialRequest request = new SampleMaterialRequest(context,
                SMRID);
        DomainObject sampleMaterial = request.getMaterialFromSMR(context);
        String matGlobalArticle = sampleMaterial.getAttributeValue(context,
                SMRConstants.ATTR_ARTICLE_NUMBER);

        String materialID = sampleMaterial.getInfo(context, DomainConstants.SELECT_ID);
        // Sizes are consulted only when the trim may connect sizes; otherwise every row gets the
        // material's article number without reading the line.
        boolean isTrimAllowedToContainSize = TrimHelper
                .isTrimAllowedToConnectSize(context, materialID);

        StringList listID = new StringList();
        listID.add(DomainConstants.SELECT_ID);
        int listLength = modifiedList.size();
        String globalArticle;
        for (int iNum = 0; iNum < listLength; iNum++) {
            if (isTrimAllowedToContainSize) {
                DomainObject boTrimRequested = DomainObject.newInstance(context,
                        (String) ((Map) modifiedList.get(iNum)).get(DomainConstants.SELECT_ID));
                // Id of the size connected to this trim request line through Selected Trim Size;
                // it is null or empty when the line has no size.
                String sizeID = boTrimRequested
                        .getInfo(context,
                                "from["+YardageRequestConstants.REL_SELECTED_TRIM_SIZE+"].to.id");
                String id = null;
                if (sizeID != null) {
                    // The size counts only when it is also a Size Record of this material. A size
                    // belonging to another material gives no relationship id, and the row falls
                    // back to the material's value.
                    id = ConnectionHelper.getRelationshipID(context, materialID,
                            sizeID, "relationship_SizeRecord");
                }
                // Example: a line whose size is a Size Record of the material returns that size's
                // Article Number. A line with no size, or with a size of another material, returns
                // the material's Article Number.
                if (null != id && id.length() > 0) {
                    DomainObject boSizeRecord = DomainObject.newInstance(
                            context, sizeID);
                    globalArticle = boSizeRecord.getAttributeValue(context,
                            SMRConstants.ATTR_ARTICLE_NUMBER);
                    vectArt.add(globalArticle);
                } else {
                    vectArt.add(matGlobalArticle);
                }

            } else {
                vectArt.add(matGlobalArticle);
            }
        }
        return vectArt;
    }

    /**
     * Table program for the trim request lines of a request that marks rows read-only through the
     * RowEditable key. Errors are logged, and whatever list was built so far is returned instead
     * of being thrown.
     */
    public static MapList getSMRRequestLinesForTrim(Context context,
                                                    String[] args) throws Exception {
        String MOID;
        Map map;
        Map commandMap;
        commandMap = (HashMap) JPO.unpackArgs(args);
        MOID = (String) commandMap.get("objectId");

        MapList newList = new MapList();
        try {
            DomainObject SMRLine = DomainObject.newInstance(context, MOID);
            // The request's current state; Completed locks every row not already locked by its own
            // line status.
            String orderState = SMRLine.getInfo(context,
                    "current");
            StringList intermediateObjectSelects = new StringList(1);
            StringList plannedReturnTypeSelect = new StringList(1);
            intermediateObjectSelects.addElement(DomainConstants.SELECT_ID);
            plannedReturnTypeSelect
                    .addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
            // to[Sample Material Order Line Item] comes back as a True or False string telling
            // whether a purchase line already points at this request line. It is compared with
            // "True" below.
            intermediateObjectSelects
                    .addElement("to["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"]");
            SMRLine.openObject(context);
            // Expands one level over Trim Yardage Request to Trim Yardage Requested objects in
            // either direction, selecting the line id and the connection id.
            newList = SMRLine.getRelatedObjects(context,
                    YardageRequestConstants.REL_TRIM_YARDAGE_REQUEST,
                    YardageRequestConstants.TYPE_TRIM_YARDAGE_REQUESTED, true, true, 1,
                    intermediateObjectSelects, plannedReturnTypeSelect, "", "",
                    null, null, null);

            SMRLine.closeObject(context, true);
            if (newList != null) {
                for (int i = 0; i < newList.size(); i++) {
                    map = (Map) newList.get(i);
                    String subObjectID = (String) ((Map) newList.get(i))
                            .get(DomainConstants.SELECT_ID);
                    DomainObject trimRequestLine = DomainObject.newInstance(
                            context, subObjectID);
                    String trimRequestLineStatus = trimRequestLine
                            .getAttributeValue(context,
                                    ApparelSourcingDomainConstants.ATTR_LINE_STATUS);
                    // A line Completed or Cancelled by its own Line Status is locked first.
                    // Otherwise it is locked when it is already ordered or the request itself is
                    // Completed. Unlocked rows get no RowEditable entry at all.
                    if (trimRequestLineStatus.equals(STATE_DEFAULT_COMPLETED)
                            || trimRequestLineStatus
                                    .equals(STATE_DEFAULT_CANCELLED)) {
                        map.put("RowEditable", "readonly");
                    } else {
                        String connectedOrderLine = (String) (map
                                .get("to[" + SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "]"));
                        if (connectedOrderLine.equals("True")
                                || orderState.equals(STATE_DEFAULT_COMPLETED)) {
                            map.put("RowEditable", "readonly");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The abort and log replace a rethrow, so the table still receives newList, which may
            // be empty or only partly flagged.
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,e.toString(),e);
        }

        return newList;
    }

    /**
     * The trigger method is used to get the Due Date from parent(Sample Yardage request/Seasonal Context), and
     * attach the due date to child(Trim request lines/Color Request Lines.)
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing Sample Yardage Request id
     *            1 - String containing the request line object or relationship id
     *            2 - String containing the parent type
     * @returns int 0- if successful. 1- if not.
     * @throws Exception
     *             if operation fails
     */
    public static int getDueDateFromSYR(Context context, String[] args) throws Exception {

        // args[1] is an object id for trim parents and a relationship id for any other parent;
        // args[2] decides which.
        String sampleYardageID = args[0];
        String relationshipID = args[1];
        String parentType = args[2];
        String dueDate = null;
        try {
            // Runs in its own update transaction, so the read and the write below commit together.
            ContextUtil.startTransaction(context, true);
            DomainObject sampleYardage = DomainObject.newInstance(context,
                    sampleYardageID);
            String strSelect = "attribute["+YardageRequestConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE+"]";
            // Sample Yardage Due Date of the request. A null or empty value leaves the child
            // untouched in both branches.
            dueDate = sampleYardage.getInfo(context, strSelect);

            // For trim parents the date goes to the trim request line object's Due Date attribute.
            // For any other parent it goes to the Sample Yardage Due Date of the connection named
            // by args[1].
            if (parentType.equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
                // trim request line
                DomainObject trimYardageRequest = DomainObject.newInstance(context,
                        relationshipID);
                if (dueDate != null && !dueDate.equals("")) {
                    trimYardageRequest.setAttributeValue(context,
                            YardageRequestConstants.ATTR_DUE_DATE, dueDate);
                }
            } else {
                // propagating Sample Yardage due date to ColorRequestLines.
                DomainRelationship colorRequested = DomainRelationship.newInstance(context,
                        relationshipID);
                if (dueDate != null && !dueDate.equals("")) {
                    colorRequested
                            .setAttributeValue(
                                    context,
                                    YardageRequestConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE,
                                    dueDate);
                }
            }
            ContextUtil.commitTransaction(context);
            return 0;

        } catch (Exception ex) {
            // Failures are reported by returning 1 rather than throwing. The abort runs only when
            // a transaction is still open.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            return 1;
        }

    }

    /**
     * This is used to get raw material object list available in Seasonal Library.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing objectId.
     * @throws Exception
     *             if operation fails
     * @return MapList - containing list of colors
     */
    public static MapList getRawMaterialRelatedToSeasonalLibrary(Context context,
                                                                 String args[]) throws Exception {
        // The empty list is replaced by the query result. The expansion follows outgoing Available
        // Colors connections one level from the library, keeps only Color objects, selects only
        // their ids, and applies no where clause.
        MapList mlColors = new MapList();
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map objectMap = programMap;
        String objectId = (String) objectMap.get("objectId");
        DomainObject dmoObjSeasonalLibrary = DomainObject.newInstance(context,
                objectId);
        StringList busSelects = new StringList();
        busSelects.add(DomainConstants.SELECT_ID);
        StringList relSelects = new StringList();
        // Color can be with/without print.
        mlColors = dmoObjSeasonalLibrary.getRelatedObjects(context,
                YardageRequestConstants.REL_AVAILABLE_COLORS,
                YardageRequestConstants.TYPE_COLOR, busSelects, relSelects,
                false, true, (short) 1, null, null, 0);
        return mlColors;
    }
    /**
     * This is used to get the print object list available in Seasonal Library.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing objectId.
     * @throws Exception
     *             if operation fails
     * @return MapList - containing list of prints
     */
    public static MapList getPrintRelatedToSeasonalLibrary(Context context,
                                                           String args[]) throws Exception {
        // Uses the same expansion as getRawMaterialRelatedToSeasonalLibrary over Available Colors,
        // restricted to the Print type, so plain colors are not returned.
        MapList mlPrints = new MapList();
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map objectMap = programMap;
        String objectId = (String) objectMap.get("objectId");
        DomainObject dmoObjSeasonalLibrary = DomainObject.newInstance(context,
                objectId);
        StringList busSelects = new StringList();
        busSelects.add(DomainConstants.SELECT_ID);
        StringList relSelects = new StringList();
        // Only print no color.
        mlPrints = dmoObjSeasonalLibrary.getRelatedObjects(context,
                YardageRequestConstants.REL_AVAILABLE_COLORS,
                YardageRequestConstants.TYPE_PRINT, busSelects, relSelects,
                false, true, (short) 1, null, null, 0);
        return mlPrints;
    }

    /**
     * This is used to get the Color Object list available in Seasonal Library.
     * Trim finishes are excluded unless the parent is a trim test round detail.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing objectId.
     * @throws Exception
     *             if operation fails
     * @return MapList - containing list of colors
     */
    public static MapList getColorRelatedToSeasonalLibraryForSMO(Context context,
                                                                 String args[]) throws Exception {

        MapList mlColors = new MapList();
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map objectMap = programMap;
        // parentOID names the object the chooser was opened from; seasonLibraryId names the
        // library whose Available Colors are expanded.
        String strParentOID = (String) objectMap.get("parentOID");
        // Built without a context; the isKindOf check below supplies the context when it reads the
        // type.
        DomainObject objParentOID = new DomainObject(strParentOID);
        String strSeasonalLibraryID = (String) objectMap.get("seasonLibraryId");
        DomainObject objSeasonalLibraryID = DomainObject.newInstance(context,
                strSeasonalLibraryID);
        StringList busSelects = new StringList();
        busSelects.add(DomainConstants.SELECT_ID);
        StringList relSelects = new StringList();

        String printType = PropertyUtil.getSchemaProperty(context,
                "type_TrimFinish");

        // Assembles a where clause of the form type!='<resolved Trim Finish type>' so the filtered
        // branch drops trim finishes.
        StringBuilder loginPerson = new StringBuilder();
        loginPerson.append("type!='");
        loginPerson.append(printType);
        loginPerson.append("'");
        String wc = loginPerson.toString();
        // Trim test round details see every Available Colors entry, trim finishes included; every
        // other parent gets the filtered list.
        if (objParentOID.isKindOf(context, MaterialTestingConstants.TYPE_TRIM_TEST_ROUND_DETAIL))
        {
            // Color can be with/without print.
            mlColors = objSeasonalLibraryID.getRelatedObjects(context,
                    YardageRequestConstants.REL_AVAILABLE_COLORS,
                    YardageRequestConstants.TYPE_COLOR, busSelects, relSelects,
                    false, true, (short) 1, null, null, 0);
        } else {
            // Color can be with/without print.
            mlColors = objSeasonalLibraryID.getRelatedObjects(context,
                    YardageRequestConstants.REL_AVAILABLE_COLORS,
                    YardageRequestConstants.TYPE_COLOR, busSelects, relSelects,
                    false, true, (short) 1, wc, null, 0);
        }

        return mlColors;
    }
    /**
     * This method is used to add the color to trim yardage request line.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following arguments:
     *            0 - String containing objectId.
     * @throws Exception
     *             if operation fails
     */
    public static void selectColorFromExistingForTrim(Context context,
                                                      String[] args) throws Exception {
        try {
            // Own update transaction: all listed lines get the color or, on failure, none do.
            ContextUtil.startTransaction(context, true);
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap colorMap = (HashMap) programMap.get("reqMap");
            String strID = (String) programMap.get("strId");
            // strId is a comma-separated list. Each entry is passed as the request line and the
            // first emxTableRowId as the color, so every listed line ends up with that one color.
            String [] colorIDs = strID.split(",");
            String [] parentOIDs = (String []) colorMap.get("emxTableRowId");
            for (int i = 0; i < colorIDs.length; i++){
                selectColorsForSMRSMOTrimDetail(context,colorIDs[i],parentOIDs[0]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,Ex.toString(),Ex);
            throw Ex;
        }
    }

    /**
     * Adds the first user selected color from the seasonal library to the trim request lines
     * given in the parentOID request value.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the user selected objects and the request map
     * @throws Exception
     *             if operation fails
     */
    public static void selectColorsFromSeasonalLibraryForTrim(Context context,
                                                              String[] args) throws Exception {
        try {

            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            MapList userSelectObjects = (MapList) programMap.get("userSelectObjects");
            HashMap colorMap = (HashMap) programMap.get("reqMap");
            String [] colorIDs;
            // The first parentOID value carries the comma-separated ids of the trim request lines
            // to update.
            String [] parentOIDs = (String []) colorMap.get("parentOID");
            String strColorID = null;
            if(parentOIDs.length > 0){
                strColorID = parentOIDs[0];
            }
            colorIDs = strColorID.split(",");
            String strId = null;
            // Only the first selected object's selectObjId is used as the color. With no
            // selection, no line is changed.
            if((userSelectObjects != null) && (userSelectObjects.size() > 0)){
                Iterator i = userSelectObjects.iterator();
                while (i.hasNext()) {
                    HashMap m = (HashMap) i.next();
                    strId = (String) m.get("selectObjId");
                    break; // Always consider first user selected element only
                }
                for(int counter = 0; counter < colorIDs.length; counter++){
                    selectColorsForSMRSMOTrimDetail(context, colorIDs[counter], strId);
                }
            }
        } catch (Exception Ex) {
            // Any failure aborts the context's transaction and is rethrown wrapped in a
            // FrameworkException.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }

    /**
     * Adds the first user selected color to the trim request lines given in the strId value.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the user selected objects and the request line ids
     * @throws Exception
     *             if operation fails
     */
    public static void selectColorsFromTrimForTrim(Context context, String[] args)
            throws Exception {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            MapList userSelectObjects = (MapList) programMap
                    .get("userSelectObjects");
            String strId = null;
            // Works like selectColorsFromSeasonalLibraryForTrim: only the first selected object
            // becomes the color. Here the target line ids come from the strId entry, which is read
            // only when something was selected.
            if ((userSelectObjects != null) && (userSelectObjects.size() > 0)) {

                Iterator i = userSelectObjects.iterator();
                while (i.hasNext()) {
                    HashMap m = (HashMap) i.next();
                    strId = (String) m.get("selectObjId");
                    break; // Always consider first user selected element only
                }
                String str = (String) programMap.get("strId");
                String str1[] = str.split(",");
                for(int counter = 0; counter < str1.length; counter++){
                    selectColorsForSMRSMOTrimDetail(context,str1[counter],strId);
                }
            }
        }catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
    }

    /**
     * This method is used to replace the color connected to a trim yardage request line.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param strId
     *            containing the id of the trim request line
     * @param strParentID
     *            containing the id of the color to connect
     * @throws Exception
     *             if operation fails
     */
    public static void selectColorsForSMRSMOTrimDetail(Context context,
                                                       String strId, String strParentID)throws Exception {
        DomainObject objParentOID = DomainObject.newInstance(context, strId);
        // To disconnect the previous connected Color with the Request Line.
        StringList objectSelects = new StringList(1);
        objectSelects.add(DomainObject.SELECT_ID);
        StringList relationshipSelects = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
        // An empty line id makes the method do nothing.
        if ((strId != null) && (strId.length() > 0)) {
            // getRelatedObject follows one outgoing Trim Yardage Request Color connection.
            // Disconnecting it before adding the new one switches the line to the new color
            // instead of giving it a second one.
            Map objPath = objParentOID.getRelatedObject(context,
                    SMRConstants.REL_TRIM_YARDAGE_REQUEST_COLOR, true,objectSelects,relationshipSelects);
            if (objPath != null) {
                DomainRelationship.disconnect(context,
                        (String) objPath
                                .get(DomainConstants.SELECT_RELATIONSHIP_ID));
            }
            // With no color id, the old color is removed and nothing replaces it, which clears the
            // line's color.
            if (strParentID != null && strParentID.length() > 0) {
                objParentOID.addToObject(context, new RelationshipType(SMRConstants.REL_TRIM_YARDAGE_REQUEST_COLOR), strParentID);
            }
        }
    }
    /**
     * This method is used to validate whether we can cancel the SMR or not.
     * This is achieved by checking for the Order Lines. SMR lines can be cancelled if the Order Lines are Cancelled.
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the following input arguments:
     *            0 - String containing sampleMaterialRequestID
     *            1- String containing strCurrent
     * @throws Exception
     *             if operation fails
     * @returns int 1- if validation failed. 0- if validation is successful.
     */
    public static int checkForSampleMaterialRequestAllowedToBeCancelled(Context context,
                                                                        String[] args) throws Exception {
        MessageBuffer errorMessages = new MessageBuffer();
        String requestID = args[0];
        String strCurrent = args[1];
        MaterialPurchaseOrder order = null;
        Boolean status = false;
        SampleMaterialRequest request = new SampleMaterialRequest(context, requestID);
        StringList intermediateObjectSelects = new StringList(1);
        StringList plannedReturnTypeSelect = new StringList(1);
        intermediateObjectSelects.add(DomainConstants.SELECT_ID);
        plannedReturnTypeSelect.add(DomainObject.SELECT_RELATIONSHIP_ID);
        // Orders connected through Ordered Sample Material Request, followed in the incoming
        // direction only.
        MapList requestList = request.getRelatedObjects(context,
                SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST,
                MPOConstants.TYPE_MATERIAL_PURCHASE_ORDER, true, false, 1,
                intermediateObjectSelects, plannedReturnTypeSelect, "", "", "", "", null);

        if (requestList != null) {
            int number = requestList.size();
            // status becomes true as soon as one connected order is not Cancelled. With no orders,
            // or only Cancelled ones, it stays false.
            for (int i = 0; i < number; i++) {
                String orderID = (String) ((Map) requestList.get(i))
                        .get(DomainConstants.SELECT_ID);
                order = new MaterialPurchaseOrder(context, orderID);
                if (!POLICY_STATE_CANCELLED
                        .equals(order.getInfo(context,DomainConstants.SELECT_CURRENT))) {
                    status = true;
                    break;
                }
            }
        }
        // A Completed request is refused first, whatever state its orders are in: a notice is
        // posted and 1 is returned.
        if ((POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED).equals(request
                .getInfo(context,DomainConstants.SELECT_CURRENT))) {
            errorMessages.append(context,
                    "emxSourcingAcceleratorAccelerator.Alert.SMRCancelledStatus");
            MqlHelper.mqlNotice(context, errorMessages.toString());
            return 1;
        } else if (!status) {
            // No live order means nothing blocks the cancel.
            return 0;
        } else {
            // With a live order, the cancel is still allowed when every purchase line made from
            // the request's lines is Cancelled. Otherwise an E0027 error built from the SMR,
            // cancelled and SMO texts is raised, and 1 is returned.
            if (checkOrderLineState(context, request)) {
                return 0;
            } else {
                // RunningState.begin and end bracket the message building and the error call.
                RunningState.begin(context);
                Message msg = new Message("emxSourcingAccelerator.ErrorMessage.E0027");
                ArrayList parameters = new ArrayList();
                parameters.add(new Message("emxSourcingAccelerator.Alert.SMR"));
                parameters.add(new Message("emxSourcingAccelerator.SMR.cancelled"));
                parameters.add(new Message("emxSourcingAccelerator.Common.SMO"));
                msg.setParameters(parameters);
                msg.toString();
                MqlHelper.mqlError(context, msg.toString());
                RunningState.end();
                return 1;
            }
        }
    }

    /**
     * This method is used to check whether all Order Lines of the request are cancelled.
     *
     * @param context
     *            the eMatrix Context object
     * @param sampleMaterialRequest
     *            holds the Actual object of Sample Material Request
     * @throws Exception
     *             if operation fails
     * @returns boolean depending on the case.
     */
    public static boolean checkOrderLineState(Context context,SampleMaterialRequest sampleMaterialRequest) throws Exception {
        // A null request gives false, the same answer as a live order line.
        if (sampleMaterialRequest != null) {
            DomainObject sampleMaterial = sampleMaterialRequest.getMaterialFromSMR(context);
            StringList busSelects = new StringList(1);
            busSelects.add(DomainConstants.SELECT_ID);
            StringList relSelects = new StringList(1);
            relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);

            String trimID;
            MapList trimYardageRequestLines, trimYardageRequested = null;
            // Trim requests keep their lines as objects, so the purchase line is found through
            // to[Sample Material Order Line Item].from.id on each line.
            if (sampleMaterial.isKindOf(context,TrimConstants.TYPE_TRIM)) {
                busSelects.addElement("to["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"].from.id");
                sampleMaterialRequest.openObject(context);
                trimYardageRequestLines = sampleMaterialRequest.getRelatedObjects(
                        context,YardageRequestConstants.REL_TRIM_YARDAGE_REQUEST,
                        YardageRequestConstants.TYPE_TRIM_YARDAGE_REQUESTED, true, true, 1,
                        busSelects, relSelects, "", "", null, null, null);
                int intTrimYardageRequestLines = trimYardageRequestLines.size();
                for (int ite1 = 0; ite1 < intTrimYardageRequestLines; ite1++) {
                    trimID = (String) ((Map) trimYardageRequestLines.get(ite1))
                            .get("to["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"].from.id");
                    if ((trimID != null) && (trimID.length() > 0)) {
                        DomainObject boMOtrimYardageRequested = DomainObject
                                .newInstance(context, trimID);
                        // Returns false on the first purchase line whose current state is not,
                        // ignoring case, the Cancelled state name of the cancelled purchase-line
                        // policy. Lines with no purchase line are skipped.
                        if ((boMOtrimYardageRequested != null)
                                && (!boMOtrimYardageRequested.getInfo(context,
                                DomainObject.SELECT_CURRENT)
                                .equalsIgnoreCase(FrameworkUtil
                                        .lookupStateName(
                                                context,
                                                SMRConstants.POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL,
                                                SYMBOLIC_STATE_CANCELLED)))) {
                            return false;
                        }
                    }
                }

            } else if (sampleMaterial.isKindOf(context,
                    TrimConstants.TYPE_FABRIC)) {
                 // Fabric requests keep their lines as Color Yardage Requested connections to
                 // colors or prints, so the purchase line is reached through tomid on the
                 // relationship instead.
                 relSelects.addElement("tomid["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"].from.id");
                 trimYardageRequested = sampleMaterialRequest.getRelatedObjects(context,
                                YardageRequestConstants.REL_COLOR_YARDAGE_REQUESTED,
                                (YardageRequestConstants.TYPE_COLOR+","+YardageRequestConstants.TYPE_PRINT),
                                true, true, 1, busSelects, relSelects, "", "", null,
                                null, null);
                if (trimYardageRequested != null
                        && trimYardageRequested.size() > 0) {
                    int trimYardReqSize = trimYardageRequested.size();
                    String tempCostID;
                    for (int ite1 = 0; ite1 < trimYardReqSize; ite1++) {
                        tempCostID = (String) ((Map) trimYardageRequested
                                .get(ite1))
                                .get("tomid["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"].from.id");
                        if ((tempCostID != null) && (tempCostID.length() > 0)) {
                            DomainObject boMOColorYardageRequested = DomainObject.newInstance(context, tempCostID);
                            if (!boMOColorYardageRequested.getInfo(
                                    context,
                                    DomainObject.SELECT_CURRENT)
                                    .equalsIgnoreCase(FrameworkUtil
                                            .lookupStateName(
                                                    context,
                                                    SMRConstants.POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL,
                                                    SYMBOLIC_STATE_CANCELLED))) {
                                return false;
                            }
                        }

                    }
                }

            }
            // True when no live ordered line was found. That includes requests with no lines, no
            // ordered lines, or a material that is neither trim nor fabric. Example: one line
            // ordered and Cancelled plus one never ordered gives true.
            return true;
        }
        return false;
    }

    /**
     * This method is used to check whether the Trim Request line can be deleted or not.
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the parent Object Id
     * @throws Exception
     *             if operation fails
     * @returns int 1- if Object is in Complete or Cancelled State. 0- depending on the case
     */
    public static int checkForDeleteRequestLineForTrim(Context context, String []args)
            throws Exception {
        String requestLineID = args[0];
        // An empty or missing id allows the delete.
        if((requestLineID != null) && (requestLineID.length() > 0)){
            String status = DomainObject.newInstance(context,requestLineID).getAttributeValue(context,
                    ApparelSourcingDomainConstants.ATTR_LINE_STATUS);
            // Completed and Cancelled are compared case-sensitively with the stored Line Status
            // value.
            if (status.equals(STATE_DEFAULT_COMPLETED) || status.equals(STATE_DEFAULT_CANCELLED)) {
                MessageBuffer buffer = new MessageBuffer();
                HashMap replaceMap = new HashMap();
                String language = context.getSession().getLanguage();
                // The status is translated into the session language, so the notice shows the
                // display value rather than the stored one.
                String statusValue = UtilHelper.getI18nRangeValueStringResource(
                        YardageRequestConstants.ATTR_LINE_STATUS,
                        status, language);
                // Placeholders in the resource text are replaced with the translated module name,
                // status value and field label. The notice is then posted and 1 blocks the delete.
                replaceMap.put("<Module1>", ResourceManager
                        .getI18nString(context, "emxSourcingAccelerator.Alert.SMR"));
                replaceMap.put("<Value1>", statusValue);
                replaceMap.put("<Field>", ResourceManager
                        .getI18nString(context, "emxSourcingAccelerator.Alert.Status"));
                buffer.append(context,
                        "emxSourcingAccelerator.alert.SMRRequestLineDelete",
                        replaceMap);
                MqlHelper.mqlNotice(context, buffer.toString());
                return 1;
            }
        }
        return 0;
    }

    /**
     * This method is used to get the list of SMR
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the material id
     * @throws Exception
     *             if operation fails
     * @returns MapList containing Object Ids of SMR associated with the material
     */
    public static MapList getSMRListForMaterial(Context context, String args[])
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map objectMap = programMap;
        String matId = (String) objectMap.get("objectId");

        DomainObject materialObj = DomainObject.newInstance(context, matId);
        StringList busSelectList = new StringList(1);
        StringList relSelectList = new StringList(1);
        busSelectList.addElement(DomainConstants.SELECT_ID);
        relSelectList.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
        // Get information about person
        Person person = Person.getPerson(context);
        String personId = person.getObjectId(context);
        String personName = person.getInfo(context,
                Person.SELECT_NAME);
        String POARelationshipName = YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE;
        // Default visibility: requests whose production office has the user as a member, or that
        // the user owns. The material's outgoing Material Yardage Requested connections are then
        // searched one level with this clause.
        String where = "(from[" + POARelationshipName + "].to."
                + "from[" + SMRConstants.REL_MEMBER + "].to.id=='"
                + personId + "') || " + "(Owner"
                + "=='" + personName + "')";
        // Supplier representatives are matched instead through production-office membership or
        // membership of the object at the from end of the request's Manufacturing Responsibility.
        // Ownership alone does not count for them.
        if (person.hasRole(context,DomainConstants.ROLE_SUPPLIER_REPRESENTATIVE)) {
            where = "(from[" + POARelationshipName + "].to.from["
                    + SMRConstants.REL_MEMBER + "].to.id=='"
                    + personId + "') || (to["
                    + MPOConstants.REL_MANUFACTURING_RESPONSIBILITY+"].from.from["
                    + SMRConstants.REL_MEMBER + "].to.id=='"
                    + personId + "')";
        }

        // Get the SMRs related to the material
        MapList smrList = materialObj.getRelatedObjects(context,
                SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED,
                SMRConstants.TYPE_SAMPLE_YARDAGE_REQUEST, false, true, 1,
                busSelectList, relSelectList, where, "",null,null,null);

        String completedState = "Completed";
        String cancelledState = "Cancelled";

        // Each row reads the request's state again. Completed or Cancelled, ignoring case, gives
        // RowEditable readonly; anything else gives show.
        for (int i = 0; i < smrList.size(); i++) {
            Map map = (Map) smrList.get(i);
            String smrID = (String) map.get(DomainConstants.SELECT_ID);
            DomainObject smrObj = DomainObject.newInstance(context,smrID);
            String currentState = smrObj.getInfo(context,DomainObject.SELECT_CURRENT);

            if (currentState.equalsIgnoreCase(completedState) || currentState.equalsIgnoreCase(cancelledState)) {
                map.put("RowEditable", "readonly");
            } else {
                map.put("RowEditable", "show");
            }
        }

        return smrList;
    }

    /**
     * This method is used to check whether the Request line can be allowed or not.
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the Parent Object Id
     * @throws Exception
     *             if operation fails
     * @returns boolean depending on various cases.
     */
    public static boolean canShowColorPrintRequested(Context context,
                                                     String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String parentObjectID = (String) programMap.get("objectId");
        String parentSMRType = "";
        // A missing objectId leaves the type empty, so the answer is false.
        if(parentObjectID != null && parentObjectID.length() > 0){
            DomainObject boParentObjectID = DomainObject.newInstance(context, parentObjectID);
            // type.derived is compared exactly with the Fabric type name, and only a match returns
            // true.
            parentSMRType = boParentObjectID
                    .getInfo(context,
                            "type.derived");
        }

        if (parentSMRType.equals(SMRConstants.TYPE_FABRIC)) {
            return true;
        }
        return false;
    }

    /**
     * This method is used to check whether the Request line can be allowed or not.
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the Parent Object Id
     * @throws Exception
     *             if operation fails
     * @returns boolean depending on various cases.
     */
    public static boolean canShowSizeRequested(Context context, String[] args)
            throws Exception {

        // The exact complement of canShowColorPrintRequested, so a missing objectId shows the size
        // column.
        if (canShowColorPrintRequested(context, args)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method is used to get the No. of Sizes for the particular Trim request.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @throws Exception
     *             if operation fails
     * @return Vector - containing the no. of sizes for each request
     */
    public static Vector<String> getTrimSizeCount(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        Vector<String> vectorList = new Vector<String>();

        String objectId = null;
        String qty = null;
        int intObjectList = objectList.size();
        for (int iCount = 0; iCount < intObjectList; iCount++) {
            Map objObjectList = (Map) objectList.get(iCount);
            objectId = (String) objObjectList.get("id");
            // count TRUE evaluated over the expansion gives the number of Trim Yardage Requested
            // objects connected through Trim Yardage Request. Ids and names go in as $n arguments
            // rather than being concatenated into the command.
            qty = MqlUtil.mqlCommand(context, "eval expression \"$1\" on expand bus $2 rel \"$3\" type \"$4\"",
                    new String[] {"count TRUE",
                            objectId,
                            SMRConstants.REL_TRIM_YARDAGE_REQUEST,
                            SMRConstants.TYPE_TRIM_YARDAGE_REQUESTED});

            vectorList.add(qty.toString());
        }
        return vectorList;
    }

    /**
     * This method is used to get whether testing is required for any request line of each SMR.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing the object list.
     * @return Vector - containing Yes/No for each SMR
     * @throws Exception
     *             if operation fails
     */
    public static Vector getListSMRTestingRequiredDisplayVector(Context context, String[] args)
            throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectIds = (MapList) programMap.get("objectList");
        // Holds one translated Yes or No per row, in row order.
        Vector vecList = new Vector(objectIds.size());

        StringList selectables = new StringList(1);
        selectables.add(DomainConstants.SELECT_ID);
        StringList relationshipSelects = new StringList();
        relationshipSelects.add(DomainObject.SELECT_RELATIONSHIP_ID);
        int numObjects = objectIds.size();
        SampleMaterialRequest request = null;
        StringList resultSelects = new StringList(1);
        resultSelects.add(DomainConstants.SELECT_ID);
        for (int objects = 0; objects < numObjects; objects++) {
            Map objectMap = (Map) objectIds.get(objects);
            String objectId = (String) objectMap.get(DomainObject.SELECT_ID);
            request = new SampleMaterialRequest(context,objectId);
            boolean testRequired = true;
            // Request lines with their id and connection id, as getRequestLines returns them.
            MapList requestLines = request.getRequestLines(context, resultSelects, relationshipSelects);
            String types;
            boolean isFabric = false;
            // A request without a material is reported No without its lines being read.
            if((request.getMaterialFromSMR(context)) != null){
                isFabric = true;
            }
            if(isFabric && (null != requestLines && requestLines.size() > 0)){
                int size = requestLines.size();
                // The material type decides where the flag lives: on the Color Yardage connection
                // for fabric, and on the trim request line object otherwise.
                isFabric = request.getMaterialFromSMR(context).isKindOf(context,SMRConstants.TYPE_FABRIC);
                for(int counter = 0; counter < size; counter++){
                    if(isFabric){
                        types = DomainRelationship.newInstance(context,(String) ((Map) requestLines.get(counter)).get("id[connection]")).getAttributeValue(context, SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED);
                    }else{
                        String sObjId = (String) ((Map) requestLines.get(counter)).get("id");
                        TrimYardageRequested boMOTrimYardReq = new TrimYardageRequested(
                                context, sObjId);
                        types = boMOTrimYardReq
                                .getInfo(context, "attribute[" + SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]");
                    }
                    // The first line with Yes, ignoring case, adds Yes and stops the loop;
                    // testRequired then prevents a second entry. Example: lines No, Yes, No give
                    // Yes after the second line. With no Yes, a single No is added.
                    if (types != null) {
                        if (types.equalsIgnoreCase("Yes")) {
                            vecList.add(ResourceManager
                                    .getI18nString(context,"emxSourcingAccelerator.Test_Required.Yes"));
                            testRequired = false;
                            break;
                        }
                    }
                }
                if(testRequired){
                    vecList.add(ResourceManager
                            .getI18nString(context,"emxSourcingAccelerator.Test_Required.No"));
                }
            }else{
                vecList.add(ResourceManager
                        .getI18nString(context,"emxSourcingAccelerator.Test_Required.No"));
            }
        }
        return vecList;
    }

    /**
     * This method is used to return the HTML of MPOA field in Create SMR.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parameter map and requestValueMap
     * @return String HTML.
     * @throws Exception
     *             if operation fails
     */
    public static String getMPOAHtml(Context context, String[] args)
            throws Exception {
        Map programMap = (HashMap) JPO.unpackArgs(args);
        Map fieldMap = (Map) ((HashMap) programMap).get("fieldMap");
        Map settings = (Map) fieldMap.get("settings");
        // createFrom and createFor come from the field's settings and choose the markup below.
        // When they are missing, the SMR chooser variant is used.
        String createFrom = (String) settings.get("createFrom");
        String createFor = (String) settings.get("createFor");
        String MPOAField = "";
        // The same args are unpacked again in getMPOAIdFromFabric, which reads
        // requestMap.objectId.
        String mpoaId = getMPOAIdFromFabric(context, args);
        String mpoaName = "";
        if (mpoaId != null && mpoaId.trim().length() > 0) {
            DomainObject obj = DomainObject.newInstance(context, mpoaId);
            mpoaName = obj.getInfo(context, DomainConstants.SELECT_NAME);
            // The office name is HTML-escaped before it goes into the text or the value attribute.
            mpoaName = EscapeChars.forHTML(mpoaName);
        }
        // When created from an SMR, the office is shown as text followed by a hidden MPOA field
        // that carries the id; a null id gives an empty value.
        if (createFrom != null && createFrom.equalsIgnoreCase("smr")) {
            return mpoaName + "<input type=\"hidden\" name=\"MPOA\" value=\""
                    + ((mpoaId == null) ? "" : mpoaId) + "\" />";
        } else {
            // Otherwise a read-only display box, a chooser button and the hidden MPOA field are
            // emitted. createSMR reads the value of that hidden MPOA field.
            StringBuffer tempBuffer = new StringBuffer();
            tempBuffer
                    .append("<input type=\"text\" name=\"MPOADisplay\" size=\"20\" value=\"");
            tempBuffer.append(mpoaName);
            tempBuffer.append("\" readonly=\"readonly\"/>");
            // For SMO creation the chooser call gets an extra form-field key and resource
            // argument; any other createFor uses the SMR chooser.
            if (createFor != null && createFor.equalsIgnoreCase("smo")) {
                tempBuffer
                        .append("<input type=\"button\" name=\"\" id=\"\" value=\"...\" ");
                tempBuffer
                        .append("onClick=\"javascript:zymShowMaterialPOAChooserForCreateSMO");
                tempBuffer
                        .append("('MPOA','emxCreateForm','formEditDisplay','zymCreateSMOFromFabric.MPOA',");
                tempBuffer.append("'zymSearchUpdateStringResource')\"/>");
            } else {
                tempBuffer
                        .append("<input type=\"button\" name=\"\" id=\"\" value=\"...\" ");
                tempBuffer
                        .append("onClick=\"javascript:zymShowMaterialPOAChooserForCreateSMR('MPOA',");
                tempBuffer.append("'emxCreateForm','formEditDisplay')\"/>");
            }
            tempBuffer.append("<input type=\"hidden\" name=\"MPOA\" value=\"");
            tempBuffer.append((mpoaId == null) ? "" : mpoaId);
            tempBuffer.append("\" />");
            MPOAField = tempBuffer.toString();
        }
        return MPOAField;
    }

    /**
     * This method is used to return the MPOA id associated with fabric.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @return String MPOA id.
     * @throws Exception
     *             if operation fails
     */
    public static String getMPOAIdFromFabric(Context context, String[] args)
            throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        Map requestMap = (Map) programMap.get("requestMap");
        String fabricId = (String) requestMap.get("objectId");

        String mpoaId = null;
        // A blank or missing objectId returns null. Otherwise the result is the id at the to end
        // of that object's Material Production Office, which may be empty.
        if (fabricId != null && fabricId.trim().length() > 0) {
            DomainObject fabric = DomainObject.newInstance(context, fabricId);
            String selectable = "from["+YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE+"].to.id";
            mpoaId = fabric.getInfo(context, selectable);
        }

        return mpoaId;
    }

    /**
     * This method is used to trigger create SMR.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @return int 0 if successful.
     * @throws Exception
     *             if operation fails
     */
    public static int createSMR(Context context, String[] args)
            throws Exception {
        HashMap map = (HashMap) JPO.unpackArgs(args);
        // Starts its own update transaction, so every connection and attribute write below commits
        // together.
        ContextUtil.startTransaction(context, true);
        try {

            // The object id from the arguments is the request just created; the request values
            // name what it should be linked to.
            String objectId = ArgsExtractHelper.getObjectId(map);
            DomainObject dom = DomainObject.newInstance(context, objectId);
            String productTeam = ArgsExtractHelper.getRequestValue(map,"ProductTeam");
            String mpoa = ArgsExtractHelper.getRequestValue(map,"MPOA");
            // The request key is read exactly as spelled here, so the form field must carry the
            // same name.
            String description = ArgsExtractHelper.getRequestValue(map,"Desrciption");

            if (description != null && description.length() > 0) {
                dom.setDescription(context, description);
            }

            if (productTeam != null && productTeam.length() > 0) {
                // addFromObject makes the product team the from end of Responsible Department,
                // pointing at the request.
                dom.addFromObject(context,new RelationshipType(SMRConstants.REL_RESPONSIBLE_DEPARTMENT), productTeam);
            }
            if (mpoa != null && mpoa.length() > 0) {
                // addToObject makes the request the from end of Material Production Office, which
                // is the connection checkForPromotingSMR later requires.
                dom.addToObject(context, new RelationshipType(YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE), mpoa);
            }

            // requestMap.objectId is the fabric the request is created from. When present, its
            // vendor, country of origin and purchase cost unit are copied onto the request.
            String fabricId = (String) ((HashMap) map.get("requestMap")).get("objectId");
            if (fabricId != null && fabricId.trim().length() > 0) {
                DomainObject fabric = DomainObject.newInstance(context,fabricId);
                ExpressionBuilder expressionBuilder = new ExpressionBuilder();
                // The vendor is found at the from end of the fabric's incoming Manufacturing
                // Responsibility and connected to the request in the same direction.
                String vendorId = fabric.getInfo(context,expressionBuilder.to(MPOConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id().toString());
                if (vendorId != null && vendorId.trim().length() > 0) {
                    dom.addFromObject(context,new RelationshipType(MPOConstants.REL_MANUFACTURING_RESPONSIBILITY),vendorId);
                }
                String countryOfOrigin = fabric.getAttributeValue(context,SMRConstants.ATTR_COUNTRY_OF_ORIGIN);
                if (countryOfOrigin != null) {
                    dom.setAttributeValue(context,SMRConstants.ATTR_COUNTRY_OF_ORIGIN,countryOfOrigin);
                }
                String purchaseUOM = fabric.getAttributeValue(context,SMRConstants.ATTR_PURCHASE_COST_UOM);
                if (purchaseUOM != null) {
                    // The fabric's Purchase Cost UOM becomes the request's quantity UOM.
                    dom.setAttributeValue(context,SMRConstants.ATTR_QTY_UOM,purchaseUOM);
                }
            }
            ContextUtil.commitTransaction(context);
            return 0;
        } catch (Exception ex) {
            // On failure the transaction is aborted only when still active, and the exception is
            // rethrown.
            if (context.isTransactionActive()) {
                ContextUtil.abortTransaction(context);
            }
            throw ex;
        }

    }

    /**
     * This method is used to return the Allow Alternate sourcing.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @return String attAllowAlternateSourcing.
     * @throws Exception
     *             if operation fails
     */
    public static String getAttAllowAlternateSourcing(Context context,
                                                      String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String strSMRId = (String) paramMap.get("objectId");
        String attAllowAlternateSourcing = DomainObject
                .newInstance(context, strSMRId).getAttributeValue(context,
                        SMRConstants.ATTR_ALLOW_ALTERNATE_SOURCE);
        // Only a case-insensitive true gives Yes; empty or any other value gives No. Both texts
        // reuse the Test_Required resource keys.
        boolean bln = Boolean.parseBoolean(attAllowAlternateSourcing);
        if (bln) {
            attAllowAlternateSourcing = ResourceManager.getI18nString(context,"emxSourcingAccelerator.Test_Required.Yes");
        } else {
            attAllowAlternateSourcing = ResourceManager.getI18nString(context,"emxSourcingAccelerator.Test_Required.No");
        }
        return attAllowAlternateSourcing;
    }

    /**
     * This method is used to check whether Request line Qty field is editable or not.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @return boolean - depending on the case.
     * @throws Exception
     *             if operation fails
     */
    public static boolean editSMRRequestLineQty(Context context, String args[])
            throws Exception {
        // Editable exactly when viewSMRRequestLineQty finds no reason for read-only.
        return !viewSMRRequestLineQty(context, args);
    }

    /**
     * This method is used to check whether Request line Qty field is read only or not.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @return boolean - depending on the case.
     * @throws Exception
     *             if operation fails
     */
    public static boolean viewSMRRequestLineQty(Context context, String args[])
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        String attIsIssued = "";
        if(objectId != null && objectId.length() > 0){
            // Is Issued is read from the object at the from end of Ordered Sample Material
            // Request, not from the object itself.
            attIsIssued = DomainObject.newInstance(context, objectId)
                    .getInfo(context, "to[" + SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST + "].from.attribute[" + SMRConstants.ATTR_IS_ISSUED + "]");
        }

        boolean isCancelledState = DomainObject.newInstance(context,objectId).getInfo(context, DomainConstants.SELECT_CURRENT).equals(POLICY_STATE_CANCELLED);
        // Read-only when the object is Cancelled or that connected object is issued; otherwise
        // editable.
        return (isCancelledState || Boolean.parseBoolean(attIsIssued));
    }

    /**
     * This method is used to check whether View Detail link of request line is allowed or not for Fabric.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @throws Exception
     *             if operation fails
     * @return boolean depending on the case.
     */
    public static boolean canShowRequestLineActionForFabric(Context context,
                                                            String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        DomainObject materialColorPrintRequestObject = DomainObject.newInstance(context, objectId);
        String selectType = "to["+SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED+"].from.type.derived";
        // Gets the request's material type through Material Yardage Requested; anything other than
        // Fabric, ignoring case, hides the action.
        String type = materialColorPrintRequestObject.getInfo(context, selectType);
        if (!type.equalsIgnoreCase(SMRConstants.TYPE_FABRIC)) {
            return false;
        }
        String sel = "to["+SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST+"].from.attribute["+SMRConstants.ATTR_IS_ISSUED+"]";
        String attIsIssued = materialColorPrintRequestObject.getInfo(context, sel);
        String strCurrent = materialColorPrintRequestObject
                .getInfo(context,DomainObject.SELECT_CURRENT);
        boolean blnIsCompleted = (strCurrent.equalsIgnoreCase(POLICY_SAMPLE_YARDAGE_REQUEST_STATE_COMPLETE) || strCurrent
                .equalsIgnoreCase(POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED));
        boolean blnIsCancelled = (strCurrent.equalsIgnoreCase(POLICY_STATE_CANCELLED));
        // Shown only while the connected order is not issued and the request is in none of
        // Complete, Completed or Cancelled.
        if (!Boolean.parseBoolean(attIsIssued) && !blnIsCompleted
                && !blnIsCancelled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is used to check whether view detail link of request line is allowed or not for Trim.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @throws Exception
     *             if operation fails
     * @return boolean depending on the case.
     */
    public static boolean canShowRequestLineActionForTrim(Context context,
                                                          String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        DomainObject materialColorPrintRequestObject = DomainObject.newInstance(context, objectId);
        String typeParent = "to["+SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED+"].from.type.derived";

        String typeParents = materialColorPrintRequestObject.getInfo(context, typeParent);
        // Applies the same rules as canShowRequestLineActionForFabric, except that the material
        // type must be Trim.
        if (!typeParents.equalsIgnoreCase(TrimConstants.TYPE_TRIM)) {
            return false;
        }
        String sel = "to["+SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST+"].from.attribute["+SMRConstants.ATTR_IS_ISSUED+"]";
        String attIsIssued = materialColorPrintRequestObject.getInfo(context, sel);
        String strCurrent = materialColorPrintRequestObject
                .getInfo(context,DomainObject.SELECT_CURRENT);
        boolean blnIsCompleted = (strCurrent.equalsIgnoreCase(POLICY_SAMPLE_YARDAGE_REQUEST_STATE_COMPLETE) || strCurrent
                .equalsIgnoreCase(POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED));
        boolean blnIsCancelled = (strCurrent.equalsIgnoreCase(POLICY_STATE_CANCELLED));
        if (!Boolean.parseBoolean(attIsIssued) && !blnIsCompleted && !blnIsCancelled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is used to get the colors approved for the material of the request.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @return MapList - containing the approved colors.
     * @throws Exception
     *             if operation fails
     */
    public static MapList getColorFromFabric(Context context, String[] args)
            throws Exception {
        try {
            Map programMap = (Map) JPO.unpackArgs(args);
            MapList finalColorList = new MapList();
            String fabricObjectId = (String) programMap.get("objectId");
            String typePattern = MPOConstants.TYPE_COLOR;
            String objectPattern = "*";
            StringBuffer sbWhere = new StringBuffer();
            StringList slSelect = new StringList(1);
            slSelect.add(DomainConstants.SELECT_ID);

            StringBuffer fromObject = new StringBuffer("to[");
            fromObject
                    .append(SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED);
            DomainObject doFabric = DomainObject.newInstance(context,
                    fabricObjectId);
            // The object id is used to find the material at the from end of Material Yardage
            // Requested, and the color search is keyed on that material.
            String materialId = doFabric.getInfo(context,
                    fromObject.append("].from.id").toString());
            // Matches every Color whose incoming Approved Colors comes from that material.
            // Example: a material approving two colors yields two rows holding their ids.
            String where = new StringBuilder("to[")
                    .append(SMRConstants.REL_APPROVED_COLORS)
                    .append("].from.id=='").append(materialId).append("'")
                    .toString();
            sbWhere.append(where);
            MapList colorObjects = DomainObject.findObjects(
                    context,
                    typePattern, objectPattern,
                    sbWhere.toString(), slSelect);
            // A null search result is turned into an empty list.
            if (colorObjects != null) {
                finalColorList = colorObjects;
            }
            return finalColorList;
        } catch (Exception Ex) {
            // Errors abort the context's transaction, are logged and rethrown.
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,Ex.toString(),Ex);
            throw Ex;
        }
    }

    /**
     * This method is used to get the existing prints related with Fabric.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent objectId.
     * @return MapList - containing the existing prints.
     * @throws Exception
     *             if operation fails
     */
    public static MapList getPrintFromFabric(Context context, String[] args)
            throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String fabricObjectId = (String) programMap.get("objectId");
        // Matches objects whose approving object has an outgoing Material Yardage Requested to the
        // given id, so the material is reached inside the query instead of being read first.
        String where = new StringBuilder().append("(to[")
                .append(SMRConstants.REL_APPROVED_COLORS)
                .append("].from.from[")
                .append(SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED)
                .append("].to.id=='").append(fabricObjectId).append("') ")
                .toString();
        // The searchType entry of the same program map decides whether colors or prints are
        // searched, so this method can return colors too.
        MapList printObjects = getExistingColorsOrPrints(context,
                programMap, where);

        return printObjects;
    }

    /**
     * This method is used to find the colors or prints matching the given where clause.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param programMap
     *            holds the searchType value
     * @param where
     *            the where clause of the search
     * @return MapList - containing the found colors or prints.
     * @throws Exception
     *             if operation fails
     */
    public static MapList getExistingColorsOrPrints(Context context,
                                                    HashMap programMap, String where) throws Exception {
        String strSearchType = (String) programMap.get("searchType");
        MapList existColorOrPrintList = null;
        String objectPattern = "*";

        StringList slSelect = new StringList(1);
        slSelect.addElement(DomainConstants.SELECT_ID);
        // Color, ignoring case, searches the Color type, and any other value searches Print. Both
        // searches use a * name pattern and select only the id.
        if (strSearchType.equalsIgnoreCase(MPOConstants.TYPE_COLOR)) {
            existColorOrPrintList = DomainObject.findObjects(context,MPOConstants.TYPE_COLOR,objectPattern, where, slSelect);

        } else {
            existColorOrPrintList = DomainObject.findObjects(context,SMRConstants.TYPE_PRINT,objectPattern, where, slSelect);
        }
        return existColorOrPrintList;
    }

    /**
     * The method is used to create trim request line for sizes
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the selected size ids and the parent SMR id
     * @throws Exception
     *             if operation fails
     */
    public static void addExistSizeToSMR(Context context, String[] args)
            throws Exception {
        try {
            // Own transaction: either every selected size gets a request line or none does.
            ContextUtil.startTransaction(context, true);
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap colorMap = (HashMap) programMap.get("reqMap");
            String [] objectIDs = (String []) colorMap.get("emxTableRowId");
            String [] fabricOID = (String []) colorMap.get("parentOID");
            // The first parentOID value is the request that receives the new lines.
            String parentOID = fabricOID[0];
            HashMap attributeMap = new HashMap();

            // Each selected size gets a new trim request line. The line is created, connected from
            // the request by Trim Yardage Request, and connected to the size by Selected Trim
            // Size. Selecting the same size twice creates two lines.
            for (int index = 0; index < objectIDs.length; index++) {
                // Trim request line is created.
                TrimYardageRequested trimYardageRequested = new TrimYardageRequested(context);
                String orderID = trimYardageRequested.create(context, "", "", attributeMap);
                DomainObject fabric = DomainObject.newInstance(context,parentOID);
                // Connect the request line to the SMR and to the selected size.
                fabric.addToObject(context,new RelationshipType(SMRConstants.REL_TRIM_YARDAGE_REQUEST),orderID);
                trimYardageRequested.addToObject(context,new RelationshipType(YardageRequestConstants.REL_SELECTED_TRIM_SIZE),objectIDs[index]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            throw Ex;
        }
    }

    /**
     * Get the Article Number for Request line
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing vector
     * @returns the article number.
     * @throws Exception
     *             if operation fails
     */
    public static Vector getArticleNumberForRequestLine(Context context,
                                                        String[] args) throws Exception {
        Vector vectArt = new Vector();
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList modifiedList = (MapList) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");
        String requestID = (String) paramList.get("objectId");
        DomainObject request = DomainObject.newInstance(context, requestID);
        // Material of the request, which every row is looked up against.
        String materialID = request
                .getInfo(context,"to["+SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED+"].from.id");

        String globalArticle;
        String connectionID;

        StringList listID = new StringList();
        listID.add(DomainConstants.SELECT_ID);
        int listLength = modifiedList.size();

        for (int iNum = 0; iNum < listLength; iNum++) {
            // Each row id is a color or print. The Approved Colors connection between the material
            // and it holds the article number.
            connectionID = ConnectionHelper.getRelationshipID(context,
                    materialID,
                    (String) ((Map) modifiedList.get(iNum)).get(DomainConstants.SELECT_ID),
                    "relationship_ApprovedColors");
            if (null != connectionID && connectionID.length() > 0) {
                // Line breaks are stripped from the returned connection id before it is opened.
                DomainRelationship boMatError = DomainRelationship.newInstance(context, connectionID.replaceAll("\n", ""));
                globalArticle = boMatError
                        .getAttributeValue(context,SMRConstants.ATTR_ARTICLE_NUMBER);
                vectArt.add(globalArticle);
            } else {
                // Rows without an Approved Colors connection get an empty string, so the vector
                // still lines up with the rows.
                vectArt.add("");
            }
        }
        return vectArt;
    }

    /**
     * Table program for fabric request lines, which are Color Yardage Requested connections from
     * the request to colors or prints. It follows getSMRRequestLinesForTrim but reads the status
     * from the relationship.
     */
    public static MapList getSMRRequestLines(Context context, String[] args)
            throws Exception {
        Map programMap = (HashMap) JPO.unpackArgs(args);
        String MOID;
        Map map;
        Map commandMap;
        commandMap = programMap;
        MOID = (String) commandMap.get("objectId");

        MapList newList = new MapList();
        try {
            DomainObject SMRLine = DomainObject.newInstance(context, MOID);
            String orderState = SMRLine.getInfo(context,DomainObject.SELECT_CURRENT);
            StringList intermediateObjectSelects = new StringList(1);
            StringList plannedReturnTypeSelect = new StringList(1);
            intermediateObjectSelects.addElement(DomainConstants.SELECT_ID);
            plannedReturnTypeSelect
                    .addElement(DomainObject.SELECT_RELATIONSHIP_ID);
            // tomid[...] on the relationship returns True or False for whether a purchase line's
            // order line item points at this connection.
            plannedReturnTypeSelect
                    .addElement("tomid["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"]");
            SMRLine.openObject(context);
            // Outgoing connections only, one level deep, to any target type.
            newList = SMRLine.getRelatedObjects(context,MPOConstants.REL_COLOR_YARDAGE_REQUESTED, "*",false, true, 1,
                    intermediateObjectSelects, plannedReturnTypeSelect,
                    "", "",null, null, null);

            SMRLine.closeObject(context, true);
            if (newList != null) {
                for (int i = 0, size = newList.size(); i < size; i++) {
                    map = (Map) newList.get(i);
                    String relID = (String) ((Map) newList.get(i)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                    DomainRelationship requestLine =DomainRelationship.newInstance(context, relID);
                    String status = requestLine.getAttributeValue(context,SMRConstants.ATTR_LINE_STATUS);
                    // Line Status is compared, ignoring case, with the looked-up Cancelled state
                    // of the cancelled purchase-line policy and the Completed state of the
                    // purchase-line policy. Failing both, an ordered line or a Completed request
                    // locks the row.
                    if (status.equalsIgnoreCase(FrameworkUtil.lookupStateName(context,SMRConstants.POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL,"state_Cancelled")) || status.equalsIgnoreCase(FrameworkUtil.lookupStateName(context, SMRConstants.POLICY_MPO_PURCHASE_LINE_DETAIL, "state_Completed"))) {
                        map.put("RowEditable", "readonly");
                    } else {
                        String connectedOrderLine = (String) (map.get("tomid["+SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM+"]"));
                        if (connectedOrderLine.equals("True") || orderState.equals(STATE_DEFAULT_COMPLETED)) {
                            map.put("RowEditable", "readonly");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The abort and log replace a rethrow, so the list built so far is still returned.
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,e.toString(),e);
        }
        return newList;
    }

    /**
     * The trigger method is used to check for the SMR policy state 'Completed' before changing to the same.
     * Right now the check always allows the change.
     *
     * @param context
     *            the enovia <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing the object id
     * @returns int 0 if allowed.
     */
    public static int triggerChangePolicyCheckForSMR(Context context, String[] args) throws Exception {
        String objectID = args[0];
        // An exception from this lookup fails the trigger; otherwise the return value is 0.
        FrameworkUtil.lookupStateName(context,
                SMRConstants.POLICY_SAMPLE_YARDAGE_REQUEST,"state_Completed");

        return 0;
    }

    /**
     * To invoke an alert when the Disconnect or Cut action is being
     * done on SMR of Issued state
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing the request id
     * @returns int 0 to allow the action, 1 if the SMR is issued.
     * @throws Exception
     *             if operation fails
     */
    public static int checkForDeletingSMR(Context context, String[] args)
            throws Exception {
        DomainObject requestSample = DomainObject.newInstance(context, args[0]);
        // Is Issued on the object itself, which checkForPromotingSMR sets when a promotion passes.
        String attIsIssued = requestSample.getAttributeValue(context,SMRConstants.ATTR_IS_ISSUED);

        if (Boolean.parseBoolean(attIsIssued)) {
            MessageBuffer methodMessages = new MessageBuffer();
            methodMessages.append(context,"emxSourcingAccelerator.SampleMaterialRequest.WarningForDeletingSMR");
            String messageToAlert = methodMessages.toString();

            // Line breaks are removed from the message before it is posted.
            if (messageToAlert != null && messageToAlert.indexOf("\n") > -1) {
                messageToAlert = messageToAlert.replaceAll("\n", "");
            }
            MqlHelper.mqlNotice(context, messageToAlert);
            // Returning 1 blocks the disconnect or cut; an unset or false flag returns 0.
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * This method is used to count the colors and prints requested for each SMR.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @throws Exception
     *             if operation fails
     * @return Vector - containing the color and print count for each SMR
     */
    public static Vector<String> getPrintCount(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        Vector<String> vectorList = new Vector<String>();
        String objectId = null;
        String qty = null;
        int intObjectList = objectList.size();
        for (int iCount = 0; iCount < intObjectList; iCount++) {
            Map objObjectList = (Map) objectList.get(iCount);
            objectId = (String) objObjectList.get("id");

            // The type list $4,$5 counts Color and Print objects together over Color Yardage
            // Requested. Example: a request with two colors and one print shows 3.
            qty = MqlUtil.mqlCommand(context, "eval expression \"$1\" on expand bus $2 rel \"$3\" type \"$4,$5\"",
                    new String[] {"count TRUE",
                            objectId,
                            MPOConstants.REL_COLOR_YARDAGE_REQUESTED,
                            MPOConstants.TYPE_COLOR,
                            SMRConstants.TYPE_PRINT
                    });
            vectorList.add(qty);
        }
        return vectorList;
    }

    /**
     * This method is used to get the SMRs owned by the user or by a production office the user is member of.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @return MapList containing the SMRs.
     * @throws Exception
     *             if operation fails
     */
    public static MapList getOwnerPOASMRList(Context context, String[] args)
            throws Exception {
        Person person = Person.getPerson(context);
        String personId = person.getObjectId(context);
        String personName = person.getInfo(context, "name");
        // Starts with and, so it can follow the parenthesized state clause built by
        // getOwnerPOASMOOrSMRList, giving (state) and ((member) || (owner)).
        String where = " and ((from[" + YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.from[" + SMRConstants.REL_MEMBER + "].to.id==\""+personId+"\") || " + "(Owner==\""+personName+"\")) ";

        return getOwnerPOASMOOrSMRList(context, args, FILTER_COMMAND_ZYM_SMR_FILTER_STATE_POLICY_STYLE, SMRConstants.TYPE_SAMPLE_YARDAGE_REQUEST, where);

    }

    /**
     * This method is used to get the List of SMO or SMR based on filter.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing parent-child object list
     * @return MapList containing the found objects.
     * @throws Exception
     *             if operation fails
     */
    public static MapList getOwnerPOASMOOrSMRList(Context context,
                                                  String[] args, String stateStringKey, String type, String whereString)
            throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        // The filter radio value is looked up under whatever key the caller passes.
        String stateRadioValue = (String) programMap.get(stateStringKey);
        String stateWhere = "";

        if (stateRadioValue != null && !"".equals(stateRadioValue)) {

            // Under the SMR key, Completed matches both spellings, giving (<current> ==
            // "Completed") || (<current>=="Complete") inside the outer parentheses.
            if (stateStringKey.equals(FILTER_COMMAND_ZYM_SMR_FILTER_STATE_POLICY_STYLE)
                    && stateRadioValue.equals(POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED))
            {
                stateWhere = new StringBuilder()
                        .append("(" + DomainConstants.SELECT_CURRENT)
                        .append(" == \"")
                        .append(stateRadioValue)
                        .append("\") || (" + DomainConstants.SELECT_CURRENT)
                        .append("==\"")
                        .append(POLICY_SAMPLE_YARDAGE_REQUEST_STATE_COMPLETE)
                        .append("\")")
                        .toString();
            } else if (!stateRadioValue.equalsIgnoreCase(POLICY_STATE_ALL)) {
                // Any other value except All, ignoring case, is matched exactly. All becomes a
                // not-empty test on the current state.
                stateWhere = DomainConstants.SELECT_CURRENT + " == \""
                        + stateRadioValue + "\"";
            } else {
                stateWhere = DomainConstants.SELECT_CURRENT + "!=\"\"";
            }
        }

        // The state clause is wrapped in parentheses and whereString is appended as it stands, so
        // whereString must start with its own operator.
        String where = "(" + stateWhere + ")";
        if (whereString != null && whereString.trim().length() > 0) {
            where = where + whereString;
        }

        StringList busSelect = new StringList(2);
        busSelect.add(DomainConstants.SELECT_ID);
        busSelect.add(DomainConstants.SELECT_NAME);

        // Finds all objects of the type with any name that match, selecting id and name.
        MapList totalResultList = DomainObject.findObjects(context, type, "*",
                where, busSelect);

        String completedState = POLICY_SAMPLE_YARDAGE_REQUEST_APP_STATE_COMPLETED;
        String cancelledState = POLICY_STATE_CANCELLED;

        // Each row reads its state again. Completed or Cancelled, ignoring case, is read-only;
        // everything else is shown.
        for (int i = 0; i < totalResultList.size(); i++) {
            Map map = (Map) totalResultList.get(i);
            String smrID = (String) map.get(DomainConstants.SELECT_ID);
            DomainObject smrObj = DomainObject.newInstance(context,smrID);
            String currentState = smrObj.getInfo(context,DomainObject.SELECT_CURRENT);

            if (currentState.equalsIgnoreCase(completedState) || currentState.equalsIgnoreCase(cancelledState)) {
                map.put("RowEditable", "readonly");
            } else {
                map.put("RowEditable", "show");
            }
        }
        return totalResultList;
    }

    /**
     * This method will be used to add SMR lines to SMO
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            the program arguments
     * @param sampleMaterialRequestID
     *            the SMR id
     * @param orderID
     *            the SMO id
     * @param alternateSourceMaterialUsed
     *            the id of the alternate source material, if any
     * @param connectingEmptySMO
     *            true if the SMO has no lines yet
     * @throws Exception
     *             if the operation fails
     */

    public static void connectToColorOrPrintFromSMR(Context context,
                                                    String[] args, String sampleMaterialRequestID, String orderID,
                                                    String alternateSourceMaterialUsed, boolean connectingEmptySMO) throws Exception {

        // The order receives the new purchase lines and the request supplies them. attributeMap
        // stays empty and is only passed to create.
        MaterialPurchaseOrder order = new MaterialPurchaseOrder(context,orderID);
        HashMap attributeMap = new HashMap();
        SampleMaterialRequest request = new SampleMaterialRequest(context,sampleMaterialRequestID);
        String sampleMaterialType = request.getMaterialFromSMR(context).getInfo(context,"type.derived");
        String sampleMaterialRequestMaterialID = request.getMaterialFromSMR(context).getInfo(context,DomainConstants.SELECT_ID);

        // The order's material drives every cost and shipping lookup below, even when the
        // request's material differs.
        String orderMaterialID = (order.getMaterial(context))
                .getInfo(context,DomainConstants.SELECT_ID);
        boolean alternateSource = false;

        // alternateSource is set only when the order already has lines and its material differs
        // from the request's. Each new line then also links to the request's material through
        // Alternative Source Material.
        if (!connectingEmptySMO && !orderMaterialID.equals(sampleMaterialRequestMaterialID)){
            alternateSource = true;
        }

        // Exact comparison with the Fabric type name; every other material type takes the trim
        // path.
        if (sampleMaterialType.equals(SMRConstants.TYPE_FABRIC)) {
            // Fabric
            StringBuffer cmd = new StringBuffer();
            // Expands the request's outgoing Color Yardage Requested connections. It selects
            // Reason, id, Yards Per Color, Material Testing Required, Sample Yardage Due Date and
            // to.id, dumped comma-separated with one line per connection.
            cmd.append("expand bus '");
            cmd.append("$1");
            cmd.append("' from relationship '");
            cmd.append("$2");
            cmd.append("'   select rel $3 ");
            cmd.append("$4 $5 ");
            cmd.append("$6 $7 ");
            cmd.append("$8 dump $9");

            String requestLineColorOrPrintID = MqlUtil.mqlCommand(context,cmd.toString(), new String[] {
                    sampleMaterialRequestID,
                    MPOConstants.REL_COLOR_YARDAGE_REQUESTED,
                    "attribute[" + SMRConstants.ATTR_REASON + "]",
                    DomainConstants.SELECT_ID,
                    "attribute["+SMRConstants.ATTR_YARDS_PER_COLOR+"]",
                    "attribute["+SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED+"]",
                    "attribute["+SMRConstants.ATTR_SAMPLE_YARDAGE_DUE_DATE+"]",
                    DomainConstants.SELECT_TO_ID,
                    ","
            });

            String[] requestLineColorOrPrintIDArray = null;
            // Empty output means the request has no lines, so nothing is created.
            if (requestLineColorOrPrintID.length() > 0) {
                requestLineColorOrPrintIDArray = requestLineColorOrPrintID
                        .split("\n");
                for (int rowNum = 0; rowNum < requestLineColorOrPrintIDArray.length; rowNum++) {
                    String[] requestLineColorOrPrintIDArray1 = requestLineColorOrPrintIDArray[rowNum]
                            .split(",");
                    // Selected values are read from the end of the line
                    String refColorId = requestLineColorOrPrintIDArray1[requestLineColorOrPrintIDArray1.length-1];
                    // Read from the end of the line: last is the color or print id, then due date,
                    // testing flag, Yards Per Color as the quantity, and fifth from last the
                    // connection id. Counting from the end keeps these positions fixed even if
                    // Reason, selected first, contains a comma.
                    String requirement = requestLineColorOrPrintIDArray1[requestLineColorOrPrintIDArray1.length-4];
                    String testingRequiredStatus = requestLineColorOrPrintIDArray1[requestLineColorOrPrintIDArray1.length-3];
                    String expectedArrivalDate = requestLineColorOrPrintIDArray1[requestLineColorOrPrintIDArray1.length-2];
                    String requestLineID = requestLineColorOrPrintIDArray1[requestLineColorOrPrintIDArray1.length-5];
                    // Reason is read again from the connection rather than from the split line, so
                    // commas inside it do not matter.
                    String reason = DomainRelationship.newInstance(context, requestLineID).getAttributeValue(context, SMRConstants.ATTR_REASON);

                    // The order's connected lines are read again for every row, so rows linked
                    // earlier in this loop are seen. Connecting to an empty order skips that read.
                    HashMap currentConnectedSMRsLines;
                    // Skip request lines already connected to the order
                    if (connectingEmptySMO
                            || null == (currentConnectedSMRsLines = order
                            .getCurrentConnectedSMRsLines(context))
                            || !currentConnectedSMRsLines.containsValue(requestLineID)) {

                        // Creates one new purchase line per request line, with empty type and name
                        // arguments and the empty attributeMap; its attributes are set one by one
                        // below.
                        PurchaseLine lineItem = new PurchaseLine(context);
                        String purchaseLineID = lineItem.create(context,"", "", attributeMap);
                        if (reason != null && reason.trim().length() > 0) {
                            lineItem.setAttributeValue(context,SMRConstants.ATTR_REASON,reason);
                        }
                        lineItem.setAttributeValue(context,SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED,testingRequiredStatus);
                        lineItem.setAttributeValue(context, SMRConstants.ATTR_REQUEST_DUE_DATE, expectedArrivalDate);

                        // Get Cost with defaults only if attribute value are empty
                        String purCost = getFabricColorPrintDefaultPurchaseCost(
                                context, orderMaterialID, refColorId);
                        // Get Cost exchange rate, UOM and currency
                        purCost = getMaterialPurchaseCostConversion(context,
                                orderMaterialID, orderID, purCost);

                        // The cost is the latest unexpired sample quote between the order's
                        // material and the color or print, or else the material's Purchase Cost.
                        // It is converted to the order's unit and currency before being stored.
                        lineItem.setAttributeValue(context,SMRConstants.ATTR_PURCHASE_COST,purCost);
                        // Shipping values come from that same latest quote connection, or from the
                        // material. The material fallback carries only shipping terms and point of
                        // shipment, so ship mode and remarks then stay unset.
                        HashMap shippingObjective = getFabricColorPrintDefaultValue(
                                context, orderMaterialID, refColorId);
                        // Get Shipping Term with defaults setting from Material or
                        // RequestLine
                        String shipTerm = (String) shippingObjective
                                .get(SMRConstants.ATTR_SHIPPING_TERMS);
                        if (shipTerm != null && shipTerm.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_SHIPPING_TERMS, shipTerm);
                        }
                        // Get Point Of Shipment with defaults setting from Material
                        // or RequestLine
                        String POS = (String) shippingObjective
                                .get(SMRConstants.ATTR_POINT_OF_SHIPMENT);
                        if (POS != null && POS.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_POINT_OF_SHIPMENT, POS);
                        }
                        // Get Ship Mode with defaults setting from Material or
                        // RequestLine
                        String shipMode = (String) shippingObjective
                                .get(SMRConstants.ATTR_SHIP_MODE);
                        if (shipMode != null && shipMode.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_SHIP_MODE, shipMode);
                        }
                        // Get Remarks with defaults setting from Material or
                        // RequestLine
                        String remarks = (String) shippingObjective
                                .get(SMRConstants.ATTR_REMARKS);
                        if (remarks != null && remarks.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_REMARKS, remarks);
                        }

                        // Connects order to line through Sample Material Order Detail, and line to
                        // the color or print through Sample Material Order Choice.
                        order.addToObject(
                                context,
                                new RelationshipType(
                                        SMRConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL),
                                purchaseLineID);
                        lineItem.addToObject(
                                context,
                                new RelationshipType(
                                        SMRConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE),
                                refColorId);
                        // A caller-given alternate material and, when alternateSource is set, the
                        // request's own material are both linked with Alternative Source Material,
                        // so one line can get two such links.
                        if (alternateSourceMaterialUsed != null
                                && alternateSourceMaterialUsed.trim().length() > 0) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            SMRConstants.REL_ALTERNATIVE_SOURCE_MATERIAL),
                                    alternateSourceMaterialUsed);
                        }
                        if (alternateSource) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            SMRConstants.REL_ALTERNATIVE_SOURCE_MATERIAL),
                                    sampleMaterialRequestMaterialID);
                        }
                        // Connect with SMR line item
                        MqlUtil.mqlCommand(
                                context, "add connection $1 from $2 torel $3",new String[] {
                                        SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM,
                                        purchaseLineID,
                                        requestLineID});
                        // Fabric request lines are connections, so the line item link above runs
                        // with torel from the purchase line to the connection. Qty is set last,
                        // from Yards Per Color.
                        lineItem.setAttributeValue(context,SMRConstants.ATTR_QTY,requirement);
                    }
                }
            }
        } else {
            // Trim path: the request lines are Trim Yardage Requested objects, read with their
            // size, quantity, testing flag, due date, reason and id.
            StringList busSelectable = new StringList();
            busSelectable
                    .add("from["+YardageRequestConstants.REL_SELECTED_TRIM_SIZE+"].to.id");
            busSelectable
                    .add("attribute[" + SMRConstants.ATTR_QTY + "]");
            busSelectable
                    .add("attribute["+SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED+"]");
            busSelectable
                    .add("attribute["+SMRConstants.ATTR_DUE_DATE+"]");
            busSelectable
                    .add("attribute[" + SMRConstants.ATTR_REASON + "]");
            busSelectable
                    .add(DomainConstants.SELECT_ID);

            // Finds every trim line whose incoming Trim Yardage Request comes from the request; an
            // empty result creates nothing.
            MapList requestLine = DomainObject.findObjects(
                    context,
                    SMRConstants.TYPE_TRIM_YARDAGE_REQUESTED, "*",
                    "to["+SMRConstants.REL_TRIM_YARDAGE_REQUEST+"].from.id=='"
                            + sampleMaterialRequestID + "'", busSelectable);

            if (!requestLine.isEmpty()) {
                for (int counter = 0; counter < requestLine.size(); counter++) {
                    HashMap results = (HashMap) requestLine.get(counter);
                    String required = (String) results
                            .get("attribute[" + SMRConstants.ATTR_QTY + "]");
                    String testingRequiredStatus =(String) results
                            .get("attribute["+SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED+"]");
                    String expectedArrivalDate = (String) results
                            .get("attribute["+SMRConstants.ATTR_DUE_DATE+"]");
                    String reason = (String) results
                            .get("attribute[" + SMRConstants.ATTR_REASON + "]");
                    String sizeID = (String) results
                            .get("from["+YardageRequestConstants.REL_SELECTED_TRIM_SIZE+"].to.id");
                    // refTrimId starts as the line's own size and may be swapped for the matching
                    // size on the order's material.
                    String refTrimId = sizeID;
                    String requestLineID = (String) results
                            .get(DomainConstants.SELECT_ID);
                    // Skip request lines already connected to the order
                    HashMap currentConnectedSMRsLines;
                    // Re-read for every row as in the fabric path, so a line already ordered is
                    // skipped.
                    if (connectingEmptySMO
                            || null == (currentConnectedSMRsLines = order
                            .getCurrentConnectedSMRsLines(context))
                            || !currentConnectedSMRsLines.containsValue(requestLineID)) {
                        PurchaseLine lineItem = new PurchaseLine(context);
                        String purchaseLineID = lineItem.create(context, "","", attributeMap);
                        lineItem.setAttributeValue(context,
                                SMRConstants.ATTR_MATERIAL_TESTING_REQUIRED, testingRequiredStatus);
                        lineItem.setAttributeValue(context,
                                SMRConstants.ATTR_REQUEST_DUE_DATE, expectedArrivalDate);

                        if (reason != null && reason.trim().length() > 0) {
                            lineItem.setAttributeValue(context, SMRConstants.ATTR_REASON, reason);
                        }
                        // Replaced by one of the branches below, each of which returns a map, so
                        // the later gets never run on null.
                        HashMap shippingObjective = new HashMap();
                        // Add Cost, set default cost if attribute value are empty
                        if (sizeID != null && sizeID.length() > 0) {
                            // Handle alternate source material
                            if (sampleMaterialRequestID != null
                                    && sampleMaterialRequestID.length() > 0
                                    && !sampleMaterialRequestMaterialID
                                    .equalsIgnoreCase(orderMaterialID)) {
                                // Case 1: Find same trim size by trim size name on alternate source material
                                refTrimId = getCorrespondingTrimSizeId(context,
                                        sampleMaterialRequestMaterialID, sizeID,
                                        orderMaterialID);
                                // Reached only when the two materials differ.
                                // getCorrespondingTrimSizeId returns null for several name
                                // matches, another id for a single match, or the original size
                                // when nothing matched.
                                String purCost;
                                // Several sizes matched by name, so no single size quote applies
                                // and the order material's Purchase Cost is used.
                                if (refTrimId == null) {
                                    // Case 2: Can’t find corresponding trim size, using
                                    // MOP material default cost
                                    purCost = getMaterialDefaultPurchaseCost(context,
                                            orderMaterialID);
                                    purCost = getMaterialPurchaseCostConversion(
                                            context, orderMaterialID, orderID,
                                            purCost);
                                } else if (!refTrimId.equalsIgnoreCase(sizeID)) {
                                    // Case 3: Use new found trim size cost on MOP material
                                    purCost = getTrimSizeDefaultPurchaseCost(context,
                                            orderMaterialID, refTrimId);
                                    // For a single match on the order's material, that size's
                                    // latest sample quote, or the material cost when it has none,
                                    // is converted to the order's unit and currency.
                                    purCost = getMaterialPurchaseCostConversion(
                                            context, orderMaterialID, orderID,
                                            purCost);
                                } else if (refTrimId.equalsIgnoreCase(sizeID)) {
                                    // Case 4: Same trim size, using MOP material default cost
                                    purCost = getMaterialDefaultPurchaseCost(context,
                                            orderMaterialID);
                                    // No size of that name on the order's material, so the
                                    // original id came back. The order material's Purchase Cost is
                                    // used instead of a size quote.
                                    purCost = getMaterialPurchaseCostConversion(
                                            context, orderMaterialID, orderID,
                                            purCost);
                                } else {
                                    // Case 5: Using MOP material default cost
                                    purCost = getMaterialDefaultPurchaseCost(context,
                                            orderMaterialID);
                                    purCost = getMaterialPurchaseCostConversion(
                                            context, orderMaterialID, orderID,
                                            purCost);
                                }
                                lineItem.setAttributeValue(context,
                                        SMRConstants.ATTR_PURCHASE_COST, purCost);

                                // Shipping defaults come from the matched size's quote, or from
                                // the material when refTrimId is null.
                                shippingObjective = getTrimSizeDefaultValue(context,
                                        orderMaterialID, refTrimId);
                            } else {
                                // The same material on both sides: the line's own size quote
                                // supplies both the cost and the shipping values.
                                String purCost = getTrimSizeDefaultPurchaseCost(context,
                                        orderMaterialID, sizeID);
                                purCost = getMaterialPurchaseCostConversion(context,
                                        orderMaterialID, orderID, purCost);
                                lineItem.setAttributeValue(context,
                                        SMRConstants.ATTR_PURCHASE_COST, purCost);

                                shippingObjective = getTrimSizeDefaultValue(context,
                                        orderMaterialID, sizeID);

                            }

                        } else {
                            // Lines without a size use the order material's cost plus its shipping
                            // terms and point of shipment.
                            String purCost = getMaterialDefaultPurchaseCost(context,
                                    orderMaterialID);
                            purCost = getMaterialPurchaseCostConversion(context,
                                    orderMaterialID, orderID, purCost);
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_PURCHASE_COST, purCost);
                            shippingObjective = getTrimSizeDefaultValue(context,
                                    orderMaterialID, null);
                        }
                        String shipTerm = (String) shippingObjective
                                .get(SMRConstants.ATTR_SHIPPING_TERMS);
                        String POS = (String) shippingObjective
                                .get(SMRConstants.ATTR_POINT_OF_SHIPMENT);
                        String shipMode = (String) shippingObjective
                                .get(SMRConstants.ATTR_SHIP_MODE);
                        String remarks = (String) shippingObjective
                                .get(SMRConstants.ATTR_REMARKS);
                        // Empty shipping values are not written, so the line keeps whatever create
                        // gave it.
                        if (shipTerm != null && shipTerm.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_SHIPPING_TERMS, shipTerm);
                        }
                        if (POS != null && POS.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_POINT_OF_SHIPMENT, POS);
                        }
                        if (shipMode != null && shipMode.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_SHIP_MODE, shipMode);
                        }
                        if (remarks != null && remarks.length() > 0) {
                            lineItem.setAttributeValue(context,
                                    SMRConstants.ATTR_REMARKS, remarks);
                        }

                        // The color connected to the request line is copied to the purchase line
                        // through Sample Material Order Choice For Trim; an empty id skips the
                        // link.
                        String smrRequestColorID = getTrimYardageRequestColorId(context, requestLineID);
                        if (smrRequestColorID != null
                                && smrRequestColorID.length() > 0) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            SMRConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM),
                                    smrRequestColorID);
                        }

                        order.addToObject(
                                context,
                                new RelationshipType(
                                        SMRConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL),
                                purchaseLineID);
                        // Selected Trim Size points at the matched size when there is one,
                        // otherwise at the original size. A line without a size gets no size link.
                        if (refTrimId != null && refTrimId.length() > 0) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            YardageRequestConstants.REL_SELECTED_TRIM_SIZE),
                                    refTrimId);
                        } else {
                            if (sizeID != null && sizeID.length() > 0) {
                                lineItem.addToObject(
                                        context,
                                        new RelationshipType(
                                                YardageRequestConstants.REL_SELECTED_TRIM_SIZE),
                                        sizeID);
                            }
                        }

                        // Trim request lines are objects, so the line item link is an ordinary
                        // connection from the purchase line.
                        lineItem.addToObject(
                                context,
                                new RelationshipType(
                                        SMRConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM),
                                requestLineID);
                        if (alternateSourceMaterialUsed != null
                                && alternateSourceMaterialUsed.trim().length() > 0) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            SMRConstants.REL_ALTERNATIVE_SOURCE_MATERIAL),
                                    alternateSourceMaterialUsed);
                        }
                        if (alternateSource) {
                            lineItem.addToObject(
                                    context,
                                    new RelationshipType(
                                            SMRConstants.REL_ALTERNATIVE_SOURCE_MATERIAL),
                                    sampleMaterialRequestMaterialID);
                        }

                        // Qty is written last, from the request line's quantity.
                        lineItem.setAttributeValue(context,
                                SMRConstants.ATTR_QTY, required);
                    }
                }
            }
        }
    }

    /**
     * Finds the trim size of the target material that has the same trim size name as the given size.
     *
     * @param context
     *            the eMatrix Context object
     * @param sourcingID
     *            the source material id
     * @param trimID
     *            the id of the trim size
     * @param connectToTrimID
     *            the id of the material to search on
     * @return the found trim size id, the given size id if nothing was found, or null if several matched
     * @throws Exception
     *             if operation fails
     */
    public static String getCorrespondingTrimSizeId(Context context,
                                                    String sourcingID, String trimID, String connectToTrimID)
            throws Exception {
        DomainObject trimObj = DomainObject.newInstance(context, trimID);
        // The Trim Size attribute of the given size is the name searched for on the target
        // material.
        String trimSizeName = trimObj.getAttributeValue(context,
                MPOConstants.ATTR_TRIM_SIZE);
        StringBuffer sbFindTrimSizeID = new StringBuffer();
        // Names without a double quote, single quote or backslash go straight into a single-quoted
        // expand whose where clause wraps the name in double quotes.
        if (trimSizeName.indexOf(SYMB_DOUBLE_QUOTE) < 0 && (trimSizeName.indexOf(SYMB_SINGLE_QUOTE) < 0) && (trimSizeName.indexOf(SYMB_BACK_SLASH) < 0)){ // Normal Case
            sbFindTrimSizeID.append("expand bus '");
            sbFindTrimSizeID.append(connectToTrimID);
            sbFindTrimSizeID.append("' from relationship '");
            sbFindTrimSizeID.append(SMRConstants.REL_SIZE_RECORD);
            sbFindTrimSizeID.append("' select rel to.id where 'to.attribute[");
            sbFindTrimSizeID.append(MPOConstants.ATTR_TRIM_SIZE);
            sbFindTrimSizeID.append("]==\"");
            sbFindTrimSizeID.append(trimSizeName);

            sbFindTrimSizeID.append("\"' dump ");
            sbFindTrimSizeID.append("|");
        } else { // Special cases: escape back slashes and double quotes
            String modifiedTrimSizeName = "";
            // Any other name takes the escape form. Each backslash becomes four, and each double
            // quote gets three backslashes in front. Example: 5 followed by a quote becomes 5,
            // three backslashes, quote. A single quote alone sends the name here but is left
            // unchanged.
            modifiedTrimSizeName = trimSizeName.replace(SYMB_BACK_SLASH, SYMB_BACK_SLASH_4);
            modifiedTrimSizeName = modifiedTrimSizeName.replace(SYMB_DOUBLE_QUOTE, SYMB_BACK_SLASH_3 + SYMB_DOUBLE_QUOTE);
            sbFindTrimSizeID.append("escape expand bus \"");
            sbFindTrimSizeID.append(connectToTrimID);
            sbFindTrimSizeID.append("\" from relationship \"");
            sbFindTrimSizeID.append(SMRConstants.REL_SIZE_RECORD);
            sbFindTrimSizeID.append("\" select rel to.id where \" escape to.attribute[");
            sbFindTrimSizeID.append(MPOConstants.ATTR_TRIM_SIZE);
            sbFindTrimSizeID.append("]==\\\"");
            sbFindTrimSizeID.append(modifiedTrimSizeName);
            sbFindTrimSizeID.append("\\\" \" dump ");
            sbFindTrimSizeID.append("|");
        }

        // Each output line is one matching Size Record connection, with fields separated by | and
        // the target id last.
        String trimSizeID = MqlUtil.mqlCommand(context, sbFindTrimSizeID.toString());

        // Empty output means no size of that name, so the original trimID is returned. One line
        // returns the text after its last |. Several lines mean the name is ambiguous, and null is
        // returned, which connectToColorOrPrintFromSMR treats as no match for costing.
        if(trimSizeID.length() > 0){
            String [] sba = trimSizeID.split("\n");
            if (sba.length == 0) {
                return trimID;
            } else if (sba.length == 1) {
                int index = sba[0].lastIndexOf("|");
                String rel = sba[0].substring(index + 1);
                return rel;
            } else if (sba.length > 1){
                return null;
            }
        }else{
            return trimID;
        }
        return null;
    }

    /**
     * This method is used to get the material id from sample material request
     *
     * @param context
     *            the eMatrix Context object
     * @param requestID
     *            holds the object id of SMR
     * @throws Exception
     *             if operation fails
     * @returns String object id of material that is associated with SMR
     */
    public static String getMaterialIdFromSMRForCheck(Context context, String requestID)
            throws Exception {
        String id = null;
        // A blank id returns null without a query. Otherwise the result is the material at the
        // from end of Material Yardage Requested, which may be empty.
        if (requestID != null && requestID.trim().length() > 0) {
            DomainObject request = DomainObject.newInstance(context, requestID);
            id = request.getInfo(context, "to["+SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED+"].from.id");
        }
        return id;
    }

    /**
     * This method is used to return the default cost of material.
     *
     * @param context
     *            the eMatrix Context object
     * @param sourcingID
     *            holds material ID that acts as a SMR
     * @throws Exception
     *             if operation fails
     * @returns String default cost of the material
     */
    public static String getMaterialDefaultPurchaseCost(Context context,
                                                        String sourcingID) throws Exception {
        String purCost = "0.0";
        DomainObject sourceMaterial = DomainObject.newInstance(context,sourcingID);
        purCost = sourceMaterial.getAttributeValue(context,SMRConstants.ATTR_PURCHASE_COST);
        // An empty Purchase Cost becomes "0.0" rather than an empty string, which new BigDecimal
        // in the conversion methods would reject.
        if (purCost.length() == 0) {
            purCost = "0.0";
        }
        return purCost;
    }

    /**
     * This method is used to convert the material purchase cost to
     * the UOM and Currency of the order.
     *
     * @param context
     *            the eMatrix Context object
     * @param sampleMaterialID
     *            holds material ID
     * @param sampleOrderID
     *            holds order ID
     * @param purCost
     *            holds purchase cost default value
     * @throws Exception
     *             if operation fails
     * @returns String converted purchase cost
     */
    public static String getMaterialPurchaseCostConversion(Context context,
                                                           String sampleMaterialID, String sampleOrderID, String purCost)
            throws Exception {
        DomainObject sampleMaterial = DomainObject.newInstance(context,
                sampleMaterialID);
        DomainObject sampleOrder = DomainObject.newInstance(context,
                sampleOrderID);
        // The material's Purchase Cost UOM and Currency are compared with the order's Qty UOM and
        // Currency.
        String sampleMaterialCostUOM = sampleMaterial.getAttributeValue(
                context, SMRConstants.ATTR_PURCHASE_COST_UOM);
        String sampleMaterialCostCurrency = sampleMaterial
                .getAttributeValue(context,
                        SMRConstants.ATTR_CURRENCY);
        String sampleOrderCostUOM = sampleOrder.getAttributeValue(context,
                SMRConstants.ATTR_QTY_UOM);
        String sampleOrderCostCurrency = sampleOrder
                .getAttributeValue(context,
                        SMRConstants.ATTR_CURRENCY);
        String UOMConversionPurCost = purCost;
        String currencyConversionPurCost = purCost;
        try {
            // comparing the material cost attribute with order cost attribute
            if (sampleMaterialCostUOM != null && sampleOrderCostUOM != null && sampleMaterialCostUOM.length() > 0 && sampleOrderCostUOM.length() > 0) {
                if (!sampleMaterialCostUOM.equals(sampleOrderCostUOM)) {
                    UOMConversionPurCost = getUnitOfMeasureConversion(context,
                            sampleMaterialCostUOM, sampleOrderCostUOM, purCost);
                }
            }
            // Currency conversion starts from the unit-converted value. Example: a cost of 10 with
            // a unit rate of 0.5 gives 5.0, and an exchange rate of 2 then gives 10.0. Equal
            // currencies stop at 5.0.
            currencyConversionPurCost = UOMConversionPurCost;
            if (sampleMaterialCostCurrency != null && sampleOrderCostCurrency != null && sampleMaterialCostCurrency.length() > 0 && sampleOrderCostCurrency.length() > 0) {
                if (!sampleMaterialCostCurrency.equals(sampleOrderCostCurrency)) {
                    currencyConversionPurCost = getCurrencyConversion(context,
                            sampleMaterialCostCurrency,
                            sampleOrderCostCurrency,
                            currencyConversionPurCost);
                }
            }

        } catch (Exception e) {
            // Any failure in either conversion, such as a non-numeric cost string, is rethrown as
            // a FrameworkException.
            throw new FrameworkException(e);
        }
        return currencyConversionPurCost;
    }

    /**
     * This method is used to return the Fabric default Cost from Color/Print
     *
     * @param context
     *            the eMatrix Context object
     * @param sourcingID
     *            holds the material ID
     * @param colorOrPrint
     *            holds Color/Print ID
     * @throws Exception
     *             if operation fails
     * @returns String default cost of the material
     */

    public static String getFabricColorPrintDefaultPurchaseCost(Context context,
                                                                String sourcingID, String colorOrPrint) throws Exception {
        String purCost = "0.0";

        StringBuffer cmd = new StringBuffer();
        // query connection from the material to the color or print over Material Color Cost,
        // sorted by Quote Date newest first through the minus prefix. Only Sample cost types whose
        // Expiration Date is today or later, or empty, are kept. Id, quote date and purchase cost
        // are dumped comma-separated.
        cmd.append("query connection from ");
        cmd.append(" ");
        cmd.append("$1");
        cmd.append(" to ");
        cmd.append("$2");
        cmd.append(" relationship ");
        cmd.append("$3");
        cmd.append(" orderby $4");
        cmd.append(" where $5");
        cmd.append(" select $6 $7");
        cmd.append(" $8");
        cmd.append(" dump ");
        cmd.append("$9");
        String fabricColorPrintPurCost = MqlUtil
                .mqlCommand(
                        context,
                        cmd.toString(),
                        new String[] {
                                sourcingID,
                                colorOrPrint,
                                SMRConstants.REL_MATERIAL_COLOR_COST,
                                "-attribute["+SMRConstants.ATTR_QUOTE_DATE+"]",
                                "(attribute["+SMRConstants.ATTR_COST_TYPE+"]==Sample) && ((attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]>=\""+UtilHelper.getServerCurrentDate()+"\") || (attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]==\"\"))",
                                DomainConstants.SELECT_ID,
                                "attribute["+SMRConstants.ATTR_QUOTE_DATE+"]",
                                "attribute["+SMRConstants.ATTR_PURCHASE_COST+"]",
                                "," });

        // The first line is the latest valid quote, and its last field is the purchase cost. With
        // no valid quote, the material's Purchase Cost is used.
        if (fabricColorPrintPurCost.length()  > 0){
            String[] rem = fabricColorPrintPurCost.split("\n");  // latest quote first
            String[] purcomp = rem[0].split(",");
            purCost = purcomp[purcomp.length - 1];
        } else{
            purCost = getMaterialDefaultPurchaseCost(context, sourcingID);
        }
        return purCost;
    }

    /**
     * This method is used to return the Fabric default shipping values from Color/Print cost
     *
     * @param context
     *            the eMatrix Context object
     * @param sourcingID
     *            holds the material ID
     * @param colorOrPrint
     *            holds Color/Print ID
     * @throws Exception
     *             if operation fails
     * @returns HashMap default values
     */

    public static HashMap getFabricColorPrintDefaultValue(Context context,
                                                          String sourcingID, String colorOrPrint) throws Exception {
        HashMap map = new HashMap();
        StringBuffer cmd = new StringBuffer();
        // Runs the same quote query as getFabricColorPrintDefaultPurchaseCost, but selects only
        // the connection id.
        cmd.append("query connection from ");
        cmd.append(" ");
        cmd.append("$1");
        cmd.append(" to ");
        cmd.append("$2");
        cmd.append(" relationship ");
        cmd.append("$3");
        cmd.append(" orderby $4");
        cmd.append(" where $5");
        cmd.append(" select $6 ");
        cmd.append(" dump ");
        cmd.append("$7");
        String fabricColorPrintPurCost = MqlUtil
                .mqlCommand(
                        context,
                        cmd.toString(),
                        new String[] {
                                sourcingID,
                                colorOrPrint,
                                SMRConstants.REL_MATERIAL_COLOR_COST,
                                "-attribute["+SMRConstants.ATTR_QUOTE_DATE+"]",
                                "(attribute["+SMRConstants.ATTR_COST_TYPE+"]==Sample) && ((attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]>=\""+UtilHelper.getServerCurrentDate()+"\") || (attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]==\"\"))",
                                DomainConstants.SELECT_ID, ","
                        });

        if (fabricColorPrintPurCost.length()  > 0){
            String[] rem = fabricColorPrintPurCost.split("\n");  // latest quote first
            String[] purcomp = rem[0].split(",");
            // The second comma field of the latest quote is opened as the cost connection, and its
            // four shipping attributes fill the map.
            DomainRelationship obj = DomainRelationship.newInstance(context,purcomp[1]);
            String strShippingTerms = obj.getAttributeValue(context, SMRConstants.ATTR_SHIPPING_TERMS);
            String strPointOfShipment = obj.getAttributeValue(context, SMRConstants.ATTR_POINT_OF_SHIPMENT);
            String strShipMode = obj.getAttributeValue(context, SMRConstants.ATTR_SHIP_MODE);
            String strRemarks = obj.getAttributeValue(context, SMRConstants.ATTR_REMARKS);

            map.put(SMRConstants.ATTR_SHIPPING_TERMS, strShippingTerms);
            map.put(SMRConstants.ATTR_POINT_OF_SHIPMENT,strPointOfShipment);
            map.put(SMRConstants.ATTR_SHIP_MODE, strShipMode);
            map.put(SMRConstants.ATTR_REMARKS, strRemarks);

        } else{
            // use the material defaults
            String strShippingTerms = getMaterialDefaultValue(context,sourcingID, SMRConstants.ATTR_SHIPPING_TERMS);
            // Only shipping terms and point of shipment come from the material. Ship mode and
            // remarks are left out of the map, so callers read null for them and skip the write.
            String strPointOfShipment = getMaterialDefaultValue(context,sourcingID, SMRConstants.ATTR_POINT_OF_SHIPMENT);
            map.put(SMRConstants.ATTR_SHIPPING_TERMS, strShippingTerms);
            map.put(SMRConstants.ATTR_POINT_OF_SHIPMENT,strPointOfShipment);
        }
        return map;
    }

    /**
     * This method is used to return the default Cost from Trim size
     *
     * @param context
     *            the eMatrix Context object
     * @param sourceMaterialID
     *            holds the material ID
     * @param trimID
     *            holds trim size ID
     * @throws Exception
     *             if operation fails
     * @returns String
     */
    public static String getTrimSizeDefaultPurchaseCost(Context context,
                                                        String sourceMaterialID, String trimID) throws Exception {
        String purCost = "0.0";
        StringBuffer cmd = new StringBuffer();
        // Applies the newest-valid-sample-quote rule of the color version, over Trim Size Cost
        // from the material to the size.
        cmd.append("query connection from ");
        cmd.append(" ");
        cmd.append("$1");
        cmd.append(" to ");
        cmd.append("$2");
        cmd.append(" relationship ");
        cmd.append("$3");
        cmd.append(" orderby $4");
        cmd.append(" where $5");
        cmd.append(" select $6 $7");
        cmd.append(" $8");
        cmd.append(" dump ");
        cmd.append("$9");
        String trimPurCost = MqlUtil.mqlCommand(context,
                cmd.toString(),
                new String[] {
                        sourceMaterialID,
                        trimID,
                        SMRConstants.REL_TRIM_SIZE_COST,
                        "-attribute[" + SMRConstants.ATTR_QUOTE_DATE + "]",
                        "(attribute["+SMRConstants.ATTR_COST_TYPE+"]==Sample) && ((attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]>=\""+UtilHelper.getServerCurrentDate()+"\") || (attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]==\"\"))",
                        DomainConstants.SELECT_ID,
                        "attribute["+SMRConstants.ATTR_QUOTE_DATE+"]",
                        "attribute["+SMRConstants.ATTR_PURCHASE_COST+"]",
                        ","
                });

        // The last field of the first line is the cost. With no valid quote, the material's
        // Purchase Cost is used.
        if (trimPurCost.length() > 0) {
            String[] rem = trimPurCost.split("\n");  // latest quote first
            String[] purcomp = rem[0].split(",");
            purCost = purcomp[purcomp.length - 1];
        } else {
            purCost = getMaterialDefaultPurchaseCost(context, sourceMaterialID);
        }

        return purCost;
    }

    /**
     * This method is used to return an attribute value of the material,
     * or an empty string.
     *
     * @param context
     *            the eMatrix Context object
     * @param trimID
     *            holds material ID
     * @param attributeName
     *            holds the attribute name to be queried
     * @throws Exception
     *             if operation fails
     * @returns String
     */
    public static String getMaterialDefaultValue(Context context, String trimID,
                                                 String attributeName) throws Exception {
        String attrValue = "";
        String tariff;
        DomainObject BoTrim = DomainObject.newInstance(context, trimID);

        tariff = BoTrim.getAttributeValue(context, attributeName);
        // Either branch yields the attribute value itself, with an empty value returned as an
        // empty string.
        if (tariff.length() == 0) {
            attrValue = "";
        } else {
            attrValue = tariff;
        }
        return attrValue;
    }

    /**
     * This method is used to convert a value from one unit of measure to another.
     *
     * @param context
     *            the eMatrix Context object
     * @param sourceUOM
     *            holds source UOM value
     * @param refUOM
     *            holds target UOM value
     * @param value
     *            holds the value to convert
     * @throws Exception
     *             if operation fails
     * @returns the converted value
     */
    public static String getUnitOfMeasureConversion(Context context, String sourceUOM, String refUOM, String value)
        throws Exception {
        // Conversion rate between the two units within the material UOM dimension.
        BigDecimal conversionRate = UtilHelper.getDimensionConversionRate(
                context, MaterialConstants.DIMENSION_MATERIAL_UOM,sourceUOM, refUOM);
        // Rounding follows the MathContext configured under the sample material order key.
        MathContext mContext = MathHelper.getContext("emxSourcingAccelerator.SampleMaterialOrder");
        BigDecimal amendedPriceValue = new BigDecimal(value);
        amendedPriceValue = amendedPriceValue.multiply(conversionRate,mContext);

        // toPlainString keeps exponent notation out of the stored cost. Example: 2.5 times a rate
        // of 0.5 gives 1.25.
        value = amendedPriceValue.toPlainString();

        return value;
    }

    /**
     * This method is used to return the material's shipping terms,
     * point of shipment, ship mode and remarks from trim size cost or material defaults.
     *
     * @param context
     *            the eMatrix Context object
     * @param sourceMaterialID
     *            holds source Material ID
     * @param trimID
     *            holds trim size ID
     * @throws Exception
     *             if operation fails
     * @returns HashMap
     */
    public static HashMap getTrimSizeDefaultValue(Context context,
                                                  String sourceMaterialID, String trimID) throws Exception {
        HashMap map = new HashMap();
        String purCost;
        String currency;
        String shippingTerm;
        String pointOfShipment;
        // The quote lookup needs both ids. Otherwise, as when connectToColorOrPrintFromSMR passes
        // a null size, the material's shipping terms and point of shipment are used.
        if (sourceMaterialID != null && sourceMaterialID.length() > 0 && trimID != null && trimID.length() > 0) {

            StringBuffer cmd = new StringBuffer();
            cmd.append("query connection from ");
            cmd.append(" ");
            cmd.append("$1");
            cmd.append(" to ");
            cmd.append("$2");
            cmd.append(" relationship ");
            cmd.append("$3");
            cmd.append(" orderby $4");
            cmd.append(" where $5");
            cmd.append(" select $6 $7");
            cmd.append(" $8");
            cmd.append(" dump ");
            cmd.append("$9");
            String trimPurCost = MqlUtil.mqlCommand(context,
                    cmd.toString(),
                    new String[] {
                            sourceMaterialID,
                            trimID,
                            SMRConstants.REL_TRIM_SIZE_COST,
                            "-attribute[" + SMRConstants.ATTR_QUOTE_DATE + "]",
                            "(attribute[" + SMRConstants.ATTR_COST_TYPE + "]==Sample) && ((attribute[" + SMRConstants.ATTR_EXPIRATION_DATE + "]>=\"" + UtilHelper.getServerCurrentDate() + "\") || (attribute["+SMRConstants.ATTR_EXPIRATION_DATE+"]==\"\"))",
                            DomainConstants.SELECT_ID,
                            "attribute[" + SMRConstants.ATTR_QUOTE_DATE + "]",
                            "attribute[" + SMRConstants.ATTR_PURCHASE_COST + "]",
                            ","
                    });

            if (trimPurCost.length() > 0) {
                String[] rem = trimPurCost.split("\n");  // latest quote first
                String[] purcomp = rem[0].split(",");
                // The second comma field of the newest valid quote is the cost connection whose
                // four shipping attributes are copied.
                DomainRelationship boa = DomainRelationship.newInstance(context,purcomp[1]);
                String strShippingTerms = boa.getAttributeValue(context, SMRConstants.ATTR_SHIPPING_TERMS);
                String strPointOfShipment = boa.getAttributeValue(context, SMRConstants.ATTR_POINT_OF_SHIPMENT);
                String strShipMode = boa.getAttributeValue(context, SMRConstants.ATTR_SHIP_MODE);
                String strRemarks = boa.getAttributeValue(context, SMRConstants.ATTR_REMARKS);

                map.put(SMRConstants.ATTR_SHIPPING_TERMS, strShippingTerms);
                map.put(SMRConstants.ATTR_POINT_OF_SHIPMENT,strPointOfShipment);
                map.put(SMRConstants.ATTR_SHIP_MODE, strShipMode);
                map.put(SMRConstants.ATTR_REMARKS, strRemarks);
            } else {
                // use the material defaults
                shippingTerm = getMaterialDefaultValue(context,sourceMaterialID, SMRConstants.ATTR_SHIPPING_TERMS);
                pointOfShipment = getMaterialDefaultValue(context,sourceMaterialID, SMRConstants.ATTR_POINT_OF_SHIPMENT);
                map.put(SMRConstants.ATTR_SHIPPING_TERMS, shippingTerm);
                map.put(SMRConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
            }
        } else{
            shippingTerm = getMaterialDefaultValue(context,sourceMaterialID, SMRConstants.ATTR_SHIPPING_TERMS);
            pointOfShipment = getMaterialDefaultValue(context,sourceMaterialID, SMRConstants.ATTR_POINT_OF_SHIPMENT);
            map.put(SMRConstants.ATTR_SHIPPING_TERMS, shippingTerm);
            map.put(SMRConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
        }
        return map;
    }

    /**
     * Returns the id of the color connected to a trim request line.
     *
     * @param context
     *            the eMatrix Context object
     * @param requestLineID
     *            the trim request line id
     * @return the color id, or an empty string
     * @throws Exception
     *             if operation fails
     */
    public static String getTrimYardageRequestColorId(Context context,
                                                      String requestLineID) throws Exception {
        String smrColorId = "";
        StringBuffer cmd = new StringBuffer();
        // Expands outgoing Trim Yardage Request Color from the line, selecting to.id with a comma
        // dump.
        cmd.append("expand bus '");
        cmd.append("$1");
        cmd.append("' from relationship '");
        cmd.append("$2");
        cmd.append("'   select rel $3 dump ");
        cmd.append("$4");

        String colorid = MqlUtil.mqlCommand(context,
                cmd.toString(),
                new String[] {
                        requestLineID,
                        SMRConstants.REL_TRIM_YARDAGE_REQUEST_COLOR,
                        "to.id",
                        ","
                });

        // The last comma field of the output is the color id. With no connection the result stays
        // empty, and the purchase line gets no trim color link.
        if(colorid.length() > 0){
            String[] temp = colorid.split(",");
            smrColorId = temp[temp.length - 1];
        }

        return smrColorId;
    }

    /**
     * This method is used to convert a value between currencies.
     *
     * @param context
     *            the eMatrix Context object
     * @param sourceCostCurrency
     *            holds cost currency value
     * @param referenceCostCurrency
     *            holds reference currency
     * @param value
     *            holds the value to convert
     * @throws Exception
     *             if operation fails
     * @returns String
     */
    public static String getCurrencyConversion(Context context, String sourceCostCurrency, String referenceCostCurrency, String value) throws Exception {

        // Exchange rates are those of the host company, from the source currency to the reference
        // currency.
        String company = Company.getHostCompany(context);
        String currencyConversion = UtilHelper.getExchangeRate(context,company, sourceCostCurrency, referenceCostCurrency);
        // Multiplies with the default MathContext, and toPlainString keeps exponent notation out
        // of the result. Example: 12.5 at a rate of 2 gives 25.0.
        MathContext mcontext = MathHelper.getContext();
        BigDecimal amendedBigPurCost = new BigDecimal(value);
        BigDecimal bdPrice = new BigDecimal(currencyConversion);
        amendedBigPurCost = amendedBigPurCost.multiply(bdPrice, mcontext);
        value = amendedBigPurCost.toPlainString();
        return value;
    }

    /**
     * Getting Vendor id from SMR id
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the SMR id
     * @throws Exception
     *             if operation fails
     * @returns String
     */
    public static String getVendorIdFromSMR(Context context, String[] args) throws Exception {
        // The material comes from the table row or objectId in the packed args; no material gives
        // null.
        String material = getMaterialIdFromSMR(context, args);
        String vendorID = null;
        if (material != null && material.trim().length() > 0) {
            DomainObject sourcingLib = DomainObject.newInstance(context, material);

            // The vendor is at the from end of the material's incoming Manufacturing
            // Responsibility.
            vendorID = sourcingLib.getInfo(context,
                    "to[" + MPOConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.id");

        }
        return vendorID;
    }

    /**
     * This method is used to get the material id from sample material request
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the object id of SMR
     * @throws Exception
     *             if operation fails
     * @returns String object id of material that is associated with SMR
     */
    public static String getMaterialIdFromSMR(Context context, String[] args)
            throws Exception {
        Map map = (Map) ((HashMap) JPO.unpackArgs(args));
        Map taskMap = (Map) map.get("requestMap");
        String id = null;
        String testRoundDetailID = null;
        // A selected table row takes priority: its emxTableRowId value is split on commas and the
        // first part used. Otherwise requestMap.objectId is used.
        if (taskMap != null && taskMap.containsKey("emxTableRowId")) {
            String row = taskMap.get("emxTableRowId").toString();
            String arr[] = row.split(",");
            testRoundDetailID = arr[0];
        } else if (taskMap != null) {
            testRoundDetailID = (String) taskMap.get("objectId");
        }

        // Gets the material at the from end of Material Yardage Requested, or null when no id was
        // found.
        if (testRoundDetailID != null && testRoundDetailID.length() > 0) {
            DomainObject request = DomainObject.newInstance(context,testRoundDetailID);
            id = request.getInfo(context, "to["+SMRConstants.REL_MATERIAL_YARDAGE_REQUESTED+"].from.id");
        }
        return id;
    }

    /**
     * This method is used to add the selected colors to the SMR
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the selected colors and the SMR id
     * @throws Exception
     *             if operation fails
     */
    public static void addColorFromFabric(Context context, String[] args)
            throws Exception {
        try {
            HashMap objectsMap = (HashMap) JPO.unpackArgs(args);
            MapList userSelectColorsMapList = (MapList) objectsMap.get("userSelectColor");
            // Nothing happens without selected colors or a request id.
            if(userSelectColorsMapList != null && userSelectColorsMapList.size() > 0){
                Iterator iterator = userSelectColorsMapList.iterator();
                String sampleMaterialRequestID = (String) objectsMap.get("SMRId");
                if(sampleMaterialRequestID != null && sampleMaterialRequestID.length() > 0 ){
                    SampleMaterialRequest sampleMaterialRequest = new SampleMaterialRequest(context,sampleMaterialRequestID);
                    while(iterator.hasNext()) {
                        HashMap singleObjectMap = (HashMap) iterator.next();
                        String colorID = (String) singleObjectMap.get("colorId");
                        // Each selected colorId is connected from the request through Color
                        // Yardage Requested, which creates one fabric request line per color.
                        sampleMaterialRequest.addToObject(context, new RelationshipType(MPOConstants.REL_COLOR_YARDAGE_REQUESTED), colorID);
                    }
                }
            }

        } catch (Exception Ex) {
            // Failures abort the context's transaction, are logged and rethrown.
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,Ex.toString(),Ex);
            throw Ex;
        }
    }

    /**
     * This method is used to add the selected prints to the SMR
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the selected prints and the SMR id
     * @throws Exception
     *             if operation fails
     */

    public static void addPrintFromFabric(Context context, String[] args)
            throws Exception {
        try {
            HashMap objectsMap = (HashMap) JPO.unpackArgs(args);
            // Prints arrive in the same userSelectColor list as colors but under printId. They use
            // the same Color Yardage Requested relationship, so they become request lines
            // alongside colors.
            MapList userSelectColorsMapList = (MapList) objectsMap.get("userSelectColor");
            if(userSelectColorsMapList != null && userSelectColorsMapList.size() > 0){
                Iterator iterator = userSelectColorsMapList.iterator();
                String sampleMaterialRequestID = (String) objectsMap.get("SMRId");
                if(sampleMaterialRequestID != null && sampleMaterialRequestID.length() > 0 ){
                    SampleMaterialRequest sampleMaterialRequest = new SampleMaterialRequest(context,sampleMaterialRequestID);
                    while(iterator.hasNext()) {
                        HashMap singleObjectMap = (HashMap) iterator.next();
                        String printID = (String) singleObjectMap.get("printId");
                        sampleMaterialRequest.addToObject(context, new RelationshipType(MPOConstants.REL_COLOR_YARDAGE_REQUESTED), printID);
                    }
                }
            }

        } catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(SMRConstants.PACKAGE_NAME,Ex.toString(),Ex);
            throw Ex;
        }

    }

    /**
     * This method is used to check the whether the create or deletion of SMR
     * line is allowed
     * when the SMR is in issued state
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param args
     *            holds the following input arguments:
     *            0 - String containing request id
     *            1 - String containing the mode
     * @returns int 1 to stop the action if issued is set to true
     * 0 to allow the action if not.
     */
    public static int checkForCreateOrDeleteRequestLine(Context context,
                                                        String[] args) throws Exception {

        String requestID = args[0];
        String currentMode = args[1];

        DomainObject requestSample = DomainObject.newInstance(context, requestID);
        // Is Issued is read from the object at the from end of Ordered Sample Material Request.
        String sel = "to["+SMRConstants.REL_ORDRERED_SAMPLE_MATERIAL_REQUEST+"].from.attribute["+SMRConstants.ATTR_IS_ISSUED+"]";
        String attIsIssued = requestSample.getInfo(context, sel);

        if (Boolean.parseBoolean(attIsIssued)) {
            String messageKey = "";
            // Create, ignoring case, picks the create message; any other mode picks the delete
            // message.
            if (currentMode.equalsIgnoreCase("Create")) {
                messageKey = "emxSourcingAccelerator.Message.CantCreateRequestLine";
            } else {
                messageKey = "emxSourcingAccelerator.Message.CantDeleteRequestLine";
            }
            MessageBuffer methodMessages = new MessageBuffer();
            methodMessages.append(context, messageKey);
            String messageToAlert = methodMessages.toString();
            if (messageToAlert != null && messageToAlert.indexOf("\n") > -1) {
                messageToAlert = messageToAlert.replaceAll("\n", "");
            }
            MqlHelper.mqlNotice(context, messageToAlert);
            // Line breaks are removed from the notice, and 1 blocks the action.
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * This method is used to get the list of SMR
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds the production office id
     * @throws Exception
     *             if operation fails
     * @returns MapList containing Object Ids of SMR associated with the production office
     */
    public static MapList getSMRList(Context context, String args[])throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String poaID = (String) programMap.get("objectId");

        // Selects requests whose Material Production Office points to the given office; the agent
        // state filter narrows them in getList.
        String where = " from["+YardageRequestConstants.REL_MATERIAL_PRODUCTION_OFFICE+"].to.id=='" + poaID
                + "'";
        String smrFilterValue = (String) programMap
                .get("zymAgentSMRStateFilter");
        return getList(context,SMRConstants.TYPE_SAMPLE_YARDAGE_REQUEST, smrFilterValue,where, args);
    }

    /**
     * Finds the objects of the given type matching the where clause and the state filter.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param typePattern
     *            the type that should be searched
     * @param smrFilter
     *            the state filter value
     * @param additionalWhereClause
     *            added to search where clause
     * @param args
     *            the program arguments
     *
     * @returns maplist containing the found objects
     */
    public static MapList getList(Context context, String typePattern, String smrFilter, String additionalWhereClause, String[] args)
            throws Exception {
        MapList totalResultList;
        String objectPattern = "*";

        StringList busSelect = new StringList(2);
        busSelect.add(DomainConstants.SELECT_ID);
        busSelect.add(DomainConstants.SELECT_NAME);

        // The where clause starts as the caller's clause; a null or empty filter leaves it
        // unchanged.
        String where = additionalWhereClause;

        // Filter starts here
        if (smrFilter != null && !smrFilter.equals("")) {
            String state = null; // Filter's state value
            // All becomes a not-empty test on the current state, which every object passes.
            if (smrFilter.equals(POLICY_STATE_ALL)) {
                state = DomainConstants.SELECT_CURRENT + "!=\"\"";
            } else {
                // Values holding a double quote or backslash are refused before they would be
                // placed inside the quoted state test.
                if (smrFilter.indexOf('"') >= 0 || smrFilter.indexOf('\\') >= 0) {
                    throw new FrameworkException("Invalid state filter");
                }
                // Example: a filter of Completed appends && (<current> == "Completed") to the
                // production-office clause.
                state = DomainConstants.SELECT_CURRENT + " == \""+ smrFilter + "\"";
            }
            where += "&& (" + state + ")";
        }
        // Searches every name of the type, selecting id and name.
        totalResultList = DomainObject.findObjects(context,typePattern,objectPattern,where,busSelect);
        return totalResultList;
    }

    /**
     * This method is used to return qualified policy states
     * of SMR policies.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds a Hashmap with the following entries:
     *            language - String containing user's language
     * @returns String List containing qualified policy states.
     */
    public static Object getSMRStates(Context context, String[] args) throws Exception {
        // Works like getPolicies, except that the policy names come from constants and args is not
        // read.
        return UtilHelper.getPolicyStates(context,
                new String[]{SMRConstants.POLICY_SAMPLE_YARDAGE_REQUEST,
                             POAConstants.POLICY_SAMPLE_YARDAGE_REQUEST_CANCELLED},
                                             true, new String[]{}, ArgsExtractHelper.getLanguageStr(context)
                                             ,null
                                             );
    }

}
