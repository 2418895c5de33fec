/*
 * Static entry points for material testing, called with JPO-packed argument arrays from forms,
 * tables, edit handlers and triggers; they create, link, display and guard material testing data.
 * The data forms a chain: a material points through the material testing relationship to a header,
 * and the header points through the result relationship to test rounds. Those rounds are numbered
 * revisions of one result object, and each round points through the color-detail relationship to
 * fabric or trim details, which in turn reference a color, print or trim size. Most methods unpack
 * the arguments, read an object id and often a "New Value", walk that chain with select
 * expressions, and then connect, disconnect or render HTML. No state is kept between calls;
 * methods that change several objects wrap their steps in a transaction on the caller's context
 * and abort it on failure.
 */
package com.calnera.apps.app.mt;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.AccessProgramHelper;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.material.MaterialExtConstants;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimHelper;
import com.calnera.apps.app.smo.MPOConstants;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.CustomSearchSnippet;
import com.calnera.apps.app.util.html.SearchDialogSnippet;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.Image;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * This class includes many static methods supported by Material Testing
 */
public final class MaterialTestingHelper {
    /**
     * Select expression evaluated on a test round. It climbs to the header that owns the round and
     * then to the material connected to that header, yielding the material id.
     * searchTrimSizesForMaterialTesting uses it to reach the material's trim sizes.
     */
    public static final String SELECT_ID_FROM_MATERIAL_TESTING_RESULT = "to["
            + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from." + "to["
            + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id";

    /**
     * Disable constructor: This class contains only static methods so constructor is not needed
     */
    private MaterialTestingHelper() {
    }   

    /**
     * Get "Test Round" and "Request Date" in Material Testing Tables
     * When "Material Testing" is shown in home page, show "Test Round" and "Request Date" information
     * When "Request ID" is shown in "Material Testing" pages (Tree View), show all "Request ID" separately
     *
     * @param context
     *            The ematrix Context Object
     * @param args
     *            Holds a HashMap object with the following entries:
     *            objectList The list of objects to display
     * @return A vector of HTML codes for "Test Round" and "Request Date" information
     * @throws Exception
     *             if the operation fails
     */
    public static Vector<String> getMaterialTestingResultAttributesHTML(Context context, String[] args)
            throws Exception {
        // Three kinds of rows are handled. Header rows get every round of that header in one cell.
        // Rows shown in the request-ID grouping mode are buffered per header and emitted in
        // revision order. Any other row is treated as a single round. Each round is rendered as
        // revision, request date and localized status joined by hyphens, each round wrapped in
        // nobr and followed by a line break; a round with revision 2, no date and status S yields
        // "2-" followed by the localized S.
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        MapList objList = (MapList) inputMap.get("objectList");
        HashMap param = (HashMap) inputMap.get("paramList");
        // Despite its name this holds the table's sort column name. The grouping branch below runs
        // only when it equals "MaterialTestingReqID" exactly.
        String sortDirection = (String) param.get("sortColumnName");
        MapList sortedList = new MapList();
        String curReqID = null;
        String date = "";
        String time = "";
        String status = "";
        // Grouping mode also needs an "href" key in the packed arguments.
        boolean hasHREF = inputMap.containsKey("href");
        int countObjectList = objList.size();
        if (countObjectList > 0) {
            // Grouping mode is switched off when the first row's first map key contains "Test
            // Round". Which key counts as first is whatever that row's HashMap iteration yields.
            String type = (String) ((HashMap) objList.get(0)).keySet().toArray()[0];
            hasHREF = hasHREF && type.indexOf("Test Round") < 0;
        }
        // This language is used to localize the status range values. The session language is the
        // fallback when the argument helper returns null or empty.
        String language = ArgsExtractHelper.getLanguageStr(context);
        if (language == null || language.length() == 0) {
            language = context.getSession().getLanguage();
        }
        try {
            Vector vector = new Vector();
            if (objList != null && objList.size() > 0) {
                // These select expressions are reused for every round: the request date attribute
                // and the test round status attribute.
                String attr = "attribute[" + MaterialTestingConstants.ATTR_REQUEST_DATE + "]";
                String attrStatus = "attribute[" + MaterialTestingConstants.ATTR_TEST_ROUND_STATUS + "]";

                date = "";
                time = "";
                String typeUnderFolder = "";
                int size = objList.size();
                for (int i = 0; i < size; i++) {
                    String id = (String) ((HashMap) objList.get(i)).get("id");
                    // Each row's type is read from the database, so the branch chosen depends on
                    // the actual object and not on the column definition.
                    String type = DomainObject.newInstance(context, id).getInfo(context, DomainConstants.SELECT_TYPE);
                    StringBuffer temp = new StringBuffer();
                    // A header row: its rounds are all result objects whose result relationship
                    // comes from this header id, so one cell lists every round of the header.
                    if (type.equalsIgnoreCase(MaterialTestingConstants.TYPE_MATERIAL_TESTING)) {
                        String busPattern = DomainConstants.QUERY_WILDCARD;
                        String whereClause = "relationship["
                                + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                                + "].from.id == "
                                + id;
                        StringList selectStmts = new StringList(1);
                        selectStmts.add(DomainConstants.SELECT_ID);
                        selectStmts.add(DomainConstants.SELECT_REVISION);
                        MapList materialTestingResult = DomainObject.findObjects(context,
                                MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT,
                                busPattern, whereClause, selectStmts);
                        if (null != materialTestingResult) {
                            // Revisions are sorted as integers, so round "10" follows round "9". A
                            // string sort would place it right after "1".
                            materialTestingResult.addSortKey(DomainConstants.SELECT_REVISION,
                                    "ascending", "Integer");
                            materialTestingResult.sort();
                        }
                        // Every round adds one nobr block to the same buffer. The whole header
                        // therefore becomes a single vector entry, which keeps the output aligned
                        // with the input rows.
                        for (int j = 0; j < materialTestingResult.size(); j++) {
                            temp.append("<nobr>");
                            MaterialTestingResult tr = new MaterialTestingResult(context,
                                    (String) ((HashMap) materialTestingResult.get(j)).get(DomainConstants.SELECT_ID));
                            String revision = tr.getInfo(context, DomainConstants.SELECT_REVISION);
                            date = tr.getInfo(context, attr);
                            // A date value that contains a space keeps only the text before the
                            // first space, dropping any time part that the attribute returns.
                            if (date.indexOf(" ") >= 0) {
                                date = date.substring(0, date.indexOf(" "));
                            }
                            status = tr.getInfo(context, attrStatus);

                            // Each part is added only when it is non-blank. The revision and the
                            // date are each followed by a hyphen, so a round with no status ends
                            // in a trailing hyphen.
                            if (revision != null && revision.trim().length() > 0) {
                                temp.append(revision);
                                temp.append("-");
                            }
                            if (date != null && date.trim().length() > 0) {
                                temp.append(date);
                                temp.append("-");
                            }
                            if (status != null && status.trim().length() > 0) {
                                temp.append(UtilHelper.getI18nRangeValueStringResource(
                                        MaterialTestingConstants.ATTR_TEST_ROUND_STATUS, status, language));
                            }
                            temp.append("</nobr>");
                            temp.append("<br>");
                            temp.append("</br>");
                        }
                        vector.add(temp.toString());
                    } else if (sortDirection != null && sortDirection.equals("MaterialTestingReqID") && hasHREF) {
                        MaterialTestingResult tr = new MaterialTestingResult(context, id);
                        String reqID = id;
                        String revision = tr.getInfo(context, DomainConstants.SELECT_REVISION);
                        // This is the header that owns the round. It is compared with curReqID to
                        // detect the start of a new group.
                        String selectRelateOID = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                                + "].from.id";
                        String relateOID = tr.getInfo(context, selectRelateOID);
                        // curReqID is null only for the first grouped row, so the first row never
                        // triggers a flush.
                        if ((curReqID != null) && !relateOID.equals(curReqID)) {
                            sortedList.addSortKey(DomainConstants.SELECT_REVISION,
                                    "ascending", "Integer");
                            sortedList.sort();
                            // Every buffered round of the finished header becomes one entry, so
                            // each entry still corresponds to one input row, just in revision
                            // order.
                            for (int k = 0; k < sortedList.size(); k++) {
                                MaterialTestingResult sortedTr = new MaterialTestingResult(context,
                                        (String) ((HashMap) sortedList.get(k)).get(DomainConstants.SELECT_ID));
                                StringBuffer temp1 = new StringBuffer();
                                temp1.append("<nobr>");
                                String sortedRevision = sortedTr.getInfo(context,
                                        DomainConstants.SELECT_REVISION);
                                date = sortedTr.getInfo(context, attr);
                                if (date.indexOf(" ") >= 0) {
                                    date = date.substring(0, date.indexOf(" "));
                                }
                                status = sortedTr.getInfo(context, attrStatus);
                                if (sortedRevision != null && sortedRevision.trim().length() > 0) {
                                    temp1.append(sortedRevision);
                                    temp1.append("-");
                                }
                                if (date != null && date.trim().length() > 0) {
                                    temp1.append(date);
                                    temp1.append("-");
                                }
                                if (status != null && status.trim().length() > 0) {
                                    temp1.append(UtilHelper.getI18nRangeValueStringResource(
                                            MaterialTestingConstants.ATTR_TEST_ROUND_STATUS, status, language));
                                }
                                temp1.append("</nobr>");
                                temp1.append("<br>");
                                temp1.append("</br>");

                                vector.add(temp1.toString());
                            }
                            // Both the sort key and the buffer are cleared before reuse. Without
                            // clearing the keys, every flush would add another identical sort key
                            // to the same list.
                            sortedList.clearSortKeys();
                            sortedList.clear();
                            // The row that started the new header group becomes the first entry of
                            // the fresh buffer.
                            HashMap tempMap = new HashMap();
                            tempMap.put(DomainObject.SELECT_ID, reqID);
                            tempMap.put(DomainObject.SELECT_REVISION, revision);
                            sortedList.add(tempMap);
                        } else {
                            HashMap tempMap = new HashMap();
                            tempMap.put(DomainObject.SELECT_ID, reqID);
                            tempMap.put(DomainObject.SELECT_REVISION, revision);
                            sortedList.add(tempMap);
                        }
                        // The last input row has no successor to trigger a flush, so the remaining
                        // buffer is emitted here. This check runs after the row itself was
                        // buffered above, so that row is included.
                        if (i == countObjectList - 1 && sortedList.size() > 0) {
                            sortedList.addSortKey(DomainConstants.SELECT_REVISION,
                                    "ascending", "Integer");
                            sortedList.sort();
                            for (int k = 0; k < sortedList.size(); k++) {
                                tr = new MaterialTestingResult(context,
                                        (String) ((HashMap) sortedList.get(k)).get(DomainConstants.SELECT_ID));
                                StringBuffer temp1 = new StringBuffer();
                                temp1.append("<nobr>");
                                revision = tr.getInfo(context, DomainConstants.SELECT_REVISION);
                                date = tr.getInfo(context, attr);
                                if (date.indexOf(" ") >= 0) {
                                    date = date.substring(0, date.indexOf(" "));
                                }
                                status = tr.getInfo(context, attrStatus);
                                if (revision != null && revision.trim().length() > 0) {
                                    temp1.append(revision);
                                    temp1.append("-");
                                }
                                if (date != null && date.trim().length() > 0) {
                                    temp1.append(date);
                                    temp1.append("-");
                                }
                                if (status != null && status.trim().length() > 0) {
                                    temp1.append(UtilHelper.getI18nRangeValueStringResource(
                                            MaterialTestingConstants.ATTR_TEST_ROUND_STATUS, status, language));
                                }
                                temp1.append("</nobr>");
                                temp1.append("<br>");
                                temp1.append("</br>");
                                vector.add(temp1.toString());
                            }
                            sortedList.clearSortKeys();
                            sortedList.clear();
                        }
                        // This is stored after the row is handled, so the next row compares
                        // against this round's header.
                        curReqID = relateOID;
                    } else {
                        // Any other row is treated as a single round and produces exactly one
                        // cell, in input order.
                        temp.append("<nobr>");
                        MaterialTestingResult tr = new MaterialTestingResult(context, id);
                        String revision = tr.getInfo(context, DomainConstants.SELECT_REVISION);
                        date = tr.getInfo(context, attr);
                        if (date.indexOf(" ") >= 0) {
                            date = date.substring(0, date.indexOf(" "));
                        }
                        status = tr.getInfo(context, attrStatus);
                        if (revision != null && revision.trim().length() > 0) {
                            temp.append(revision);
                            temp.append("-");
                        }
                        if (date != null && date.trim().length() > 0) {
                            temp.append(date);
                            temp.append("-");
                        }

                        if (status != null && status.trim().length() > 0) {
                            temp.append(UtilHelper.getI18nRangeValueStringResource(
                                    MaterialTestingConstants.ATTR_TEST_ROUND_STATUS, status, language));
                        }
                        temp.append("</nobr>");
                        temp.append("<br>");
                        temp.append("</br>");
                        vector.add(temp.toString());
                    }
                }
            }
            return vector;
        } catch (Exception e) {
            // The transaction is aborted first, then the exception is logged and rethrown to the
            // caller unchanged.
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Returns the type of the form's parent object, or of the object itself when no parentOID was
     * passed.
     */
    public static String getMaterialType(Context context, String args[]) throws Exception {
        return getMaterialInfo(context, args, DomainConstants.SELECT_TYPE);
    }

    /**
     * Returns the name of the organization on the from side of the manufacturing responsibility
     * relationship of the parent object, or of the object itself.
     */
    public static String getMaterialSupplier(Context context, String args[]) throws Exception {
        return getMaterialInfo(context, args,
                "to[" + MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.name");
    }

    /**
     * Reads one select value from the form's context object. parentOID takes precedence over
     * objectId in the request map, so on a create form the parent material is queried.
     */
    public static String getMaterialInfo(Context context, String args[], String sel) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String objectId = (String) requestMap.get("parentOID");
        if (objectId == null) {
            objectId = (String) requestMap.get("objectId");
        }
        DomainObject domixFab = DomainObject.newInstance(context, objectId);
        return domixFab.getInfo(context, sel);
    }

    /**
     * Create-form post process. It creates a new header, copies data from the material, connects
     * suppliers, locations and the sourcing member, and creates the first round. All steps share
     * one transaction that is committed at the end and aborted on any failure.
     */
    public static void postCreateMaterialTestingProcess(Context context, String args[]) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        // The transaction is started before the try block, so every later step is covered by the
        // abort in the catch.
        ContextUtil.startTransaction(context, true);
        try {
            String objectId = ArgsExtractHelper.getObjectId(programMap);
            // The MPOA request field may hold an object id picked in a search or just a typed
            // name. When it is not a valid id, the separate field-value OID entry is tried
            // instead.
            String TestingSupplier = ArgsExtractHelper.getRequestValue(programMap, "TestSupplier");
            String MaterialSupplier = ArgsExtractHelper.getRequestValue(programMap, "MPOA");
            if (!ObjectHelper.isValidOID(MaterialSupplier))
                MaterialSupplier = ArgsExtractHelper.getRequestValue(programMap, "MPOAfieldValueOID");
            // When no id was found, the MPOA text is treated as a name and resolved first as an
            // Agent, then as a Production Office. A name matching neither leaves obj null, so
            // getId throws and the whole creation is aborted.
            if (MaterialSupplier == null) {
                String agentName = ArgsExtractHelper.getRequestValue(programMap, "MPOA");
                if (agentName != null && agentName.length() > 0) {
                    DomainObject obj = ObjectHelper.getDomainObject(context, "type_Agent", agentName);

                    if (obj == null) {
                        obj = ObjectHelper.getDomainObject(context, "type_ProductionOffice",
                                agentName);
                    }
                    MaterialSupplier = obj.getId(context);
                }
            }
            // The sourcing member is optional; it is connected only at the end when a non-empty id
            // was submitted.
            String sourcingMemberOID = ArgsExtractHelper.getRequestValue(programMap, "SourcingMemberOID");

            StringList attrList = new StringList();
            attrList.add(MaterialTestingConstants.ATTR_COMMENT);
            attrList.add(MaterialTestingConstants.ATTR_SEASON);

            String materialTestingType = ArgsExtractHelper.getRequestValue(programMap,
                    "MaterialTestingType");
            // Comment and Season are read from the request by attribute name. The testing type is
            // added only when non-empty, so an empty choice leaves the new header with the
            // attribute's default.
            Map Values = ArgsExtractHelper.getRequestValues(programMap, attrList);
            if (materialTestingType != null && !materialTestingType.equals(""))
                Values.put(MaterialTestingConstants.ATTR_MATERIAL_TESTING_TYPE, materialTestingType);

            MaterialTesting newMTObj = new MaterialTesting(context);
            String newMTId = newMTObj.create(context, "", "", Values);
            // The originator is the logged-in user of the context.
            newMTObj.setAttributeValue(context, ApparelSourcingDomainConstants.ATTR_ORIGINATOR, context.getUser());

            DomainObject doFab = DomainObject.newInstance(context, objectId);
            // Country of origin is copied from the material, so the header carries its own value
            // without a walk back to the material.
            String countryOfOrigin = doFab.getAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN);
            newMTObj.setAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN,
                    countryOfOrigin);

            // The material's own supplier becomes the header's manufacturing responsibility. The
            // multiple-connection flag false keeps a single such connection.
            String materialSupplier = doFab.getInfo(context,
                    "to[" + MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.id");
            boolean multipleValue = false;
            if (materialSupplier != null) {
                ConnectionHelper.updateConnection(context, newMTId,
                        "relationship_ManufacturingResponsibility",
                        materialSupplier, multipleValue);
            }

            // The production office connection is made with the multiple-connection flag true,
            // unlike the manufacturing responsibility above.
            if (MaterialSupplier != null) {
                boolean multipleValue1 = true;
                ConnectionHelper.updateConnection(context, newMTId,
                        "relationship_MaterialProductionOffice",
                        MaterialSupplier, multipleValue1);
            }

            // The first round is a separate result object. It gets the initial status and is
            // connected from the new header through the result relationship; addToObject makes the
            // header the from side.
            MaterialTestingResult newMTRObj = new MaterialTestingResult(context);
            String newMTRId = newMTRObj.create(context);
            if (newMTRId != null) {
                DomainObject doMTRObj = DomainObject.newInstance(context, newMTRId);

                doMTRObj.setAttributeValue(context, MaterialTestingConstants.ATTR_TEST_ROUND_STATUS,
                        "Submitted to Test Supplier");
                newMTObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT), newMTRId);
            }
            // addFromObject makes the material the from side, so the material points at the
            // header. This matches the to[material testing].from selects used throughout this
            // class.
            if (objectId != null) {
                newMTObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING), objectId);
            }
            // A blank testing supplier is skipped. actionForMaterialTestingtoSubmitted later
            // blocks submission while this connection is missing.
            if (TestingSupplier != null && TestingSupplier.trim().length() > 0) {
                newMTObj.addFromObject(context,
                        new RelationshipType(MaterialTestingConstants.REL_TESTING_RESPONSIBILITY),
                        TestingSupplier);
            }
            String testSupplierAddress = ArgsExtractHelper.getRequestValue(programMap, "TestSupplierAddress");
            String locationId = null;
            // A manufacturing location is picked automatically only when the supplier has exactly
            // one Active location through the organization location relationship. Zero or several
            // locations leave it unset.
            if (materialSupplier != null && materialSupplier.length() > 0) {
                String relPattern = "";
                String busPattern = " current == Active ";
                StringList busSelects = new StringList();
                busSelects.addElement("id");
                busSelects.addElement("name");

                DomainObject doSupplier = DomainObject.newInstance(context, materialSupplier);
          
                MapList locations = doSupplier
                            .getRelatedObjects(context,
                                    DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION,
                                    DomainObject.TYPE_LOCATION, busSelects,
                                    SelectsStringListHelper.getEmptySelectList(), false, true, (short) 1, busPattern,
                                    relPattern, 0);

                if (locations.size() == 1) {
                    locationId = (String) ((Map) locations.get(0)).get("id");
                }
            }
            StringList busSelects = new StringList(1);
            busSelects.add(DomainObject.SELECT_ID);
            // The test supplier address is connected only when it is a valid object id that
            // matches the last revision of a Location. Any other id is ignored without an error.
            if (testSupplierAddress != null && testSupplierAddress.length() > 0
                    && ObjectHelper.isValidOID(testSupplierAddress)) {
                MapList locationList = DomainObject.findObjects(context,
                        PropertyUtil.getSchemaProperty(context, "type_Location"), DomainConstants.QUERY_WILDCARD,
                        "revision == last && id == \"" + testSupplierAddress + "\"", busSelects);
                if (locationList != null && locationList.size() > 0) {
                    String locID = (String) ((Map) locationList.get(0)).get(DomainObject.SELECT_ID);
                    newMTObj.addToObject(context, new RelationshipType(
                            MaterialTestingConstants.REL_TESTING_LOCATION), locID);
                }
            }
            if (locationId != null && locationId.length() > 0) {
                newMTObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MANUFACTURING_LOCATION), locationId);
            }

            // The sourcing member points at the header, the same direction
            // updateMaterialPOAFromMTOverView uses when it removes this connection.
            if (sourcingMemberOID != null && sourcingMemberOID.length() > 0) {
                newMTObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_SOURCINGMEMBER), sourcingMemberOID);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }

    }

    /**
     * Post process for a form that fills an existing header. The header id comes from the
     * request's objectId and the material from the selected table row. The same suppliers,
     * locations, first round and sourcing member are attached as in
     * postCreateMaterialTestingProcess, inside one transaction.
     */
    public static void postCreateFromMaterialTestingProcess(Context context, String args[]) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        ContextUtil.startTransaction(context, true);
        try {
            // The table row value may be pipe-separated, and then the second token is the material
            // id, so "a|b|c" yields "b". A missing row value throws on indexOf and aborts the
            // transaction.
            String objectId1 = ArgsExtractHelper.getRequestValue(programMap, "emxTableRowId");
            if (objectId1.indexOf("|") > -1) {
                StringList list1 = FrameworkUtil.split(objectId1, "|");
                objectId1 = (String) list1.get(1);
            }
            String objectId = ArgsExtractHelper.getObjectId(programMap);
            String TestingSupplier = ArgsExtractHelper.getRequestValue(programMap, "TestSupplier");
            // Unlike the create variant, MPOA is used as given, with no OID fallback and no name
            // lookup.
            String MaterialSupplier = ArgsExtractHelper.getRequestValue(programMap, "MPOA");
            String sourcingMemberOID = ArgsExtractHelper.getRequestValue(programMap, "SourcingMemberOID");

            StringList attrList = new StringList();
            attrList.add(MaterialTestingConstants.ATTR_COMMENT);
            attrList.add(MaterialTestingConstants.ATTR_SEASON);
            String materialTestingType = ArgsExtractHelper.getRequestValue(programMap,
                    "MaterialTestingType");
            Map Values = ArgsExtractHelper.getRequestValues(programMap, attrList);
            // Unlike the create variant, the testing type is written even when empty, so an empty
            // choice overwrites the stored value.
            Values.put(MaterialTestingConstants.ATTR_MATERIAL_TESTING_TYPE, materialTestingType);
            DomainObject domainObj = DomainObject.newInstance(context, objectId);
            // The attributes are written onto the existing header instead of being passed to a
            // create call.
            domainObj.setAttributeValues(context, Values);
            domainObj.setAttributeValue(context, ApparelSourcingDomainConstants.ATTR_ORIGINATOR, context.getUser());

            DomainObject doFab = DomainObject.newInstance(context, objectId1);
            String countryOfOrigin = doFab.getAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN);
            domainObj.setAttributeValue(context, MaterialTestingConstants.ATTR_COUNTRY_OF_ORIGIN,
                    countryOfOrigin);

            // The supplier comes from the material chosen in the table row, not from the header.
            String materialSupplier = doFab.getInfo(context,
                    "to[" + MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.id");
            boolean multipleValue = false;
            if (materialSupplier != null) {
                ConnectionHelper.updateConnection(context, objectId,
                        "relationship_ManufacturingResponsibility",
                        materialSupplier, multipleValue);
            }

            if (MaterialSupplier != null) {
                boolean multipleValue1 = true;
                ConnectionHelper.updateConnection(context, objectId,
                        "relationship_MaterialProductionOffice",
                        MaterialSupplier, multipleValue1);
            }

            // A fresh round is created and linked from this header, so calling this on a header
            // that already has rounds adds another result object next to them.
            MaterialTestingResult newMTRObj = new MaterialTestingResult(context);
            String newMTRId = newMTRObj.create(context);
            if (newMTRId != null) {
                domainObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT), newMTRId);

                DomainObject doMTRObj = DomainObject.newInstance(context, newMTRId);
                doMTRObj.setAttributeValue(context, MaterialTestingConstants.ATTR_TEST_ROUND_STATUS,
                        "Submitted to Test Supplier");
            }
            if (objectId1 != null) {
                domainObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING), objectId1);
            }
            if (TestingSupplier != null && TestingSupplier.trim().length() > 0) {
                domainObj.addFromObject(context,
                        new RelationshipType(MaterialTestingConstants.REL_TESTING_RESPONSIBILITY),
                        TestingSupplier);
            }
            String testSupplierAddress = ArgsExtractHelper.getRequestValue(programMap, "TestSupplierAddress");
            String locationId = null;
            // This follows the same single-Active-location rule as the create variant. locationId
            // is still null at this point, so only the supplier check decides.
            if ((locationId == null || locationId.length() <= 0) && materialSupplier != null
                    && materialSupplier.length() > 0) {
                String relPattern = "";
                String busPattern = " current == Active ";
                StringList busSelects = new StringList();
                busSelects.addElement("id");
                busSelects.addElement("name");

                DomainObject doSupplier = DomainObject.newInstance(context, materialSupplier);
            
                MapList locations = doSupplier
                            .getRelatedObjects(context,
                                    DomainObject.RELATIONSHIP_ORGANIZATION_LOCATION,
                                    DomainObject.TYPE_LOCATION, busSelects,
                                    SelectsStringListHelper.getEmptySelectList(), false, true, (short) 1, busPattern,
                                    relPattern, 0);
                if (locations.size() == 1) {
                    locationId = (String) ((Map) locations.get(0)).get("id");
                }
            }
            StringList busSelects = new StringList(1);
            busSelects.add(DomainObject.SELECT_ID);
            if (testSupplierAddress != null && testSupplierAddress.length() > 0
                    && ObjectHelper.isValidOID(testSupplierAddress)) {
                MapList locationList = DomainObject.findObjects(context,
                        PropertyUtil.getSchemaProperty(context, "type_Location"), DomainConstants.QUERY_WILDCARD,
                        "revision == last && id == \"" + testSupplierAddress + "\"", busSelects);
                if (locationList != null && locationList.size() > 0) {
                    String locID = (String) ((Map) locationList.get(0)).get(DomainObject.SELECT_ID);
                    domainObj.addToObject(context, new RelationshipType(
                            MaterialTestingConstants.REL_TESTING_LOCATION), locID);
                }
            }
            if (locationId != null && locationId.length() > 0) {
                domainObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MANUFACTURING_LOCATION), locationId);
            }

            if (sourcingMemberOID != null && sourcingMemberOID.length() > 0) {
                domainObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_SOURCINGMEMBER), sourcingMemberOID);
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Returns the attribute range that the helper reports for the Location type, with both extra
     * arguments left empty.
     */
    public static StringList getLocationRange(Context context, String[] args) throws Exception {
        return AttributeHelper.getAttributeRangeForTypeInstance(context,
                "type_Location", "", "");
    }
    
    /**
     * Get supplier -> location range for edit
     *
     * @param context
     *            The ematrix Context Object
     * @param args
     *            Holds a HashMap object with the following entries:
     *            requestMap holding the objectId of the edited object
     * @return supplier -> location range, or null if no supplier is connected.
     * @throws Exception
     *             if the operation fails
     */
    public static Object getSupplierLocationRangeForEdit(Context context, String[] args) throws Exception {
        @SuppressWarnings("unchecked")
		HashMap arguMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) arguMap.get("requestMap");
        // The request must contain objectId, because toString throws when it is missing. An empty
        // id skips the supplier lookup, and the method then returns null.
        String objectid = requestMap.get("objectId").toString();
        String supplierId = "";
        if (objectid.trim().length() > 0) {
            DomainObject domainobject = DomainObject.newInstance(context, objectid);
            supplierId = domainobject.getInfo(context,"to["+ MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY+ "].from.id");
        }
        String busPattern = "";
        // Choices are the last-revision Active locations connected from the supplier through the
        // organization location relationship, sorted by name. The leading empty entry in both
        // lists lets the user clear the field. The two lists are filled in step, so display name i
        // belongs to id i.
        if (supplierId != null && supplierId.trim().length() > 0) {
            String whereClause = "revision == last and current == Active and to["
                    + MaterialTestingConstants.REL_ORGANIZATION_LOCATION + "].from.id == '" + supplierId + "'";
            StringList actuals = new StringList();
            actuals.add("");
            StringList display = new StringList();
            display.add("");
            StringList busSel = new StringList();
            busSel.addElement(DomainConstants.SELECT_NAME);
            busSel.addElement(DomainConstants.SELECT_ID);
            MapList materialSourcingLocation = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_LOCATION, DomainConstants.QUERY_WILDCARD, whereClause, busSel);
            materialSourcingLocation.sort(DomainConstants.SELECT_NAME, "ascending", "string");
            for (int i = 0; i < materialSourcingLocation.size(); i++) {
                Map tempMap = (Map) materialSourcingLocation.get(i);
                actuals.add((String) tempMap.get(DomainConstants.SELECT_ID));
                display.add((String) tempMap.get(DomainConstants.SELECT_NAME));
            }
            HashMap range = new HashMap();
            range.put("field_choices", actuals);
            range.put("field_display_choices", display);
            return range;
        }
        return null;

    }

    /**
     * Delegates to the generic dropdown helper, which decides from the packed arguments which
     * attribute to list. getOverallResultAttributeRange uses the same call.
     */
    @SuppressWarnings("unchecked")
	public static Map getTestTypeAttributeRange(Context context, String[] args) throws Exception {
        return AttributeHelper.getAttributeDropdown(context, args);
    }

    /**
     * Same delegation as getTestTypeAttributeRange; only the method name registered for the field
     * differs.
     */
    @SuppressWarnings("unchecked")
	public static Map getOverallResultAttributeRange(Context context, String[] args)
            throws Exception {
        return AttributeHelper.getAttributeDropdown(context, args);

    }

    /**
     * Edit handler for the material supplier field. It hands the new value to the connection
     * helper with the multiple-connection flag false and always returns 0.
     */
    public static int updateMaterialSuppllier(Context context, String args[]) throws Exception {
        createOrUpdateRelationship(context, args, "type_Company",
                "relationship_ManufacturingResponsibility", false);
        return 0;
    }

    /**
     * Edit handler for the production office field. The multiple-connection flag is true here,
     * unlike the supplier handlers.
     */
    public static int updateMaterialPOA(Context context, String args[]) throws Exception {
        createOrUpdateRelationship(context, args, "type_Company",
                "relationship_MaterialProductionOffice", true);
        return 0;
    }

    /**
     * Edit handler for the testing supplier field, with the multiple-connection flag false. Unlike
     * updateMaterialTestingSuppllierForTable, it does not touch the testing location.
     */
    public static int updateMaterialTestingSuppllier(Context context, String args[]) throws Exception {
        createOrUpdateRelationship(context, args, "type_Company",
                "relationship_TestingResponsibility", false);
        return 0;
    }

    /**
     * Edit handler for the testing location. A non-empty new value is handed to the connection
     * helper; an empty value removes the location currently connected instead.
     */
    public static int updateMaterialTestingLocation(Context context, String args[]) throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newLocation = (String) paramMap.get("New Value");
        String objectValue = "from[" + MaterialTestingConstants.REL_TESTING_LOCATION
                + "].to.id";
        DomainObject doBusObj = DomainObject.newInstance(context, objectId);
        // The current location is read before any change, because the disconnect branch needs its
        // id to find the relationship.
        String oldLocation = doBusObj.getInfo(context, objectValue);
        StringList relSelect = new StringList(1);
        relSelect.add(DomainObject.SELECT_ID);
        boolean multipleRelationshipAllowed = true;
        // A null New Value throws on equals, so the form must always send a value.
        if (!newLocation.equals("") && newLocation.length() > 0)
            ConnectionHelper.updateConnection(context, objectId,
                    "relationship_TestingLocation", newLocation, multipleRelationshipAllowed);
        else if (oldLocation != null && !oldLocation.equals(newLocation)) {
            String strLocationRelID = ConnectionHelper.getRelationshipID(context,
                    objectId, oldLocation, "relationship_TestingLocation");
            DomainRelationship.disconnect(context, strLocationRelID);
        }

        return 0;
    }

    /**
     * Edit handler for the manufacturing location. It delegates with the multiple-connection flag
     * true; an empty value leaves the current location in place.
     */
    public static int updateMaterialTestingManufacturingLocation(Context context, String args[])
            throws Exception {

        return updateMaterialTestingRelationshipWithObjName(context, args,
                "type_Location",
                "relationship_ManufacturingLocation", true);
    }

    /**
     * Sets the owner to the submitted value.
     */
    public static void updateOwner(Context context, String[] args) throws Exception {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap paramMap = (HashMap) programMap.get("paramMap");
            String objectId = (String) paramMap.get("objectId");
            String newOwner = (String) paramMap.get("New Value");
            DomainObject doObj = DomainObject.newInstance(context, objectId);
            doObj.setOwner(context, newOwner);
        } catch (Exception ex) {
            // Any failure is rethrown as a FrameworkException that carries only the message, so
            // the cause's stack trace is not attached.
            throw new FrameworkException(ex.getMessage());
        }
    }

    /**
     * Hands the new value to the connection helper only when it is non-empty. An empty value
     * changes nothing, and 0 is returned in both cases.
     */
    public static int updateMaterialTestingRelationshipWithObjName(Context context, String[] args,
            String typeName, String relName, boolean multipleRelationshipAllowed) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newString = (String) paramMap.get("New Value");
        StringList relSelect = new StringList(1);
        relSelect.add(DomainObject.SELECT_ID);
        if (!newString.equals("") && newString.length() > 0)
            ConnectionHelper.updateConnection(context, objectId, relName, newString, multipleRelationshipAllowed);

        return 0;
    }

    /**
     * Returns false without touching anything when New Value is absent. Any value that is present,
     * including an empty string, goes to the connection helper, and true is returned.
     */
    public static boolean createOrUpdateRelationship(Context context, String[] args,
            String typeName, String relName, boolean multipleRelationshipAllowed) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String propShipTo = (String) paramMap.get("New Value");
        if (propShipTo != null) {
            ConnectionHelper.updateConnection(context, objectId, relName, propShipTo, multipleRelationshipAllowed);
            return true;
        }
        return false;
    }

    /**
     * Supplies the testing supplier name for a form that can sit on a header, a round or a detail.
     * Each select reaches the testing responsibility organization from one starting type, climbing
     * zero, one or two levels. getMTInfoForAddTestRound picks the select that matches the object's
     * type.
     */
    public static String getMaterialTestingSupplier(Context context, String args[]) throws Exception {
        String sel2 = new ExpressionBuilder()
                .to(MaterialTestingConstants.REL_TESTING_RESPONSIBILITY)
                .from().name().toString();
        String sel3 = new ExpressionBuilder()
                .to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT).from()
                .to(MaterialTestingConstants.REL_TESTING_RESPONSIBILITY)
                .from().name().toString();
        String sel4 = new ExpressionBuilder()
                .to(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL)
                .from().to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT)
                .from().to(MaterialTestingConstants.REL_TESTING_RESPONSIBILITY).from()
                .name().toString();
        return getMTInfoForAddTestRound(context, args, sel2, sel3, sel4);

    }
    
    /**
     * Same three-level pattern, here for the header's material testing type attribute.
     */
    public static String getMaterialTestingTestType(Context context, String args[]) throws Exception {
        String sel2 = new ExpressionBuilder().attribute(MaterialTestingConstants.ATTR_MATERIAL_TESTING_TYPE).toString();
        String sel3 = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT).from().attribute(MaterialTestingConstants.ATTR_MATERIAL_TESTING_TYPE)
                .toString();
        String sel4 = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL).from().to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT).from()
                .attribute(MaterialTestingConstants.ATTR_MATERIAL_TESTING_TYPE).toString();
        return getMTInfoForAddTestRound(context, args, sel2, sel3, sel4);

    }

    /**
     * Same three-level pattern, here for the header's name.
     */
    public static String getMaterialTestingName(Context context, String args[]) throws Exception {
        String sel2 = new ExpressionBuilder().name().toString();
        String sel3 = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT).from().name().toString();
        String sel4 = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL).from().to(MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT).from().name()
                .toString();
        return getMTInfoForAddTestRound(context, args, sel2, sel3, sel4);

    }

    /**
     * Reads one select from the header given by paramMap's objectId. A missing id or a null result
     * both yield an empty string.
     */
    public static String getMaterialTestingInfo(Context context, String args[], String sel)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String materialTestingInfo = "";
        if (objectId != null) {
            MaterialTesting materialTesting = new MaterialTesting(context, objectId);
            String mtInfo = materialTesting.getInfo(context, sel);
            if (mtInfo != null)
                materialTestingInfo = mtInfo;
        }
        return materialTestingInfo;
    }

    // for material testing
    public static StringList getTestRoundStatusAttributeRange(Context context, String args[])
            throws Exception {
        // Returns the full range of the test round status attribute for a dropdown.
        return AttributeHelper.getAttributeRange(context, MaterialTestingConstants.ATTR_TEST_ROUND_STATUS);
    }

    /**
     * Adds a new round. The object the form was opened on is resolved to a round, which is revised
     * to create the next revision. The new revision gets the request date, reference number and
     * initial status, and is connected to the header. Everything runs in a single transaction.
     */
    public static void postAddMaterialTestingResultWithColorProcess(Context context, String args[])
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        ContextUtil.startTransaction(context, true);
        try {
            String objectId = ArgsExtractHelper.getObjectId(programMap);
            String sel = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL)
                    .from().id().toString();
            DomainObject doObject = DomainObject.newInstance(context, objectId);
            String type = doObject.getInfo(context, DomainConstants.SELECT_TYPE);
            if (type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING)) {
                StringList selects = new StringList();
                selects.add(DomainConstants.SELECT_ID);
                // From a header, the last-revision round reached through the result relationship
                // is used. When the header has none, objectId stays the header id.
                MapList mtr = doObject.getRelatedObjects(context,
                        MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT,
                        MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT, selects, null, false, true, (short) 1,
                        "revision == last", null);
                if (mtr != null && mtr.size() > 0)
                    objectId = (String) ((Map) mtr.get(0)).get(DomainConstants.SELECT_ID);
            } else if (!type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT)) {
                objectId = doObject.getInfo(context, sel);
            }
            MaterialTestingResult objTestingResult = new MaterialTestingResult(context, objectId);
            // The new revision is a separate business object. bo identifies it, and every
            // attribute write below goes to it rather than to the round it was revised from.
            BusinessObject bo = objTestingResult.reviseObject(context, true);

            String requestDate = ArgsExtractHelper.getRequestValue(programMap, "RequestDate");
            String timeZone = ArgsExtractHelper.getRequestValue(programMap, "timeZone");
            Locale locale = (Locale) requestMap.get("localeObj");
            // The request date is converted from the user's input with the submitted time zone
            // offset and locale. timeZone must then be a numeric string; parseDouble throws on
            // null or non-numeric text, and the transaction is aborted.
            if (requestDate != null && requestDate.length() > 0)
                requestDate = eMatrixDateFormat.getFormattedInputDate(context, requestDate.trim(),
                        Double.parseDouble(timeZone), locale);
            String ReferenceNo = ArgsExtractHelper.getRequestValue(programMap, "ReferenceNo");
            Map attrVal = new HashMap(2);
            attrVal.put(MaterialTestingConstants.ATTR_REQUEST_DATE, requestDate);
            attrVal.put(MaterialTestingConstants.ATTR_REFERENCE_NO, ReferenceNo);

            DomainObject doMTRObj = DomainObject.newInstance(context, bo.getObjectId());
            doMTRObj.setAttributeValues(context, attrVal);
            doMTRObj.setAttributeValue(context, MaterialTestingConstants.ATTR_TEST_ROUND_STATUS,
                    "Submitted to Test Supplier");

            DomainObject domainObj = DomainObject.newInstance(context, objectId);
            // The header is read from the previous revision, because the new revision has no
            // result connection yet; that connection is made right after.
            String sourcingObjectId = domainObj.getInfo(context,
                    "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.id");

            doMTRObj.addFromObject(context, new RelationshipType(
                    MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT), sourcingObjectId);
            ContextUtil.commitTransaction(context);

        } catch (Exception ex) {
            // Abort is called only while a transaction is still active. The error is then rethrown
            // wrapped in a FrameworkException.
            if (context.isTransactionActive())
                ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Creates one fabric detail per selected color under a round. Each detail is connected from
     * the round through the color-detail relationship and to its color through the testing color
     * relationship. mtrId is preferred and mtrId2 is the fallback; with neither, or with no
     * selections, nothing is created and 0 is returned. No transaction is started here.
     */
    public static int addColorFromMaterial(Context context, String[] args) throws Exception {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            MapList userSelectColor = (MapList) programMap.get("userSelectColor");
            if (userSelectColor != null && userSelectColor.size() > 0) {
                Iterator ite = userSelectColor.iterator();

                String mtrId2 = (String) programMap.get("mtrId2");

                String mtrId = (String) programMap.get("mtrId");
                if (mtrId == null && mtrId2 != null)
                    mtrId = mtrId2;
                if (mtrId != null && mtrId.length() > 0) {
                    MaterialTestingResult modifiedMTR = new MaterialTestingResult(context,
                            mtrId);
                    while (ite.hasNext()) {
                        // Every selected entry must carry a colorId. The detail is created before
                        // both connections, so its id is available for each of them.
                        String colorId = (String) ((HashMap) ite.next())
                                .get("colorId");
                        FabricTestRoundDetail fabricTestRoundDetail = new FabricTestRoundDetail(
                                context);
                        String fabricId = fabricTestRoundDetail.create(context);
                        modifiedMTR.addToObject(context,
                                new RelationshipType(
                                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                                fabricId);
                        fabricTestRoundDetail.addToObject(context,
                                new RelationshipType(
                                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR),
                                colorId);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Color choices for a round; delegates with the color type.
     */
    public static MapList getColorFromMTMaterial(Context context, String[] args) throws Exception {
        return getColorOrPrintFromMTMaterial(context, args, MaterialTestingConstants.TYPE_COLOR);
    }

    /**
     * Print choices for a round; delegates with the print type.
     */
    public static MapList getPrintFromMTFabric(Context context, String[] args) throws Exception {
        return getColorOrPrintFromMTMaterial(context, args, MaterialTestingConstants.TYPE_PRINT);
    }

    /**
     * Given a round id, climbs to its header and then to the header's material. It returns every
     * object of the requested type connected from that material through the approved colors
     * relationship, each map holding only the id. An empty list means nothing matched.
     */
    public static MapList getColorOrPrintFromMTMaterial(Context context, String[] args, String type)
            throws Exception {
        try {
            HashMap paramMap = (HashMap) JPO.unpackArgs(args);
            MapList totalResultList = new MapList();
            String objectId = (String) paramMap.get("objectId");
            MaterialTestingResult testRound = new MaterialTestingResult(context,
                    objectId);
            String sel = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.id";
            String headerID = testRound.getInfo(context, sel);
            sel = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id";
            MaterialTesting testingHeader = new MaterialTesting(context, headerID);
            String materialID = testingHeader.getInfo(context, sel);

            String busPattern = DomainConstants.QUERY_WILDCARD;
            String whereClause = "to[" + MaterialTestingConstants.REL_APPROVED_COLORS
                    + "].from.id==\'" + materialID + "'";
            StringList selectStmts = new StringList(1);
            selectStmts.add(DomainConstants.SELECT_ID);
            MapList searchResult = DomainObject.findObjects(context, type,
                    busPattern, whereClause, selectStmts);
            if (searchResult == null || searchResult.size() <= 0) {
                return totalResultList;
            }
            totalResultList = searchResult;
            return totalResultList;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Returns the rounds of a header with id, name and revision, ordered by revision as an
     * integer, so "10" follows "9".
     */
    public static MapList getTestRounds(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");
        MaterialTesting materialTesting = new MaterialTesting(context, objectId);
        StringList objectSelects = new StringList();
        objectSelects.add(DomainObject.SELECT_ID);
        objectSelects.add(DomainObject.SELECT_NAME);
        objectSelects.add(DomainObject.SELECT_REVISION);
        MapList testRounds = materialTesting.getRelatedObjects(context,
                MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT,
                MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT, objectSelects, null, false, true, (short) 1, "",
                null);
        if (null != testRounds) {
            testRounds.addSortKey(DomainObject.SELECT_REVISION, "ascending", "Integer");
            testRounds.sort();
        }
        // Holding any one of the listed roles leaves all rows editable. Holding none marks every
        // row read-only through the RowEditable key.
        Person user = Person.getPerson(context);

        boolean bEditable = false;
        if (user.hasRole(context, MaterialExtConstants.ROLE_FABRIC_DEVELOPER)
                || user.hasRole(context, MaterialExtConstants.ROLE_TRIM_DEVELOPER)
                || user.hasRole(context, MaterialExtConstants.ROLE_RESEARCH_ANALYST)
                || user.hasRole(context, MaterialExtConstants.ROLE_MATERIAL_SOURCING_MANAGER)
                || user.hasRole(context, MaterialExtConstants.ROLE_MATERIAL_TESTING_AGENT)
                || user.hasRole(context, MaterialExtConstants.ROLE_MATERIAL_TESTING_MANAGER)
                || user.hasRole(context, MaterialExtConstants.ROLE_SENIOR_MATERIAL_SOURCING_MANAGER))
            bEditable = true;

        if (!bEditable) {
            int size = testRounds.size();
            for (int i = 0; i < size; i++)
                ((Map) testRounds.get(i)).put((Object) "RowEditable", (Object) "readonly");
        }
        return testRounds;
    }

    /**
     * Builds the testing address of a header from the first Location connected from it through the
     * testing location relationship: address lines, city and country. Flags are put in front,
     * taken from the organization location relationship between the header's testing supplier and
     * that location. Every attribute on it whose value is exactly "Yes" contributes its localized
     * attribute name. Parts are joined with "<br>", or with commas when the report format is CSV.
     */
    public static String getTestingSupplierAddress(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newLine = "<br>";
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String reportFormat = (String) requestMap.get("reportFormat");
        if ("CSV".equals(reportFormat)) {
            newLine = ",";
        }
        String language = ArgsExtractHelper.getLanguageStr(context);
        String testingAddress = "";
        if (objectId != null) {
            String busPattern = DomainConstants.QUERY_WILDCARD;
            String sel = "attribute[" + MaterialTestingConstants.ATTR_CITY + "]";
            String sel1 = "attribute[" + MaterialTestingConstants.ATTR_COUNTRY + "]";
            String sel2 = "attribute[" + MaterialTestingConstants.ATTR_ADDRESS1 + "]";
            String sel3 = "attribute[" + MaterialTestingConstants.ATTR_ADDRESS2 + "]";
            StringList busSelect = new StringList();
            busSelect.add(sel);
            busSelect.add(sel1);
            busSelect.add(sel2);
            busSelect.add(sel3);
            busSelect.add(DomainConstants.SELECT_ID);
            String whereClause = "to[" + MaterialTestingConstants.REL_TESTING_LOCATION
                    + "].from.id==\'" + objectId + "'";
            MapList relatedLocationList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_LOCATION, busPattern, whereClause, busSelect);
            if (relatedLocationList != null && relatedLocationList.size() > 0) {
                Map localtionObj = (Map) relatedLocationList.get(0);
                String address1 = (String) localtionObj.get(sel2);
                String address2 = (String) localtionObj.get(sel3);
                String city = (String) localtionObj.get(sel);
                String country = (String) localtionObj.get(sel1);
                String testingLocation = (String) localtionObj.get(DomainConstants.SELECT_ID);
                String testingSupplier = new MaterialTesting(context, objectId).getInfo(context,
                        "to[" + MaterialTestingConstants.REL_TESTING_RESPONSIBILITY
                                + "].from.id");
                String rel = "";
                // The relationship is looked up only when both the supplier and the location are
                // known. Otherwise rel stays empty and no flags appear.
                if (testingSupplier != null && testingLocation != null) {
                    rel = ConnectionHelper.getRelationshipID(context,
                            testingSupplier, testingLocation,
                            "relationship_OrganizationLocation");

                }
                StringBuffer strBuf = new StringBuffer();
                if (rel != null && rel.trim().length() > 0) {
                    DomainRelationship domainRel = DomainRelationship.newInstance(
                            context, rel);
                    Map relAttr = domainRel.getAttributeMap(context);
                    Iterator itr = relAttr.keySet().iterator();
                    while (itr.hasNext()) {
                        String attrSel = (String) itr.next();
                        // Only attributes whose value is exactly "Yes" count; other values,
                        // including other letter cases, are skipped.
                        if (relAttr.get(attrSel).toString().equals("Yes")) {
                            strBuf.append(UtilHelper.getI18nAttributeStringResource(attrSel,
                                    language));
                            strBuf.append(newLine);
                        }
                    }
                }

                // Each address part is added only when non-blank and is followed by the separator.
                // The country comes last, localized through the country-of-origin range, with no
                // separator after it. With flag F set to "Yes", address1 A, no address2, city C
                // and country K, the HTML result is localized F, then "<br>A<br>C<br>", then
                // localized K.
                if (address1 != null && address1.trim().length() > 0) {
                    strBuf.append(address1);
                    strBuf.append(newLine);
                }
                if (address2 != null && address2.trim().length() > 0) {
                    strBuf.append(address2);
                    strBuf.append(newLine);
                }
                if (city != null && city.trim().length() > 0) {
                    strBuf.append(city);
                    strBuf.append(newLine);
                }
                if (country != null && country.trim().length() > 0) {
                    strBuf.append(UtilHelper.getI18nRangeValueStringResource(
                            StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, country, language));
                }
                testingAddress = strBuf.toString();

            }
        }
        return testingAddress;
    }

    /**
     * Built like getTestingSupplierAddress, with two differences. The location comes from the
     * manufacturing location relationship. The flags come from the organization location
     * relationship between the header's manufacturing responsibility organization and that
     * location.
     */
    public static String getMaterialSupplierAddress(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newLine = "<br>";
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String reportFormat = (String) requestMap.get("reportFormat");
        if ("CSV".equals(reportFormat)) {
            newLine = ",";
        }
        String language = ArgsExtractHelper.getLanguageStr(context);
        String materialAddress = "";
        if (objectId != null) {
            String busPattern = DomainConstants.QUERY_WILDCARD;
            String sel = "attribute[" + MaterialTestingConstants.ATTR_CITY + "]";
            String sel1 = "attribute[" + MaterialTestingConstants.ATTR_COUNTRY + "]";
            String sel2 = "attribute[" + MaterialTestingConstants.ATTR_ADDRESS1 + "]";
            String sel3 = "attribute[" + MaterialTestingConstants.ATTR_ADDRESS2 + "]";
            StringList busSelect = new StringList();
            busSelect.add(sel);
            busSelect.add(sel1);
            busSelect.add(sel2);
            busSelect.add(sel3);
            busSelect.add(DomainConstants.SELECT_ID);
            String whereClause = "to[" + MaterialTestingConstants.REL_MANUFACTURING_LOCATION
                    + "].from.id==\'" + objectId + "'";
            MapList relatedLocationList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_LOCATION, busPattern, whereClause, busSelect);
            if (relatedLocationList != null && relatedLocationList.size() > 0) {
                Map localtionObj = (Map) relatedLocationList.get(0);
                String address1 = (String) localtionObj.get(sel2);
                String address2 = (String) localtionObj.get(sel3);
                String city = (String) localtionObj.get(sel);
                String country = (String) localtionObj.get(sel1);
                String testingLocation = (String) localtionObj.get(DomainConstants.SELECT_ID);
                String product = new MaterialTesting(context, objectId).getInfo(context,
                        "to[" + MaterialTestingConstants.REL_MANUFACTURING_RESPONSIBILITY
                                + "].from.id");
                String rel = "";
                // When the header has no manufacturing responsibility organization, rel stays
                // empty and only the location's own fields are shown.
                if (product != null && testingLocation != null) {
                    rel = ConnectionHelper.getRelationshipID(context, product,
                            testingLocation, "relationship_OrganizationLocation");
                }
                StringBuffer strBuf = new StringBuffer();

                if (rel != null && rel.trim().length() > 0) {
                    DomainRelationship domainRel = DomainRelationship.newInstance(context, rel);
                    Map relAttr = domainRel.getAttributeMap(context);
                    Iterator itr = relAttr.keySet().iterator();
                    while (itr.hasNext()) {
                        String attrSel = (String) itr.next();
                        if (relAttr.get(attrSel).toString().equals("Yes")) {
                            strBuf.append(UtilHelper.getI18nAttributeStringResource(attrSel,
                                    language));
                            strBuf.append(newLine);
                        }
                    }
                }

                if (address1 != null && address1.trim().length() > 0) {
                    strBuf.append(address1);
                    strBuf.append(newLine);
                }
                if (address2 != null && address2.trim().length() > 0) {
                    strBuf.append(address2);
                    strBuf.append(newLine);
                }
                if (city != null && city.trim().length() > 0) {
                    strBuf.append(city);
                    strBuf.append(newLine);
                }
                if (country != null && country.trim().length() > 0) {
                    strBuf.append(UtilHelper.getI18nRangeValueStringResource(
                            StyleTestingConstants.ATTR_COUNTRY_OF_ORIGIN, country, language));
                }
                materialAddress = strBuf.toString();
            }
        }
        return materialAddress;
    }

    /**
     * Predicts the revision number the next round will get. The object is resolved to a round the
     * same way as in postAddMaterialTestingResultWithColorProcess, and that round's last revision
     * plus one is returned.
     */
    public static String getTestRoundNextNum(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");

        String sel = "";
        sel = new ExpressionBuilder().to(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL)
                .from().id().toString();
        if (objectId != null) {
            DomainObject doObject = DomainObject.newInstance(context, objectId);
            String type = doObject.getInfo(context, DomainConstants.SELECT_TYPE);
            if (type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING)) {
                StringList selects = new StringList();
                selects.add(DomainConstants.SELECT_ID);
                MapList mtr = doObject.getRelatedObjects(context,
                        MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT,
                        MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT, selects, null, false, true, (short) 1,
                        "revision == last", null);
                if (mtr != null && mtr.size() > 0)
                    objectId = (String) ((Map) mtr.get(0)).get(DomainConstants.SELECT_ID);
            } else if (!type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT)) {
                objectId = doObject.getInfo(context, sel);
            }
        }

        if (objectId != null) {
            MaterialTestingResult tempMRS = new MaterialTestingResult(context,
                    objectId);
            BusinessObject bo = tempMRS.getLastRevision(context);
            // A last revision "3" gives "4". A non-numeric revision makes parseInt throw, and the
            // exception reaches the caller.
            return (new Integer(Integer.parseInt(bo.getRevision()) + 1)).toString();
        } else {
            // Without an object id, the first round number "1" is returned.
            return "1";
        }
    }

    /**
     * Copies a round. When the header is Cancelled it posts a notice and returns false. Otherwise
     * it revises the round, clears the reference number and request date on the new revision,
     * resets its status, connects it to the header and recreates each detail of the source round
     * under it. No transaction is started here; the catch aborts and rethrows.
     */
    public static boolean copyMaterialTestRound(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String objectId = (String) requestMap.get("objectId");
        try {
            StringList busSelects = new StringList(1);
            busSelects.add(DomainConstants.SELECT_ID);
            String selectSelect = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                    + "].from.id";
            // objectId must be a round. Its header is read through the result relationship before
            // the revision is made.
            String sourcingRequest = DomainObject.newInstance(context, objectId).getInfo(context,
                    selectSelect);

            DomainObject doHeader = DomainObject.newInstance(context,
                    sourcingRequest);
            String state = doHeader.getInfo(context, DomainConstants.SELECT_CURRENT);
            if (state.equals("Cancelled")) {
                MessageBuffer messageBuffer = new MessageBuffer();
                messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
                        "emxSourcingAccelerator.Alert.getMaterialTestingAccess");
                MqlHelper.mqlNotice(context, messageBuffer.toString());
                return false;
            } else {
                MaterialTestingResult tempMR2 = new MaterialTestingResult(context,
                        objectId);

                // The copy is the new revision. The detail loop below reads details from the
                // source round id and attaches the new details to this revision.
                BusinessObject bo = tempMR2.reviseObject(context, true);
                DomainObject doMTResultObj = DomainObject.newInstance(context, bo.getObjectId());
                doMTResultObj.setAttributeValue(context,
                        MaterialTestingConstants.ATTR_REFERENCE_NO, "");
                doMTResultObj.setAttributeValue(context,
                        MaterialTestingConstants.ATTR_REQUEST_DATE, "");
                AttributeType tmpAttr = new AttributeType(PropertyUtil.getSchemaProperty(context,
                        "attribute_TestRoundStatus"));
                tmpAttr.open(context);
                doMTResultObj.setAttributeValue(context,
                        MaterialTestingConstants.ATTR_TEST_ROUND_STATUS,
                        "Submitted to Test Supplier");
                HashMap arguMap = new HashMap();
                arguMap.put("objectId", objectId);
                HashMap programMap1 = new HashMap();
                programMap1.put("paramMap", arguMap);
                JPO.packArgs(programMap1);
                doMTResultObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT),
                        sourcingRequest);
                String busPattern2 = "*";
                // Source details are found as detail objects connected from the source round
                // through the color-detail relationship.
                String whereClause2 = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL
                        + "].from.id==\'" + objectId
                        + "'";
                StringList selectStmts2 = busSelects;
                MapList materialSearch2 = DomainObject.findObjects(context,
                        MaterialTestingConstants.TYPE_MATERIAL_TEST_ROUND_DETAIL,
                        busPattern2, whereClause2, selectStmts2);
                if (materialSearch2 != null && materialSearch2.size() > 0) {
                    for (int i = 0, size = materialSearch2.size(); i < size; i++) {
                        DomainObject materialObj2 = DomainObject.newInstance(context,
                                (String) ((HashMap) materialSearch2.get(i)).get(DomainConstants.SELECT_ID));
                        String materialTestingColorType = materialObj2.getInfo(context,
                                "attribute[" + MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE + "]");
                        // The material is read from the header, so it is the same for every
                        // detail. Without a material, no detail is copied.
                        String materialId = doHeader.getInfo(context,
                                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id");
                        if (materialId != null && materialId.length() > 0) {
                            DomainObject materialObj = DomainObject.newInstance(
                                    context, materialId);

                            // The material's kind decides the detail type: a fabric gets fabric
                            // details, anything else trim details. Only the color type attribute
                            // and the color connection carry over, plus the selected trim size for
                            // trims. Test results and remarks are not copied, so the new round
                            // starts empty.
                            if (materialObj.isKindOf(context,
                                    MaterialTestingConstants.TYPE_FABRIC)) {
                                FabricTestRoundDetail colorObj = new FabricTestRoundDetail(context);
                                colorObj.create(context);
                                if (materialTestingColorType != null && materialTestingColorType.length() > 0)
                                    colorObj.setAttributeValue(context, MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE, materialTestingColorType);

                                String fabricColorDetailId = colorObj.getInfo(context, DomainConstants.SELECT_ID);
                                doMTResultObj.addToObject(
                                        context,
                                        new RelationshipType(
                                                MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                                        fabricColorDetailId);
                                // The color or print linked to the source detail is linked to the
                                // new detail, so both rounds point at the same color object.
                                String supplierProductId = materialObj2.getInfo(context,
                                        "from["
                                                + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR
                                                + "].to.id");
                                if (supplierProductId != null
                                        && supplierProductId.length() > 0)
                                    colorObj.addToObject(
                                            context,
                                            new RelationshipType(
                                                    MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR),
                                            supplierProductId);
                            } else {
                                TrimTestRoundDetail sizeObj = new TrimTestRoundDetail(context);
                                sizeObj.create(context);
                                if (materialTestingColorType != null && materialTestingColorType.length() > 0)
                                    sizeObj.setAttributeValue(context, MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE, materialTestingColorType);

                                String trimColorDetailId = sizeObj.getInfo(context, DomainConstants.SELECT_ID);
                                doMTResultObj.addToObject(
                                        context,
                                        new RelationshipType(
                                                MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                                        trimColorDetailId);
                                // For trims the selected size is carried over in addition to the
                                // color, so the new detail keeps the article number lookup used by
                                // getArticleNumberForTestingDetail.
                                String selectedSize = materialObj2.getInfo(context,
                                        "from["
                                                + MaterialTestingConstants.REL_SELECTED_TRIM_SIZE
                                                + "].to.id");
                                if (selectedSize != null
                                        && selectedSize.length() > 0)
                                    sizeObj.addToObject(
                                            context,
                                            new RelationshipType(
                                                    MaterialTestingConstants.REL_SELECTED_TRIM_SIZE),
                                            selectedSize);

                                String supplierProductId = materialObj2.getInfo(context,
                                        "from["
                                                + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR
                                                + "].to.id");
                                if (supplierProductId != null
                                        && supplierProductId.length() > 0)
                                    sizeObj.addToObject(
                                            context,
                                            new RelationshipType(
                                                    MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR),
                                            supplierProductId);
                            }
                        }
                    }
                }
                // true tells the caller the round was copied; false is returned only for a
                // Cancelled header.
                return true;
            }
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
    }

    /**
     * Post process that creates one detail under a round from form values. When a color type text
     * was entered, it also links the detail to a Color of exactly that name. Everything runs in
     * one transaction.
     */
    public static void postAddTestRoundDetailProcess(Context context, String args[]) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        ContextUtil.startTransaction(context, true);
        try {
            String sourcingRequest = ArgsExtractHelper.getObjectId(programMap);
            StringList attrList = new StringList();
            attrList.add(MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE);
            attrList.add(MaterialTestingConstants.ATTR_TEST_RESULT);
            attrList.add(MaterialTestingConstants.ATTR_TEST_REMARKS);
            attrList.add(MaterialTestingConstants.ATTR_RESULT_DATE);
            attrList.add(MaterialTestingConstants.ATTR_RESULT_REMARKS);

            // The color type must be present in the request; a null value makes the equals check
            // below throw, which aborts the transaction.
            String MaterialTestingColorType = ArgsExtractHelper.getRequestValue(programMap,
                    MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE);
            Map Values = ArgsExtractHelper.getRequestValues(programMap, attrList);
            MaterialTestRoundDetail testDetailObj = new MaterialTestRoundDetail(context);
            // The detail is linked only when creation returned an id. The round is the from side.
            if (testDetailObj.create(context, "", "", Values) != null) {
                testDetailObj.addFromObject(context,
                        new RelationshipType(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                        sourcingRequest);
            }

            StringList busSelects = new StringList();
            busSelects.add(DomainObject.SELECT_ID);
            busSelects.add(DomainObject.SELECT_NAME);

            if (!MaterialTestingColorType.equals("")) {
                // The entered text is passed as the name pattern of a Color search. Only a result
                // whose name equals the text exactly is accepted, and the first such result wins.
                MapList findData = DomainObject.findObjects(context,
                        PropertyUtil.getSchemaProperty(context, "type_Color"), MaterialTestingColorType,
                        "*", "*", "*", "", true, busSelects);
                String objID = null;
                if (findData != null) {
                    // The loop stops as soon as objID is set, so later exact matches are ignored.
                    for (int i = 0; i < findData.size() && objID == null; i++) {
                        Map colorMap = (Map) findData.get(i);
                        if (MaterialTestingColorType.equals(colorMap.get(DomainObject.SELECT_NAME))) {
                            objID = (String) colorMap.get(DomainObject.SELECT_ID);
                        }
                    }
                }
                if (objID != null) {
                    testDetailObj.addToObject(
                            context,
                            new RelationshipType(
                                    MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR),
                            objID);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
    }

    /**
     * Creates one fabric detail from an edit form and connects it from the round given as
     * objectId, without any color connection. The detail gets color type, test remarks, test
     * result, result date and result remarks. It runs in its own transaction and returns 0 once
     * committed.
     */
    public static int addMaterialTestRoundDetailsWithoutColorForEdit(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String strId = (String) requestMap.get("objectId");
        String MaterialTestingResult = strId;

        try {
            ContextUtil.startTransaction(context, true);
            Map attributesMap = new HashMap(5);

            String MaterialTestingColorType = ArgsExtractHelper.getRequestValue(programMap,
                    "MaterialTestingColorType");
            String TestRemarks = ArgsExtractHelper.getRequestValue(programMap, "TestRemarks");
            String TestResult = ArgsExtractHelper.getRequestValue(programMap, "TestResult");

            String ResultDate = ArgsExtractHelper.getRequestValue(programMap, "ResultDate");
            String timeZone = ArgsExtractHelper.getRequestValue(programMap, "timeZone");
            Locale locale = (Locale) requestMap.get("localeObj");
            // The result date is converted with the time zone offset and locale; a numeric
            // timeZone is required whenever a date is given.
            if (ResultDate != null && ResultDate.length() > 0)
                ResultDate = eMatrixDateFormat.getFormattedInputDate(context, ResultDate.trim(),
                        Double.parseDouble(timeZone), locale);

            String ResultRemarks = ArgsExtractHelper.getRequestValue(programMap, "ResultRemarks");

            attributesMap.put(MaterialTestingConstants.ATTR_MATERIAL_TESTING_COLOR_TYPE,
                    MaterialTestingColorType);
            attributesMap.put(MaterialTestingConstants.ATTR_TEST_REMARKS, TestRemarks);
            attributesMap.put(MaterialTestingConstants.ATTR_TEST_RESULT, TestResult);
            attributesMap.put(MaterialTestingConstants.ATTR_RESULT_DATE, ResultDate);
            attributesMap.put(MaterialTestingConstants.ATTR_RESULT_REMARKS, ResultRemarks);

            FabricTestRoundDetail newrtd = new FabricTestRoundDetail(context);
            newrtd.create(context, "", "", attributesMap);
            newrtd.addFromObject(context,
                    new RelationshipType(MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                    MaterialTestingResult);

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
            throw ex;
        }
        return 0;
    }

    /**
     * Returns the range of the attribute whose name is carried in the packed arguments.
     */
    public static StringList getAttributeRange(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String attributeName = ArgsExtractHelper.getAttributeName(programMap);
        return AttributeHelper.getAttributeRange(context, attributeName);
    }

    /**
     * For a round whose material is a trim, returns the material's article number, reached through
     * the header and the material. The check compares the material's derived-type select with the
     * trim type; any other material gives null.
     */
    public static String getMaterialArticleNum(Context context, String[] args) throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("requestMap");
        String objectId = (String) requestMap.get("objectId");
        DomainObject doObject = DomainObject.newInstance(context, objectId);
        String selectType = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from." + "to["
                + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.type.derived";
        DomainObject dodoObject = DomainObject.newInstance(context, doObject.getObjectId());
        if (dodoObject.getInfo(context, selectType).equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
            String selectText = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from." + "to["
                    + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.attribute["
                    + MaterialTestingConstants.ATTR_ARTICLE_NUMBER + "]";
            return doObject.getInfo(context, selectText);

        }
        return null;

    }

    /**
     * Builds the next name for masterType from two MQL temp queries. Their output, fields dumped
     * with "|", holds the next-number attribute of the number generator and the name-prefix
     * attribute of the object generator, both named masterType. The text after the last "|" of
     * each output is used, and the prefix goes before the number.
     */
    public static String getNextTypeInstanceName(Context context, String masterType)
            throws Exception {
        String oids = MqlUtil.mqlCommand(context,
                "temp query bus $1 $2 $3 select $4 dump $5",
                new String[]{MaterialTestingConstants.TYPE_ESERVICE_NUMBER_GENERATOR, masterType, "",
                        "attribute[" + MaterialTestingConstants.ATTR_ESERVICE_NEXT_NUMBER + "]", "|"});
        // Outputs ending in "|P" and "|7" yield "P7". Output without any "|" is taken whole,
        // because lastIndexOf then returns -1 and the substring starts at 0.
        String oid = oids.substring(oids.lastIndexOf("|") + 1);

        String prefixOids = MqlUtil
                .mqlCommand(
                        context,
                        "temp query bus $1 $2 $3 select $4 dump $5",
                        new String[]{
                                MaterialTestingConstants.TYPE_ESERVICE_OBJECT_GENERATOR,
                                masterType,
                                "",
                                "attribute[" + MaterialTestingConstants.ATTR_ESERVICE_NAME_PREFIX + "]", "|"});
        String prefixOid = prefixOids.substring(prefixOids.lastIndexOf("|") + 1);
        String masterId = prefixOid + oid;
        return masterId;
    }

    /**
     * Delete-check trigger on the object id in args[0]; returning 1 blocks the delete and 0 allows
     * it. A header with any SMO material testing connection is blocked; otherwise its rounds are
     * deleted first. A round is blocked when any of its details is referenced by a purchase line
     * detail; otherwise its details are deleted. Any error is logged and also blocks the delete.
     */
    public static int triggerDeleteMaterialTestingCheck(Context context, String[] args)
            throws Exception {
        String objectId = args[0];
        try {
            DomainObject doObject = DomainObject.newInstance(context, objectId);
            String busPattern = DomainConstants.QUERY_WILDCARD;
            StringList busSelects = new StringList();
            busSelects.add(DomainObject.SELECT_ID);
            MapList childMapList = null;
            String strType = doObject.getInfo(context, DomainConstants.SELECT_TYPE);
            if (strType.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING)) {
                StringList _sl = new StringList(1);
                StringList _sl1 = new StringList(1);
                _sl.addElement(DomainObject.SELECT_ID);
                _sl1.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
                // Any object related through that relationship is enough to block, and the notice
                // text comes from the string resource.
                Map tempMap = doObject.getRelatedObject(context,
                        MaterialTestingConstants.REL_SMO_MATERIAL_TESTING, false, _sl, _sl1);
                if (tempMap != null && tempMap.size() > 0) {
                    MessageBuffer messageBuffer = new MessageBuffer();
                    messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
                            "emxSourcingAccelerator.Alert.triggerDeleteMaterialTestingCheck");
                    MqlHelper.mqlNotice(context, messageBuffer.toString());
                    return 1;

                }
                String whereClause = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                        + "].from.id==\'"
                        + objectId + "'";
                // The header's rounds are collected here and deleted after the branches, once no
                // block was found.
                childMapList = DomainObject.findObjects(context,
                        MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT,
                        MaterialTestingConstants.VAULT_ESERVICE_PRODUCTIONG, whereClause, busSelects);
            } else if (strType.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT)) {
                String whereClause = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL
                        + "].from.id==\'"
                        + objectId + "'";
                childMapList = DomainObject.findObjects(context,
                        MaterialTestingConstants.TYPE_MATERIAL_TEST_ROUND_DETAIL,
                        MaterialTestingConstants.VAULT_ESERVICE_PRODUCTIONG, whereClause, busSelects);
                // Every detail is checked. The first one referenced by a purchase line detail
                // blocks the whole delete, so nothing is deleted.
                if (childMapList != null && childMapList.size() > 0) {
                    for (int i = 0; i < childMapList.size(); i++) {
                        String relatedMatTestID = (String) ((HashMap) childMapList
                                .get(i)).get(DomainObject.SELECT_ID);
                        whereClause = "to[" + MaterialTestingConstants.REL_SMO_TESTING_COLOR + "].from.id==\'"
                                + relatedMatTestID
                                + "'";
                        MapList poLineDetailMapList = DomainObject.findObjects(context,
                                MaterialTestingConstants.TYPE_MPO_PURCHASE_LINE_DETAIL, busPattern,
                                whereClause, busSelects);
                        if (poLineDetailMapList != null && poLineDetailMapList.size() > 0) {
                            MessageBuffer messageBuffer = new MessageBuffer();
                            messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
                                    "emxSourcingAccelerator.Alert.triggerDeleteMaterialTestingRoundCheck");
                            MqlHelper.mqlNotice(context, messageBuffer.toString());
                            return 1;
                        }
                    }
                }
            } else if (strType.equals(MaterialTestingConstants.TYPE_FABRIC_TEST_ROUND_DETAIL)
                    || strType.equals(MaterialTestingConstants.TYPE_TRIM_TEST_ROUND_DETAIL)) {
                // For a detail, the same search serves as the block check. When it is empty, the
                // list is empty and no delete happens below.
                String whereClause = "to[" + MaterialTestingConstants.REL_SMO_TESTING_COLOR + "].from.id==\'"
                        + objectId + "'";
                childMapList = DomainObject.findObjects(context,
                        MaterialTestingConstants.TYPE_MPO_PURCHASE_LINE_DETAIL,
                        MaterialTestingConstants.VAULT_ESERVICE_PRODUCTIONG, whereClause, busSelects);
                if (childMapList != null && childMapList.size() > 0) {
                    MessageBuffer messageBuffer = new MessageBuffer();
                    messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
                            "emxSourcingAccelerator.Alert.triggerDeleteMaterialTestingRoundDetailCheck");
                    MqlHelper.mqlNotice(context, messageBuffer.toString());
                    return 1;
                }
            }
			// Types not handled above leave childMapList null and are allowed without any
			// deletion.
			if (childMapList != null) {
                int childListSize = childMapList.size();
                String[] oidList = new String[childListSize];
                for (int i = 0; i < childListSize; i++) {
                    oidList[i] = (String) ((Map) childMapList.get(i)).get(DomainObject.SELECT_ID);
                }

                if (oidList != null && oidList.length > 0) {
                    // Children are deleted in a transaction of their own, which is committed
                    // before the trigger returns 0.
                    ContextUtil.startTransaction(context, true);
                    DomainObject.deleteObjects(context, oidList);
                    ContextUtil.commitTransaction(context);
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            // The error is logged with the text only, and 1 is returned instead of rethrowing, so
            // the delete is blocked quietly.
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, "Error in "
                    + "zymMaterialTesting.triggerDeleteMaterialTestingCheck()" + "\n" + e);
            return 1;
        }
        return 0;
    }

    /**
     * Get html cell of material agent.
     *
     * @param context
     *            the eMatrix Context object
     * @param args
     *            holds parameters passed in as a HashMap.
     * @return html cell.
     * @throws Exception
     *             if the operation fails.
     */
    public static String getMPOAHtml(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap fieldMap = (HashMap) programMap.get("fieldMap");
        Map control = (Map) fieldMap.get("settings");
        java.util.Map requestMap = (java.util.Map) programMap.get("requestMap");
        String materialPOADisplay = "";
        String agentID = "";
        // objectId in the request, and searchPage and formName in the field settings, must all be
        // present; toString throws when one is missing.
        String objectId = requestMap.get("objectId").toString();
        String searchPage = control.get("searchPage").toString();
        String formName = control.get("formName").toString();

        String busPattern = DomainConstants.QUERY_WILDCARD;
        // The production office is the first Agent or Production Office connected from the object
        // through the material production office relationship. Its name is displayed, and its id
        // goes into the hidden MPOA field that the create post process reads.
        String busTypes = MPOConstants.TYPE_AGENT + "," + MPOConstants.TYPE_PRODUCTION_OFFICE;
        String whereClause = "to[" + MPOConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].from.id==\'"
                + objectId
                + "\'";
        StringList selectStmts = new StringList(1);
        selectStmts.add(DomainConstants.SELECT_ID);
        MapList materialAgentList = DomainObject.findObjects(context, busTypes,
                busPattern, whereClause, selectStmts);
        if (materialAgentList != null && materialAgentList.size() > 0) {
            agentID = (String) ((Map) materialAgentList.get(0)).get(DomainConstants.SELECT_ID);
        }
        // With no connected office, agentID stays empty, so the display box and the hidden field
        // are both empty.
        if (agentID.trim().length() > 0) {
            DomainObject agentObj = DomainObject.newInstance(context, agentID);
            materialPOADisplay = agentObj.getInfo(context, DomainConstants.SELECT_NAME);
        }

        // The name is HTML-escaped because it is placed inside a value attribute.
        String materialPOADisplayValue = EscapeChars.forHTML(materialPOADisplay);
        StringBuffer inputTag = new StringBuffer();
        inputTag.append("<input type=\"text\" name=\"MPOADisplay\" size=\"20\" value=\"");
        inputTag.append(materialPOADisplayValue);
        inputTag.append("\" readonly=\"readonly\"/>");

        String chooserUrl = "";
        // The edit form and all other forms call different chooser scripts. Both receive the MPOA
        // field names and the search page, which is inserted into the script without escaping.
        if (formName.equals("editDataForm")) {
            chooserUrl = "javascript:zymShowMaterialPOAChooserWithBringSourcingDivDeptForEditForm('MPOA','MPOA','"
                    + searchPage + "'," + "'zymSearchUpdateStringResource')";
        } else {
            chooserUrl = "javascript:zymShowMaterialPOAChooserNoSearchFormWithBringSourcingDivDept('MPOA','MPOA','"
                    + searchPage + "','zymSearchUpdateStringResource')";
        }
        inputTag.append("<input type=\"button\" name=\"\" id=\"\" value=\"...\"  onClick=\""
                + chooserUrl + "\" />");
        inputTag.append("<input type=\"hidden\" name=\"MPOA\" value=\"");
        inputTag.append(agentID);
        inputTag.append("\" />");

        return inputTag.toString();
    }

    /**
     * Returns one cell per table row with the article number of a detail. For a trim material, a
     * detail whose selected trim size the trim may connect to shows the size's article number;
     * otherwise it shows the material's. For other materials the number is read from the approved
     * colors relationship between the material and the detail's color. Round rows get an empty
     * string, and details without data get a single space.
     */
    @SuppressWarnings("unchecked")
	public static Vector getArticleNumberForTestingDetail(Context context, String[] args)
            throws Exception {

        Vector articleNumbers = new Vector();
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");
        String searchObjectId = (String) paramList.get("objectId");
        String strSelection = "";
        String strThisSelection = "";
        DomainObject domainObj = DomainObject.newInstance(context, searchObjectId);
        String type = domainObj.getInfo(context, DomainConstants.SELECT_TYPE);
        // Material selects are set only when the table's parent is a header; for any other parent
        // they stay empty.
        if (MaterialTestingConstants.TYPE_MATERIAL_TESTING.equals(type)) {
            strSelection = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.type.derived";
            strThisSelection = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id";
        }

        String materialType = domainObj.getInfo(context, strSelection);
        String materialID = domainObj.getInfo(context, strThisSelection);
        DomainObject deriveDomXF = null;
        // deriveDomXF is created only to mark that a material was found. The trim branch below
        // requires it, so any other parent falls into the color branch.
        if (materialID != null && materialID.length() > 0)
            deriveDomXF = DomainObject.newInstance(context, materialID);
        StringList slItemSelects = new StringList();
        slItemSelects.add(DomainConstants.SELECT_ID);
        int length = objectList.size();
        for (int i = 0; i < length; i++) {
            if (deriveDomXF != null && materialType != null
                    && materialType.equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
                String mtObjectId = (String) ((Map) objectList.get(i)).get(DomainConstants.SELECT_ID);
                DomainObject mtObj = DomainObject.newInstance(context, mtObjectId);
                type = mtObj.getInfo(context, DomainConstants.SELECT_TYPE);
                // Rounds shown in the same table get an empty cell, which keeps the vector aligned
                // with objectList.
                if (MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT.equals(type)) {
                    articleNumbers.add("");
                } else {
                    strThisSelection = "from[" + MaterialTestingConstants.REL_SELECTED_TRIM_SIZE + "].to.id";
                    String relatedObjectId = mtObj.getInfo(context, strThisSelection);
                    // The helper decides whether this trim may use sizes. If it may not, the
                    // material's own article number is shown even when a size is selected.
                    boolean isAllowedToConn = TrimHelper.isTrimAllowedToConnectSize(context, materialID);
                    if (relatedObjectId != null
                            && relatedObjectId.length() > 0
                            && materialID != null
                            && !materialID.equals("")
                            && isAllowedToConn) {
                        String rel = ConnectionHelper.getRelationshipID(context, materialID,
                                relatedObjectId, MaterialTestingConstants.REL_SIZE_RECORD);
                        // Newlines are removed from the returned relationship id text.
                        rel = rel.replaceAll("\n", "");
                        articleNumbers.add(DomainObject.newInstance(context, relatedObjectId).getAttributeValue(context,
                            MPOConstants.ATTR_ARTICLE_NUMBER));
                    } else {
                        articleNumbers.add(DomainObject.newInstance(context, materialID)
                                .getAttributeValue(context,
                                        MPOConstants.ATTR_ARTICLE_NUMBER));

                    }
                }
            } else {
           
                String mtObjectId = (String) ((Map) objectList.get(i)).get(DomainConstants.SELECT_ID);
                strSelection = "from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR
                        + "].to.id";
                String relatedObjectId = DomainObject.newInstance(context, mtObjectId)
                        .getInfo(context, strSelection);
                type = DomainObject.newInstance(context, mtObjectId)
                        .getInfo(context, DomainConstants.SELECT_TYPE);
                // Round rows get an empty string here as well; only details reach the approved
                // colors lookup.
                if (MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT.equals(type)) {
                    articleNumbers.add("");
                } else if (relatedObjectId != null && relatedObjectId.length() > 0
                        && materialID != null && !materialID.equals("")) {
                    String rel = ConnectionHelper.getRelationshipID(context, materialID,
                            relatedObjectId, "relationship_ApprovedColors");
                    // Newlines are removed from the relationship id text before it is checked for
                    // emptiness.
                    rel = rel.replaceAll("\n", "");
                    if (null != rel && rel.length() > 0) {
                        DomainRelationship newRelObj = DomainRelationship.newInstance(context,
                            rel);
                        String articleNumber = newRelObj
                                .getAttributeValue(context,
                                        MPOConstants.ATTR_ARTICLE_NUMBER);
                        articleNumbers.add(articleNumber);
                    } else {
                        // A single space, not an empty string, is used for a detail whose color
                        // has no approved colors relationship with the material.
                        articleNumbers.add(" ");
                    }
                } else {
                    articleNumbers.add(" ");
                }
            }
        }
        return articleNumbers;
    }

    /**
     * Check trigger for the transition to submitted. It blocks with 1 and a notice when the header
     * in args[0] has no testing supplier on the testing responsibility relationship; otherwise it
     * returns 0.
     */
    public static int actionForMaterialTestingtoSubmitted(Context context, String args[])
            throws Exception {
        int ret = 0;

        String objectId;
        objectId = args[0];
        String selectable = "to[" + MaterialTestingConstants.REL_TESTING_RESPONSIBILITY + "].from.id";
        DomainObject mt = DomainObject.newInstance(context, objectId);
        String testSupplier = mt.getInfo(context, selectable);
        if (testSupplier == null || testSupplier.length() == 0) {
            MessageBuffer messageBuffer = new MessageBuffer();
            messageBuffer.append(context, "emxSourcingAcceleratorStringResource",
                    "emxSourcingAccelerator.Alert.actionForMaterialTestingtoSubmitted");
            if (messageBuffer.size() > 0)
                MqlHelper.mqlNotice(context, messageBuffer.toString());
            ret = 1;
        }
        return ret;
    }

    /**
     * Access check for a round. It finds the headers pointing to the round through the result
     * relationship and returns an action and a message under the action attribute and message type
     * constant keys.
     */
    public static HashMap getMaterialTestingAccessControl(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String sourcingRequestId = (String) paramMap.get("objectId");
        String ALERT_MSG = "";
        String action = "";
        String busPattern1 = DomainConstants.QUERY_WILDCARD;
        String whereClause1 = "from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                + "].to.id==\'"
                + sourcingRequestId + "'";
        StringList selectStmts1 = new StringList(1);
        selectStmts1.add(DomainConstants.SELECT_ID);
        MapList materialHeaderList = DomainObject.findObjects(context,
                MaterialTestingConstants.TYPE_MATERIAL_TESTING, busPattern1, whereClause1,
                selectStmts1);

        if (materialHeaderList != null && materialHeaderList.size() > 0) {
            for (int i = 0, size = materialHeaderList.size(); i < size; i++) {
                DomainObject materialHeader = DomainObject
                        .newInstance(
                                context,
                                (String) (((HashMap) materialHeaderList
                                        .get(i))
                                        .get(DomainConstants.SELECT_ID)));
                String state = materialHeader.getInfo(context, DomainConstants.SELECT_CURRENT);
                // The first Cancelled header sets "Stop" with the localized alert and ends the
                // loop. When all headers are active the action is "Continue". When no header is
                // found, both values stay empty strings.
                if (state.equals("Cancelled")) {
                    action = "Stop";
                    ALERT_MSG = EnoviaResourceBundle.getProperty(context,
                            "emxSourcingAcceleratorStringResource", context.getLocale(),
                            "emxSourcingAccelerator.Alert.getMaterialTestingAccess");
                    break;
                } else {
                    action = "Continue";
                    ALERT_MSG = "";
                }
            }
        }
        HashMap returnMap = new HashMap(2);
        returnMap.put(ApparelSourcingDomainConstants.ATTR_ACTION, action);
        returnMap.put(ApparelSourcingDomainConstants.TYPE_MESSAGE, ALERT_MSG);
        return returnMap;
    }

    /**
     * Returns every round of every header connected from the given object through the material
     * testing relationship. Each row is marked "readonly" when its header is Cancelled and "show"
     * otherwise.
     */
    public static MapList getAllTestRound(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String materialTestingId = (String) programMap.get("objectId");
        MapList testResultObject = new MapList();
        try {
            DomainObject domainObj = DomainObject.newInstance(context, materialTestingId);
            StringList testSupplierRelSelects = new StringList(1);
            StringList testSupplierRelSelects1 = new StringList(1);
            testSupplierRelSelects.addElement(DomainObject.SELECT_ID);
            testSupplierRelSelects1.addElement(DomainObject.SELECT_RELATIONSHIP_ID);
            // The object is opened around the query and closed again afterwards; the query itself
            // runs by where clause, not through this object.
            domainObj.openObject(context);

            StringList selects1 = new StringList();
            selects1.add(DomainConstants.SELECT_ID);
            String whereClause = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                    + "].from.to["
                    + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id =='"
                    + materialTestingId + "'";
            testResultObject = DomainObject
                    .findObjects( context,
                            MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT,
                            DomainConstants.QUERY_WILDCARD, whereClause, selects1);
            domainObj.closeObject(context, true);

            if (domainObj != null) {
                for (int i = 0; i < testResultObject.size(); i++) {
                    Map testRoundInfoMap = (Map) testResultObject.get(i);
                    DomainObject testObj = DomainObject.newInstance(context, (String) testRoundInfoMap
                            .get(DomainConstants.SELECT_ID));
                    // These are the headers pointing at the round through the result relationship.
                    // When there are several, the last one processed decides RowEditable.
                    MapList masterSupplierObjs = testObj.getRelatedObjects(context,
                            MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT,
                            MaterialTestingConstants.TYPE_MATERIAL_TESTING, true, false, 1, testSupplierRelSelects,
                            testSupplierRelSelects1, "", "", null, null, null);

                    for (int z = 0; z < masterSupplierObjs.size(); z++) {
                        Map masterSupplierObjMap = (Map) masterSupplierObjs.get(z);
                        DomainObject masterSupplierObj = DomainObject.newInstance(context,
                                (String) masterSupplierObjMap.get(DomainConstants.SELECT_ID));
                        String tempState = masterSupplierObj.getInfo(context, DomainConstants.SELECT_CURRENT);
                        if (tempState.equals("Cancelled")) {
                            testRoundInfoMap.put("RowEditable", "readonly");
                        } else {
                            testRoundInfoMap.put("RowEditable", "show");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so the caller receives whatever was collected,
            // possibly an empty list.
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return testResultObject;
    }

    /**
     * Season dropdown built from the SeasonCreated attribute range, with a leading empty choice.
     */
    public static Object getProductSeasons(Context context, String[] args) throws Exception {
        HashMap returnMap = new HashMap();
        StringList range = new StringList();
        range.add("");
        StringList seasonDisplayList = new StringList();
        seasonDisplayList.add("");
        String attrName = PropertyUtil.getSchemaProperty(context,
                "attribute_SeasonCreated");
        range.addAll(mxAttr.getChoices(context, attrName));
        // The display list is computed from the same range list, blank entry included, so each
        // value and its display text share an index.
        seasonDisplayList = UINavigatorUtil.getAttrRangeI18NStringList(attrName, range, context
                .getSession().getLanguage());
        returnMap.put("field_choices", range);
        returnMap.put("field_display_choices", seasonDisplayList);
        return returnMap;
    }

    /**
     * Returns the cells of a column in the rounds table: each row shows either an editable custom
     * search button or a plain link. A button is possible only while the table is being edited and
     * the round's header is not Cancelled.
     */
    @SuppressWarnings("unchecked")
	public static Vector<String> getRoundTableCustomSearchButtonOrGetValues(Context context,
            String[] args) throws Exception {
        boolean forEdit = AccessProgramHelper.isEditingTable(context, args);

        Vector linkHTML = new Vector();
        Map programMap = (Map) JPO.unpackArgs(args);
        Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
        String colName = (String) columnMap.get("name");
        Map settings = (Map) columnMap.get("settings");
        boolean showSearchForm = Boolean.parseBoolean((String) settings
                .get("showSearchForm"));

        String objectMethod = (String) columnMap.get("expression_businessobject");
        // The relationship-id select is the column expression with its last segment replaced by
        // "id", so "to[R].from.name" becomes "to[R].from.id". When there is no dot after the first
        // character, the expression itself is used.
        int lastDot = (objectMethod == null) ? -1 : objectMethod.lastIndexOf(".");
        String relIdMethod = (lastDot > 0) ? objectMethod.substring(0, lastDot + 1) + "id"
                : objectMethod;

        MapList objectList = (MapList) programMap.get("objectList");
        int objCount = objectList.size();
        String names[] = new String[objCount];
        String objectIds[] = new String[objCount];
        String relIds[] = new String[objCount];
        String templates[] = new String[objCount];
        for (int idx = 0; idx < objCount; idx++) {
            objectIds[idx] = SelectsStringListHelper.getOID((Map) objectList.get(idx));
            String selectSelect = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                    + "].from.id";
            // The round's header is read once per row; its state and its purchase order link
            // decide the cell below.
            String mtID = DomainObject.newInstance(context, objectIds[idx]).getInfo(context,
                selectSelect);
            DomainObject matrialTestingResultObj = DomainObject.newInstance(context, mtID);

            DomainObject matrialObj = DomainObject.newInstance(context, objectIds[idx]);
            // "dummy" and "empty" expressions give a blank value. Any other expression is
            // evaluated on the row object.
            names[idx] = "dummy".equalsIgnoreCase(objectMethod) ? ""
                    : "empty".equalsIgnoreCase(objectMethod) ? "" : matrialObj.getInfo(context,
                        objectMethod);
            relIds[idx] = ((relIdMethod == null) || (relIdMethod.length() == 0)) ? matrialObj
                    .getObjectId() : matrialObj.getInfo(context, relIdMethod);
            // Null and the literal text "null" are both normalized to an empty string.
            names[idx] = ((names[idx] == null) || names[idx].equals("null")) ? ""
                    : names[idx];
            relIds[idx] = ((relIds[idx] == null) || relIds[idx].equals("null")) ? ""
                    : relIds[idx];
            templates[idx] = "";
            String currentState = matrialTestingResultObj.getInfo(context, DomainConstants.SELECT_CURRENT);
            MapList smoMaterialTestingListFromColor = new MapList();
            StringList busSelects = new StringList(1);
            busSelects.addElement(DomainConstants.SELECT_ID);
            String whereClause = "from[" + MaterialTestingConstants.REL_SMO_MATERIAL_TESTING
                    + "].to.id=='"
                    + mtID + "'";
            // These are the material purchase orders that point at the header through the SMO
            // material testing relationship.
            smoMaterialTestingListFromColor = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_MATERIAL_PURCHASE_ORDER, DomainConstants.QUERY_WILDCARD,
                    whereClause, busSelects);
            // Exactly one element is expected per row, so that the vector lines up with
            // objectList. getTableColumnLinkHTML returns nothing when the column has no settings.
            if (!currentState.equals("Cancelled") && forEdit) {

                // MaterialPOA falls back to a link once a purchase order references the header.
                // TestSupplier falls back to a link when the round's IS_ISSUED attribute is
                // exactly "TRUE". Other columns always get a button in edit mode.
                if (colName.equals("MaterialPOA")) {
                    if (smoMaterialTestingListFromColor != null && smoMaterialTestingListFromColor.size() > 0) {
                        linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
                    } else {
                        linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                                objectIds, relIds, templates, showSearchForm, true, idx));
                    }
                } else if (colName.equals("TestSupplier")) {
                    String Issued = matrialObj.getAttributeValue(context,
                            StyleTestingConstants.ATTR_IS_ISSUED);
                    if (Issued.equals("TRUE")) {
                        linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
                    } else {
                        linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                                objectIds, relIds, templates, showSearchForm, true, idx));
                    }
                } else {
                    linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                            objectIds, relIds, templates, showSearchForm, true, idx));
                }

            } else {
                linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
            }
        }
        return linkHTML;
    }

    /**
     * Uses the same cell logic as getRoundTableCustomSearchButtonOrGetValues, but the rows are
     * headers. Their own state is checked, and the purchase order link is read from the row map
     * instead of a query.
     */
    @SuppressWarnings("unchecked")
	public static Vector<String> getTableCustomSearchButtonOrGetValues(Context context, String[] args)
            throws Exception {
        boolean forEdit = AccessProgramHelper.isEditingTable(context, args);

        Vector linkHTML = new Vector();
        Map programMap = (Map) JPO.unpackArgs(args);
        Map columnMap = ArgsExtractHelper.getColumnMap(programMap);
        String colName = (String) columnMap.get("name");
        Map settings = (Map) columnMap.get("settings");
        boolean showSearchForm = Boolean.parseBoolean((String) settings.get("showSearchForm"));

        String objectMethod = (String) columnMap.get("expression_businessobject");
        int lastDot = (objectMethod == null) ? -1 : objectMethod.lastIndexOf(".");
        String relIdMethod = (lastDot > 0) ? objectMethod.substring(0, lastDot + 1) + "id"
                : objectMethod;

        MapList objectList = (MapList) programMap.get("objectList");
        int objCount = objectList.size();
        String names[] = new String[objCount];
        String objectIds[] = new String[objCount];
        String relIds[] = new String[objCount];
        String templates[] = new String[objCount];

        String busSelect = "to[" + MaterialTestingConstants.REL_SMO_MATERIAL_TESTING + "].from.id";
        String busSeleRes = "";
        for (int idx = 0; idx < objCount; idx++) {
            // The table must request this select so that the row map holds it. A missing key
            // counts as no link and the button is shown.
            busSeleRes = (String) ((HashMap) objectList.get(idx)).get(busSelect);
            objectIds[idx] = SelectsStringListHelper.getOID((Map) objectList.get(idx));

            DomainObject matrialObj = DomainObject.newInstance(context, objectIds[idx]);
            names[idx] = "dummy".equalsIgnoreCase(objectMethod) ? ""
                    : "empty".equalsIgnoreCase(objectMethod) ? "" : matrialObj.getInfo(context,
                            objectMethod);
            relIds[idx] = ((relIdMethod == null) || (relIdMethod.length() == 0)) ? matrialObj
                    .getObjectId() : matrialObj.getInfo(context, relIdMethod);
            names[idx] = ((names[idx] == null) || names[idx].equals("null")) ? ""
                    : names[idx];
            relIds[idx] = ((relIds[idx] == null) || relIds[idx].equals("null")) ? ""
                    : relIds[idx];
            templates[idx] = "";

            String currentState = matrialObj.getInfo(context, DomainConstants.SELECT_CURRENT);

            if (!currentState.equals("Cancelled") && forEdit) {

                if (colName.equals("MaterialPOA")) {
                    if (busSeleRes != null && busSeleRes.length() > 0) {
                        linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
                    } else {
                        linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                                objectIds, relIds, templates, showSearchForm, true, idx));
                    }
                } else if (colName.equals("TestSupplier")) {
                    String Issued = matrialObj.getAttributeValue(context,
                            StyleTestingConstants.ATTR_IS_ISSUED);
                    if (Issued.equals("TRUE")) {
                        linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
                    } else {
                        linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                                objectIds, relIds, templates, showSearchForm, true, idx));
                    }
                } else {
                    linkHTML.addAll(getCustomSearchButtonHTML(context, columnMap, settings, names,
                            objectIds, relIds, templates, showSearchForm, true, idx));
                }

            } else {
                linkHTML.addAll(getTableColumnLinkHTML(context, args, matrialObj));
            }
        }
        return linkHTML;
    }

    /**
     * Builds a single link cell for obj from the column or field definition. fieldMap takes
     * precedence over columnMap; with neither, or without settings, an empty vector is returned.
     */
    @SuppressWarnings("unchecked")
	public static Vector<String> getTableColumnLinkHTML(Context context, String[] args, DomainObject obj)
            throws Exception {
        Map params;
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");
        Vector linkHTML = new Vector(objectList.size());
        if (programMap.containsKey("fieldMap")) {
            params = (Map) programMap.get("fieldMap");
        } else if (programMap.containsKey("columnMap")) {
            params = (Map) programMap.get("columnMap");
        } else {
            return linkHTML;
        }

        if (params.containsKey("settings")) {
            String showLink = "";
            String name = (String) params.get("expression_businessobject");
            Map expressionMap = (Map) params.get("settings");
            // When the column's settings carry an "Alternate OID expression", it is passed to the
            // link builder; otherwise an empty string is.
            if (expressionMap.containsKey("Alternate OID expression")) {
                showLink = (String) expressionMap.get("Alternate OID expression");
            }
            linkHTML.add(UtilHelper.getColumnLinkHTMLString(context, obj, name, false, showLink,
                    (String) params.get("href"), false));
        }
        return linkHTML;
    }

    /**
     * Generate an HTML with a custom search button
     *
     * @param context
     *            the eMatrix Context object
     * @param columnMap
     *            a Map object that holds parameters passed in for the search block
     * @param settingsMap
     *            a Map object that holds configuration parameters passed in for the search block
     *            such as "Registered Suite", "table", "SubmitURL", etc.
     * @param objectNames
     *            a String array that holds a list of object names such as Sourcing Event
     * @param objectIds
     *            a String array that holds a list of object ids
     * @param relIds
     *            a String array that holds a list of relationship ids when a table column is not bound to
     *            an object
     * @param templates
     *            a String array that holds a list of template object ids
     * @param showSearchForm
     *            a boolean parameter to indicate if the search form is shown as search dialog
     * @param withRowIndex
     *            a boolean parameter to indicate if the row index is appended to the search
     *            variables as the search parameter value
     * @param rowIndex
     *            the index of the row to generate the search block for
     * @return HTML for the custom search block
     * @throws Exception
     *             if the operation fails
     */
    public static Vector<String> getCustomSearchButtonHTML(Context context, Map columnMap,
            Map settingsMap, String[] objectNames, String[] objectIds, String[] relIds,
            String[] templates, boolean showSearchForm, boolean withRowIndex, int rowIndex)
            throws Exception {
        Vector html = new Vector();
        String colName = (String) columnMap.get("name");
        String suiteKey = (String) settingsMap.get("Registered Suite");

        int i = rowIndex;
        String tableTarget = (String) settingsMap.get("table");
        // The table, the submit URL and the search command each fall back to a fixed default when
        // the settings leave them empty.
        tableTarget = ((tableTarget == null) || (tableTarget.length() == 0)) ? "zymBasicSearchResultList"
                : tableTarget;

        String headerTarget = (String) settingsMap.get("header");
        String actionSubmitTarget = (String) settingsMap.get("SubmitURL");
        actionSubmitTarget = ((actionSubmitTarget == null) || (actionSubmitTarget.length() == 0)) ? "../components/zymCommonSelectObject.jsp"
                : actionSubmitTarget;
        String formName = (String) settingsMap.get("formName");
        String frameName = (String) settingsMap.get("frameName");
        String searchPage = (String) settingsMap.get("searchPage");
        String searchResourceFile = (String) settingsMap.get("searchResourceFile");

        String typeTarget = (String) settingsMap.get("searchType");
        String policyTarget = (String) settingsMap.get("searchState");
        String programTarget = (String) settingsMap.get("searchProgram");
        String searchParamTarget = (String) settingsMap.get("searchParam");
        String searchCommandTarget = (String) settingsMap.get("searchcommand");
        searchCommandTarget = ((searchCommandTarget == null) || (searchCommandTarget.length() == 0)) ? "zymSearchGenericCommand"
                : searchCommandTarget;
        String searchConditionTarget = (String) settingsMap.get("searchCondition");
        String allowDuplicate = (String) settingsMap.get("allowDuplicateConnection");
        String multiSelect = (String) settingsMap.get("selection");
        String showClearButton = (String) settingsMap.get("Show Clear Button");

        // The reference column is read from the search resource file under searchPage +
        // ".additionalSearchParam" when both are configured. It defaults to "ProductName" when the
        // lookup is skipped or yields an empty string.
        String referenceColumn = ((searchPage != null && searchPage.length() > 0) && (searchResourceFile != null && searchResourceFile
                .length() > 0)) ? EnoviaResourceBundle.getProperty( context, searchResourceFile, context.getLocale(),  searchPage + ".additionalSearchParam") : "";
        referenceColumn = (referenceColumn.equals("")) ? "ProductName" : referenceColumn;

        StringBuilder url = new StringBuilder();
        // The search-form page and the table page start with different parameters. Both end with
        // "formName=", so the shared part below supplies its value.
        if (showSearchForm) {
            url.append("../components/emxCommonSearch.jsp?formName=");
        } else {
            url.append("../common/emxTable.jsp?CancelButton=true");
            url.append("&table=");
            url.append(tableTarget.toString());
            url.append("&program=zymSearch:getSearchResult");
            if (headerTarget != null && headerTarget.length() > 0) {
                url.append("&header=");
                url.append(headerTarget.toString());
            }
            url.append("&formName=");
        }

        // These settings are appended even when absent, in which case StringBuilder writes the
        // text "null".
        url.append(formName);
        url.append("&frameName=");
        url.append(frameName);
        url.append("&searchmode=chooser");
        url.append("&suiteKey=");
        url.append(suiteKey);
        url.append("&searchmenu=zymSearchAddExistingChooserMenu");
        url.append("&searchcommand=");
        url.append(searchCommandTarget);
        url.append("&searchType=");
        url.append(typeTarget);
        if (policyTarget != null && policyTarget.length() > 0) {
            url.append("&searchState=");
            url.append(policyTarget);
        }
        if (programTarget != null && programTarget.length() > 0) {
            url.append("&searchProgram=");
            url.append(programTarget);
        }
        if (searchParamTarget != null && searchParamTarget.length() > 0) {
            url.append("&searchParam=");
            url.append(searchParamTarget);
        }
        if (searchConditionTarget != null && searchConditionTarget.length() > 0) {
            url.append("&searchCondition=");
            url.append(searchConditionTarget);
        }
        if (allowDuplicate != null && allowDuplicate.length() > 0) {
            url.append("&allowDuplicateConnection=");
            url.append(allowDuplicate);
        }

        // Single selection is the default when the settings give no selection value.
        if (multiSelect != null && multiSelect.length() > 0) {
            url.append("&selection=");
            url.append(multiSelect);
        } else {
            url.append("&selection=single");
        }
        url.append("&SubmitURL=");
        url.append(actionSubmitTarget);
        url.append("&searchPage=");
        url.append(searchPage);
        url.append("&searchResourceFile=");
        url.append(searchResourceFile);
        // The row index tells the chooser which row to write its result back to.
        if (withRowIndex) {
            url.append("&searchRowIndex=");
            url.append(i);
        }

        CustomSearchSnippet cs = new CustomSearchSnippet();
        // With a row index the field name carries it, so column TestSupplier in row 3 becomes
        // "TestSupplier3".
        if (withRowIndex) {
            cs.setName(colName + Integer.toString(i));
        } else {
            cs.setName(colName);
        }
        // The values come from position rowIndex of each array. The snippet's OID is the
        // relationship-id value and its rel id is the template value, which callers in this class
        // leave empty.
        cs.setValue(objectNames[i]);
        cs.setOID(relIds[i]);
        cs.setObjectID(objectIds[i]);
        cs.setRelID(templates[i]);
        if (referenceColumn != null && referenceColumn.length() > 0) {
            // String.format inserts the row index when the reference column contains a placeholder
            // such as %d, so "Ref%d" in row 2 becomes "Ref2". Text without a placeholder, like the
            // default, stays unchanged.
            cs.setReferenceColName(formName, (withRowIndex) ? String.format(referenceColumn, i)
                    : referenceColumn);
        }
        cs.setUrl(url.toString());
        // The clear link appears only when the setting parses as true; a missing setting means
        // false.
        if (Boolean.parseBoolean(showClearButton)) {
            cs.setShowClearLink(true);
        }
        // The vector always holds exactly one cell, so callers can add it per row.
        html.add(cs.toString());
        return html;
    }

    /**
     * Row filter for position 0 of the comma-separated filter value; see
     * getMaterialTestingSetRowStatus.
     */
    @SuppressWarnings("unchecked")
	public static Object getMaterialTesting0(Context context, String[] args) throws Exception {

        return getMaterialTestingSetRowStatus(context, args, 0);
    }

    /**
     * Row filter for position 1 of the filter value.
     */
    @SuppressWarnings("unchecked")
	public static Object getMaterialTesting1(Context context, String[] args) throws Exception {
        return getMaterialTestingSetRowStatus(context, args, 1);
    }

    /**
     * Row filter for position 2 of the filter value.
     */
    @SuppressWarnings("unchecked")
	public static Object getMaterialTesting2(Context context, String[] args) throws Exception {
        return getMaterialTestingSetRowStatus(context, args, 2);
    }

    /**
     * Row filter for position 3 of the filter value.
     */
    @SuppressWarnings("unchecked")
	public static Object getMaterialTesting3(Context context, String[] args) throws Exception {
        return getMaterialTestingSetRowStatus(context, args, 3);
    }

    /**
     * Returns headers filtered by overall result, with rows of Cancelled headers marked read-only.
     * Any error, including an index beyond the split list, is logged and swallowed, and an empty
     * or partial list is returned.
     */
    public static MapList getMaterialTestingSetRowStatus(Context context, String[] args, int index)
            throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        MapList mapList = new MapList();
        try {

            // filterValue is split on commas and the entry at index is used. "All,a,b,c" with
            // index 2 selects headers whose overall result equals b, while "All" at the chosen
            // position applies no filter.
            StringList strList = FrameworkUtil.split((String) programMap.get("filterValue"), ",");
            String strExpCol = (String) strList.get(index);

            String overallResult = "attribute[" + MaterialTestingConstants.ATTR_OVERALL_RESULT + "]";

            String whereClause = "";

            if (!strExpCol.equals("All"))
                whereClause = overallResult + " == " + strExpCol + "";

            StringList selectStmts1 = new StringList(3);
            selectStmts1.addElement(DomainConstants.SELECT_ID);
            // Round ids and purchase order links are selected up front so the table can read them
            // from the row maps, as getTableCustomSearchButtonOrGetValues and
            // getMaterialTestingResultAttributesForMT do.
            selectStmts1.addElement("from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                    + "].to.id");
            selectStmts1.addElement("to[" + MaterialTestingConstants.REL_SMO_MATERIAL_TESTING + "].from.id");

            mapList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_MATERIAL_TESTING, DomainConstants.QUERY_WILDCARD,
                    whereClause, selectStmts1);
            if (mapList != null) {
                for (int index1 = 0; index1 < mapList.size(); index1++) {
                    Map tempMap = (Map) mapList.get(index1);
                    DomainObject materialTesting = DomainObject.newInstance(context,
                            (String) tempMap.get(DomainConstants.SELECT_ID));
                    String state = materialTesting
                            .getInfo(context, DomainConstants.SELECT_CURRENT);
                    if (state.equals("Cancelled")) {
                        tempMap.put("RowEditable", "readonly");
                    } else {
                        tempMap.put("RowEditable", "show");
                    }
                }
            }
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, ex.toString(), ex);
        }
        return mapList;
    }

    /**
     * Builds a non-editable search field for the sourcing member. The create form and the edit
     * form each open the sourcing hierarchy chooser with their own form name and the MPOA field.
     */
    public static String getSourcingMemberProgramHTMLOutput(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap requestMap = (HashMap) programMap.get("fieldMap");
        Map controlMap = (Map) requestMap.get("settings");
        String formName = controlMap.get("formName").toString();
        String fieldName = (String) requestMap.get("name");
        String fieldDisplayName = fieldName + "Display";
        String fieldOIDName = fieldName + "OID";

        SearchDialogSnippet dialog = new SearchDialogSnippet();
        dialog.setName(fieldName);
        dialog.setDisplayBoxEditable(false);
        if (formName.equals("emxCreateForm")) {
            dialog.setShowDialogScript(String
                    .format("zymShowSourcingHierachyChooserPOA('SourcingMemberDisplay','SourcingMemberOID','emxCreateForm','MPOA','')",
                            fieldDisplayName, fieldOIDName));
        } else {
            dialog.setShowDialogScript(String
                    .format("zymShowSourcingHierachyChooserPOA('SourcingMemberDisplay','SourcingMemberOID','editDataForm','MPOA','')",
                            fieldDisplayName, fieldOIDName));
        }
        dialog.prepare();
        return dialog.toString();
    }

    /**
     * Edit handler for the production office on the header overview. It does nothing when the
     * value is unchanged, the header is Cancelled, or the header already has an SMO material
     * testing connection. Otherwise the current sourcing member connection is removed first, and
     * the new office is handed to the connection helper with the multiple-connection flag true. It
     * always returns 0.
     */
    public static int updateMaterialPOAFromMTOverView(Context context, String args[])
            throws Exception {

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newMPOAId = (String) paramMap.get("New Value");
        DomainObject doBusObj = DomainObject.newInstance(context, objectId);
        String state = doBusObj.getInfo(context, DomainConstants.SELECT_CURRENT);
        // The select yields boolean text, and parseBoolean ignores case, so "True" counts as
        // linked.
        boolean isLinkToSMO = Boolean.parseBoolean(doBusObj.getInfo(context, "to[" + MaterialTestingConstants.REL_SMO_MATERIAL_TESTING + "]"));
        String objectValue = "to[" + MaterialTestingConstants.REL_SOURCINGMEMBER + "].from.id";
        String oldSorucingId = doBusObj.getInfo(context, objectValue);
        String selectSelect = "from[" + MaterialTestingConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.id";
        String oldMPOAId = doBusObj.getInfo(context, selectSelect);

        if ((oldMPOAId != null && oldMPOAId.equals(newMPOAId)) || state.equals("Cancelled") || isLinkToSMO == true) {
            return 0;
        } else {
            // The sourcing member relationship runs from the member to the header, so the member
            // id comes first in the lookup.
            if (oldSorucingId != null) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context,
                    oldSorucingId, objectId, "relationship_SourcingMember");
                DomainRelationship.disconnect(context, strRelIdToDisc);
            }

            if (!isLinkToSMO && newMPOAId != null) {
                boolean multipleValue = true;
                ConnectionHelper.updateConnection(context, objectId,
                        "relationship_MaterialProductionOffice",
                        newMPOAId, multipleValue);
            }
            return 0;
        }
    }

    /**
     * Returns true when the material in args[0] has a supplier on the manufacturing responsibility
     * relationship. A pipe-separated value contributes its second token. Errors abort the
     * transaction and give false.
     */
    public static boolean checkSupplierForCreaterMaterialTesting(Context context, String args[])
            throws Exception {

        String objectId = args[0];
        if (objectId.indexOf("|") > -1) {
            StringList list1 = FrameworkUtil.split(objectId, "|");
            objectId = (String) list1.get(1);
        }
        String matSupplier = "";
        try {
            DomainObject doObj = DomainObject.newInstance(context, objectId);
            matSupplier = doObj.getInfo(context,
                    "to[" + MPOConstants.REL_MANUFACTURING_RESPONSIBILITY + "].from.id");
            return matSupplier != null && matSupplier.length() > 0;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);

        }
        return false;
    }

    /**
     * Returns true when the object in args[0] is a kind of fabric or trim, after the same pipe
     * handling; an empty id gives false.
     */
    public static boolean checkIsTrimOrFabric(Context context, String args[]) throws Exception {
        String objectId = args[0];
        if (objectId.indexOf("|") > -1) {
            StringList list1 = FrameworkUtil.split(objectId, "|");
            objectId = (String) list1.get(1);
        }
        if (objectId != null && objectId.length() != 0) {
            boolean fabric = DomainObject.newInstance(context, objectId).isKindOf(context,
                MPOConstants.TYPE_FABRIC);
            boolean trim = DomainObject.newInstance(context, objectId).isKindOf(context,
                MPOConstants.TYPE_TRIM);
            return fabric || trim;
        }
        return false;
    }

    /**
     * Text version of the round summary for header rows. The round ids preselected in each row map
     * are split, and rounds with a non-empty revision are collected with request date and raw
     * status. They are sorted by revision as integers and concatenated. Rows without round ids get
     * an empty cell, and the status is not localized here.
     */
    public static Vector<String> getMaterialTestingResultAttributesForMT(Context context, String[] args) throws Exception {
        HashMap inputMap = (HashMap) JPO.unpackArgs(args);
        MapList objList = (MapList) inputMap.get("objectList");
        String reportFormat = "reportFormat";
        String csv = "CSV";
        HashMap param = (HashMap) inputMap.get("paramList");
        String reportFormatValue = (String) param.get(reportFormat);

        try {
            Vector vector = new Vector();
            if (objList != null && objList.size() > 0) {
                String selObjId = "from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                        + "].to.id";
                String requestDate = "RequestDate";
                String testRoundStatus = "TestRoundStatus";
                String date = "";

                int countObjectList = objList.size();
                for (int i = 0; i < countObjectList; i++) {
                    StringBuffer temp = new StringBuffer();
                    String objID = (String) ((HashMap) objList.get(i)).get(selObjId);
                    if (objID != null) {
                        // multiple related ids are separated by the BEL character
                        char[] dem = { 0x07 };
                        String demiter = new String(dem);
                        String[] strarr = objID.split(demiter);
                        MapList sortedList = new MapList();
                        for (int j = 0; j < strarr.length; j++) {
                            HashMap tempMap = new HashMap();
                            DomainObject tr = DomainObject.newInstance(context, strarr[j]);
                            String revision = tr.getInfo(context, DomainConstants.SELECT_REVISION);

                            // A round without a revision is left out entirely.
                            if (revision != null && revision.length() > 0) {
                                tempMap.put(DomainConstants.SELECT_REVISION, revision);
                                date = tr.getInfo(context, "attribute["
                                        + MaterialTestingConstants.ATTR_REQUEST_DATE + "]");
                                if (date == null || date.length() == 0) {
                                    date = "";
                                } else if (date.indexOf(" ") >= 0) {
                                    date = date.substring(0, date.indexOf(" "));
                                }
                                tempMap.put(requestDate, date);
                                String status = tr.getInfo(context, "attribute["
                                        + MaterialTestingConstants.ATTR_TEST_ROUND_STATUS + "]");
                                if (status == null) {
                                    status = "";
                                }
                                tempMap.put(testRoundStatus, status);
                                sortedList.add(tempMap);

                            }
                        }
                        if (null != sortedList) {
                            sortedList.addSortKey(DomainConstants.SELECT_REVISION, "ascending", "Integer");
                            sortedList.sort();
                        }

                        int materialTestingResultsize = sortedList.size();
                        // Within a round the parts are joined by hyphens, and consecutive rounds
                        // have no separator. Round 1 with status T and round 2 with date D and
                        // status S give "1-T2-D-S".
                        for (int j = 0; j < materialTestingResultsize; j++) {
                            if (!csv.equals(reportFormatValue)) {
                            }
                            HashMap roundMap = (HashMap) sortedList.get(j);
                            String revision = roundMap.get(DomainConstants.SELECT_REVISION).toString();
                            String requestdate = roundMap.get(requestDate).toString();
                            String status = roundMap.get(testRoundStatus).toString();

                            if (revision != null && revision.length() > 0) {
                                temp.append(revision);
                            }
                            if (requestdate != null && requestdate.length() > 0) {
                                temp.append("-");
                                temp.append(requestdate);
                            }
                            if (status != null && status.length() > 0) {
                                temp.append("-");
                                temp.append(status);
                            }
                            if (!csv.equals(reportFormatValue)) {
                            }
                        }
                    }
                    vector.add(temp.toString());
                }
            }
            return vector;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Table edit handler for the testing supplier of a header. Nothing changes when the value is
     * unchanged or the header is Cancelled. Otherwise the current testing location is disconnected
     * first. An empty new value then also removes the supplier, while a new supplier is handed to
     * the connection helper with the multiple-connection flag false. 1 is returned only when both
     * the old and the new supplier are empty.
     */
    public static int updateMaterialTestingSuppllierForTable(Context context, String args[]) throws Exception {
        boolean multipleRelationshipAllowed = false;
        boolean multipleValue = true;

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newMatTestSuppllier = (String) paramMap.get("New Value");
        DomainObject doBusObj = DomainObject.newInstance(context, objectId);
        String state = doBusObj.getInfo(context, DomainConstants.SELECT_CURRENT);
        String objectValue = "from[" + MaterialTestingConstants.REL_TESTING_LOCATION + "].to.id";
        String oldTestingLocationId = doBusObj.getInfo(context, objectValue);
        String selectSelect = "to[" + MaterialTestingConstants.REL_TESTING_RESPONSIBILITY + "].from.id";
        String oldMatTestSuppllierId = doBusObj.getInfo(context, selectSelect);

        if ((oldMatTestSuppllierId != null && oldMatTestSuppllierId.equals(newMatTestSuppllier))
                || state.equals("Cancelled")) {
            return 0;
        } else {
            // The testing location is removed before the supplier changes, so a location left over
            // from the old supplier never stays.
            if (oldTestingLocationId != null && !oldTestingLocationId.equals("")) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context,
                    objectId, oldTestingLocationId, "relationship_TestingLocation");
                DomainRelationship.disconnect(context, strRelIdToDisc);
            }
            if (oldMatTestSuppllierId != null && !oldMatTestSuppllierId.equals("")
                    && (newMatTestSuppllier == null || newMatTestSuppllier.equals(""))) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context, oldMatTestSuppllierId, objectId,
                    "relationship_TestingResponsibility");
                DomainRelationship.disconnect(context, strRelIdToDisc);
                return 0;
            } else if (newMatTestSuppllier != null && !newMatTestSuppllier.equals("")) {
                ConnectionHelper.updateConnection(context, objectId,
                        "relationship_TestingResponsibility",
                        newMatTestSuppllier, multipleRelationshipAllowed);
                DomainObject DOTestingSupplier = DomainObject.newInstance(context, newMatTestSuppllier);
                StringList busSelects = new StringList();
                busSelects.add(DomainConstants.SELECT_ID);
                String busWhereClause = "current == Active";
                MapList testingLocation = DOTestingSupplier.getRelatedObjects(context,
                        MaterialTestingConstants.REL_ORGANIZATION_LOCATION,
                        MaterialTestingConstants.TYPE_LOCATION, busSelects,
                        null, false, true, (short) 1, busWhereClause, null, 0);
                // The supplier's only Active location becomes the testing location. Zero or
                // several leave it empty after the disconnect above.
                if (testingLocation != null && testingLocation.size() == 1) {
                    String TestingLocationId = (String) ((Map) testingLocation.get(0)).get(DomainConstants.SELECT_ID);
                    ConnectionHelper.updateConnection(context, objectId,
                        "relationship_TestingLocation", TestingLocationId, multipleValue);
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns trim sizes for a round. searchType is a symbolic type name resolved through the
     * schema, and searchState optionally filters the trim size status attribute. Objects of that
     * type connected to the round's material through the size record relationship, in either
     * direction, are returned with their ids.
     */
    public static MapList searchTrimSizesForMaterialTesting(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        String objectId = (String) programMap.get("objectId");

        String searchType = (String) programMap.get("searchType");
        String stateFilter = (String) programMap.get("searchState");
        MapList list1 = new MapList();
        MapList availTrimSizeList = new MapList();
        try {
            String matType = PropertyUtil.getSchemaProperty(context, searchType);
            StringList busSelects = new StringList();
            busSelects.addElement(DomainConstants.SELECT_ID);
            String whereStmt = null;

            // whereStmt is still null at this point, so the filter becomes the only where clause.
            // Without a filter, null is passed as the where clause.
            if (stateFilter != null && stateFilter.length() > 0) {
                if (whereStmt != null && whereStmt.length() > 0)
                    whereStmt += "&& attribute[" + MPOConstants.ATTR_TRIM_SIZE_STATUS + "] == \""
                            + stateFilter + "\"";
                else
                    whereStmt = "attribute[" + MPOConstants.ATTR_TRIM_SIZE_STATUS + "] == \""
                            + stateFilter + "\"";
            }

            DomainObject domObj = DomainObject.newInstance(context, objectId);
            String relId = domObj.getInfo(context, SELECT_ID_FROM_MATERIAL_TESTING_RESULT);
            DomainObject Obj = DomainObject.newInstance(context, relId);

            MapList materialTypeList = Obj.getRelatedObjects(context,
                    FabricConstants.REL_SIZE_RECORD, matType, busSelects, null, true, true,
                    (short) 1, whereStmt, null, 0);
            return materialTypeList;
        } catch (FrameworkException e) {
            throw e;
        }
    }

    /**
     * Creates one trim detail per selected trim size row. Each is connected to its size and from
     * the round given as parentOID, all in one transaction.
     */
    public static void addTrimeSizeForTrimTestRoundDetail(Context context, String args[])
            throws Exception {

        try {
            ContextUtil.startTransaction(context, true);
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            HashMap requestMap = (HashMap) programMap.get("reqMap");
            // emxTableRowId and parentOID arrive as string arrays in reqMap, and each row id is
            // used unchanged as the size id.
            String[] rowIds = (String[]) requestMap.get("emxTableRowId");
            String rDetailId = ((String[]) requestMap.get("parentOID"))[0];

            for (int i = 0; i < rowIds.length; i++) {
                TrimTestRoundDetail newObj = new TrimTestRoundDetail(context);
                newObj.create(context);
                String trimSizeId = rowIds[i];
                newObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_SELECTED_TRIM_SIZE), trimSizeId);
                newObj.addFromObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL),
                        rDetailId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            // Failures abort the transaction and are logged but not rethrown, so the caller cannot
            // tell them from success.
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
        }
    }

    /**
     * Same as getColorFromMTMaterial, but with the color type constant of the purchase order
     * module.
     */
    public static MapList getColorFromTrimSize(Context context, String[] args) throws Exception {
        try {
            MapList totalList = new MapList();
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            String objectId = (String) programMap.get("objectId");
            MaterialTestingResult testRound = new MaterialTestingResult(context,
                    objectId);
            String sel = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.id";
            String headerID = testRound.getInfo(context, sel);
            sel = "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING + "].from.id";
            MaterialTesting testingHeader = new MaterialTesting(context, headerID);
            String materialID = testingHeader.getInfo(context, sel);

            String busPattern = DomainConstants.QUERY_WILDCARD;
            String whereClause = "to[" + MaterialTestingConstants.REL_APPROVED_COLORS + "].from.id==\'"
                    + materialID + "'";
            StringList selectStmts = new StringList(1);
            selectStmts.add(DomainConstants.SELECT_ID);
            MapList searchResult = DomainObject.findObjects(context,
                    MPOConstants.TYPE_COLOR, busPattern, whereClause, selectStmts);
            if (searchResult == null || searchResult.size() <= 0) {
                return totalList;
            }
            totalList = searchResult;
            return totalList;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Image cells for detail rows. A color that is not a trim finish shows a 20 by 20 swatch;
     * anything else shows its image object as a 20 by 20 icon, using ImageData from paramList when
     * present. Rows without a connected object or image get an empty string, so each row gives
     * exactly one cell.
     */
    @SuppressWarnings("unchecked")
	public static Vector getColorSwatchesOrPrintPrictureForTable(Context context, String args[])
            throws Exception {
        Map programMap = (Map) JPO.unpackArgs(args);
        MapList objectList = (MapList) programMap.get("objectList");

        Vector vector = new Vector();
        int gridSize = objectList.size();
        for (int i = 0; i < gridSize; i++) {
            Map map = (Map) objectList.get(i);
            String objId = (String) map.get(DomainObject.SELECT_ID);
            DomainObject tempColorObj = DomainObject.newInstance(context, objId);
            String selectStmt = "from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR
                    + "].to.id";
            Image colorImage = null;
            String TYPE_COLORTYPE = PropertyUtil.getSchemaProperty(context, "type_TrimFinish");
            String id = tempColorObj.getInfo(context, selectStmt);
            if (id != null && id.length() > 0) {
                DomainObject colorObj = DomainObject.newInstance(context, id);
                // Trim finishes count as colors by kind, so they are excluded explicitly and fall
                // through to the image branch.
                if (colorObj.isKindOf(context, MPOConstants.TYPE_COLOR)
                        && (!colorObj.isKindOf(context, TYPE_COLORTYPE))) {
                    vector.add(MaterialHelper.getColorSwatchBySize(context, colorObj, 20, 20));
                } else {
                    colorImage = colorObj.getImageObject(context);
                    if (colorImage != null) {
                        String dataObjectId = colorImage.getInfo(context, DomainConstants.SELECT_ID);
                        String dataObjectPath = null;
                        HashMap imageDataMap = null;
                        if (programMap.get("paramList") != null)
                            imageDataMap = (HashMap) ((Map) programMap.get("paramList"))
                                    .get("ImageData");
                        if (dataObjectId != null && dataObjectId.length() > 0) {
                            vector.add(MaterialHelper.getImageIconBySize(context, dataObjectId,
                                    dataObjectPath, "center", 20, 20, imageDataMap));
                        } else
                            vector.add("");
                    } else
                        vector.add("");
                }
            } else
                vector.add("");
        }
        return vector;
    }

    /**
     * Applies colors chosen in a search. Each non-empty id in strId, or in the first objectIds
     * entry when strId is empty, goes to selectColorsForMaterialTestingTrimDetail as the first
     * argument. The second argument is the first pipe token of the first selected table row.
     * Everything runs in one transaction.
     */
    public static void selectColorFromExistingForTrim(Context context, String args[]) throws Exception {

        try {
            ContextUtil.startTransaction(context, true);
            HashMap programMap = (HashMap) JPO.unpackArgs(args);

            HashMap requestMap = (HashMap) programMap.get("reqMap");
            String strId = (String) programMap.get("strId");
            if (UIUtil.isNullOrEmpty(strId)) {
                String[] objectIds = (String[]) requestMap.get("objectIds");
                strId = objectIds[0];
            }
            // strId may list several ids separated by commas; each one triggers its own call.
            StringList strList = FrameworkUtil.split(strId, ",");
            String[] rowIds = (String[]) requestMap.get("emxTableRowId");
            StringList rowIDlist = FrameworkUtil.split(rowIds[0], "|");

            for (int i = 0; i < strList.size(); i++) {
                String colorId = (String) strList.get(i);
                if (!UIUtil.isNullOrEmpty(colorId)) {
                    String parentOid = rowIDlist.size() > 0 ? (String) rowIDlist.get(0) : null;
                    selectColorsForMaterialTestingTrimDetail(context, colorId, parentOid);
                }
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MPOConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Links the first object picked from a seasonal library to every detail in the comma-separated
     * first parentOID. parentOID must be present, otherwise split throws and the error is rethrown
     * as a FrameworkException. No transaction is started here.
     */
    public static void selectColorsFromSeasonalLibraryForTrim(Context context, String args[])
            throws Exception {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);
            MapList userSelectObjects = (MapList) programMap.get("userSelectObjects");
            HashMap requestMap = (HashMap) programMap.get("reqMap");
            String[] parentOIDs = null;
            String parentOID = null;
            parentOIDs = (String[]) requestMap.get("parentOID");
            if (parentOIDs.length > 0)
                parentOID = parentOIDs[0];

            String[] trimIds = parentOID.split(",");
            String styleColorId = null;
            if (userSelectObjects != null && userSelectObjects.size() > 0) {
                Iterator iterator = userSelectObjects.iterator();
                // Only the first selected object is used, even when several were picked.
                if (iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    styleColorId = (String) map.get("selectObjId");
                }
                for (int j = 0; j < trimIds.length; j++) {
                    selectColorsForMaterialTestingTrimDetail(context, trimIds[j], styleColorId);
                }
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Links one color to one or more details. The color id is the first selected object; when none
     * is passed, it is the first pipe token of the first table row. The detail ids come from strId
     * or the first objectIds entry, are replaced by the first parentOID when getIdSource says
     * "parentOID", and are split on commas.
     */
    public static void addColorToTestRoundDetail(Context context, String args[]) throws Exception {
        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);

            HashMap requestMap = (HashMap) programMap.get("reqMap");
            MapList userSelectObjects = (MapList) programMap.get("userSelectObjects");
            if (userSelectObjects == null || userSelectObjects.size() <= 0) {
                userSelectObjects = new MapList();
                String[] rowIds = (String[]) requestMap.get("emxTableRowId");
                StringList rowIDlist = FrameworkUtil.split(rowIds[0], "|");
                if (rowIDlist.size() > 0) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("selectObjId", rowIDlist.get(0));
                    userSelectObjects.add(hashMap);
                }
            }
            if (null != userSelectObjects && userSelectObjects.size() > 0) {
                Iterator iterator = userSelectObjects.iterator();

                String styleColorId = null;
                if (iterator.hasNext()) {
                    Map map = (Map) iterator.next();
                    styleColorId = (String) map.get("selectObjId");
                }
                String strId = (String) programMap.get("strId");
                if (UIUtil.isNullOrEmpty(strId)) {
                    String[] objectIds = (String[]) requestMap.get("objectIds");
                    strId = objectIds[0];
                }
                // getIdSource must be in reqMap; when it is missing, the length check throws and
                // the error is rethrown as a FrameworkException.
                String[] getIdSourceArray = (String[]) requestMap.get("getIdSource");
                if (getIdSourceArray.length > 0
                        && getIdSourceArray[0].equalsIgnoreCase("parentOID")) {
                    if (requestMap.containsKey("parentOID")) {
                        String[] parentOIDArray = (String[]) requestMap.get("parentOID");
                        if (parentOIDArray.length > 0
                                && !UIUtil.isNullOrEmpty(parentOIDArray.toString())) {
                            strId = parentOIDArray[0];
                        }
                    }
                }
                String[] trimIds = strId.split(",");
                for (int j = 0; j < trimIds.length; j++) {
                    selectColorsForMaterialTestingTrimDetail(context, trimIds[j], styleColorId);
                }
            }

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Replaces the color of a detail. The existing testing color connection, found from the
     * detail, is disconnected through its relationship id, and then the new color is connected. A
     * null or empty color just removes the current one.
     */
    public static void selectColorsForMaterialTestingTrimDetail(Context context, String trimId,
            String styleColorId) throws Exception {
        DomainObject materialTestingTDObj = DomainObject.newInstance(context, trimId);
        StringList busSelects = new StringList(1);
        busSelects.addElement(DomainObject.SELECT_ID);
        // id[connection] returns the relationship id next to the related object, which is what
        // disconnect needs.
        StringList relSelects = new StringList("id[connection]");
        if (trimId != null && trimId.length() > 0) {
            Map matTestingSourcingObj = materialTestingTDObj.getRelatedObject(context,
                    MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR, true, busSelects, relSelects);
            if (matTestingSourcingObj != null) {
                String relId = (String) matTestingSourcingObj.get("id[connection]");
                DomainRelationship.disconnect(context, relId);
            }
            if (styleColorId != null && styleColorId.length() > 0)
                materialTestingTDObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR), styleColorId);

        }

    }


    /**
     * Creates one fabric detail per selected color row under the round given as the first
     * parentOID. Each new detail is connected from the round and to its color. No transaction is
     * started here.
     */
    public static void addDetailFromExistingColorForFabric(Context context, String args[]) throws Exception {

        try {
            HashMap programMap = (HashMap) JPO.unpackArgs(args);

            HashMap requestMap = (HashMap) programMap.get("reqMap");
            String[] rowIds = (String[]) requestMap.get("emxTableRowId");
            String rDetailId = ((String[]) requestMap.get("parentOID"))[0];
            MaterialTestingResult rDetailObj = new MaterialTestingResult(context,
                    rDetailId);
            for (int i = 0; i < rowIds.length; i++) {
                String sColorId = rowIds[i];
                FabricTestRoundDetail newDetailObj = new FabricTestRoundDetail(context);
                String fDetailId = newDetailObj.create(context);
                rDetailObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR_DETAIL), fDetailId);
                newDetailObj.addToObject(context, new RelationshipType(
                        MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR), sColorId);
            }
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(MaterialTestingConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }
    }

    /**
     * Evaluates sel2 on a header and sel3 on a round. Any other type gets sel4, which the callers
     * build for a detail. A missing objectId gives an empty string.
     */
    public static String getMTInfoForAddTestRound(Context context, String args[], String sel2,
            String sel3, String sel4) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String matTestingRound_info = "";
        if (objectId != null) {
            DomainObject doObject = DomainObject.newInstance(context, objectId);
            String type = doObject.getInfo(context, DomainConstants.SELECT_TYPE);
            if (type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING)) {
                matTestingRound_info = doObject.getInfo(context, sel2);
            } else if (type.equals(MaterialTestingConstants.TYPE_MATERIAL_TESTING_RESULT)) {
                matTestingRound_info = doObject.getInfo(context, sel3);
            } else {
                matTestingRound_info = doObject.getInfo(context, sel4);
            }
        }

        return matTestingRound_info;
    }

    /**
     * Edit handler on a round that changes the testing supplier of its header. The rules match
     * updateMaterialTestingSuppllierForTable, with every read and connection going through the
     * header. Returns -1 when both the old and the new supplier are empty.
     */
    public static int updateMaterialTestingSuppllierFromResult(Context context, String args[])
            throws Exception {

        boolean multipleRelationshipAllowed = false;
        boolean multipleValue = true;

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newMatTestSuppllier = (String) paramMap.get("New Value");

        DomainObject doBusObj = DomainObject.newInstance(context, objectId);
        String matTestingHeaderId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.id");

        // The old location and supplier are read through the header in one step each, so the round
        // itself stays untouched.
        String oldTestingLocationId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.from["
                        + MaterialTestingConstants.REL_TESTING_LOCATION + "].to.id");
        String oldMatTestSuppllierId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.to["
                        + MaterialTestingConstants.REL_TESTING_RESPONSIBILITY + "].from.id");
        String state = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from."
                        + DomainConstants.SELECT_CURRENT);

        if ((oldMatTestSuppllierId != null && oldMatTestSuppllierId.equals(newMatTestSuppllier))
                || state.equals("Cancelled")) {
            return 0;
        } else {
            if (oldTestingLocationId != null && !oldTestingLocationId.equals("")) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context,
                    matTestingHeaderId, oldTestingLocationId,
                    "relationship_TestingLocation");
                DomainRelationship.disconnect(context, strRelIdToDisc);
            }
            if (oldMatTestSuppllierId != null && !oldMatTestSuppllierId.equals("")
                    && (newMatTestSuppllier == null || newMatTestSuppllier.equals(""))) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context,
                    oldMatTestSuppllierId, matTestingHeaderId,
                    "relationship_TestingResponsibility");
                DomainRelationship.disconnect(context, strRelIdToDisc);
                return 0;
            } else if (newMatTestSuppllier != null && !newMatTestSuppllier.equals("")) {
                ConnectionHelper.updateConnection(context, matTestingHeaderId,
                        "relationship_TestingResponsibility",
                        newMatTestSuppllier, multipleRelationshipAllowed);
                DomainObject DOTestingSupplier = DomainObject.newInstance(context, newMatTestSuppllier);
                StringList busSelects = new StringList();
                busSelects.add(DomainConstants.SELECT_ID);
                String busWhereClause = "current == Active";
                MapList testingLocation = DOTestingSupplier.getRelatedObjects(context,
                        MaterialTestingConstants.REL_ORGANIZATION_LOCATION,
                        MaterialTestingConstants.TYPE_LOCATION, busSelects,
                        null, false, true, (short) 1, busWhereClause, null, 0);
                if (testingLocation != null && testingLocation.size() == 1) {
                    String TestingLocationId = (String) ((Map) testingLocation.get(0)).get(DomainConstants.SELECT_ID);
                    ConnectionHelper.updateConnection(context, matTestingHeaderId,
                        "relationship_TestingLocation", TestingLocationId, multipleValue);
                }
                return 0;
            }
        }
        return -1;
    }

    /**
     * Edit handler on a round for its header's production office. It follows
     * updateMaterialPOAFromMTOverView, except that it returns -1 when the new value is null.
     */
    public static int updateMaterialPOAFromResult(Context context, String args[]) throws Exception {

        boolean multipleValue = true;
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String newMPOAId = (String) paramMap.get("New Value");

        DomainObject doBusObj = DomainObject.newInstance(context, objectId);
        String matTestingHeaderId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.id");

        String oldSorucingId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.to["
                        + MaterialTestingConstants.REL_SOURCINGMEMBER + "].from.id");
        String oldMPOAId = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.from["
                        + MaterialTestingConstants.REL_MATERIAL_PRODUCTION_OFFICE + "].to.id");
        String state = doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from."
                        + DomainConstants.SELECT_CURRENT);
        // The header's SMO link is read through the round; as in the overview handler, a linked
        // header keeps its production office.
        boolean isLinkToSMO = Boolean.parseBoolean(doBusObj.getInfo(context,
                "to[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT + "].from.to["
                        + MaterialTestingConstants.REL_SMO_MATERIAL_TESTING + "]"));
        if ((oldMPOAId != null && oldMPOAId.equals(newMPOAId))
                || state.equals("Cancelled") || isLinkToSMO) {
            return 0;
        } else {
            if (oldSorucingId != null) {
                String strRelIdToDisc = ConnectionHelper.getRelationshipID(context,
                    oldSorucingId, matTestingHeaderId,
                    "relationship_SourcingMember");
                DomainRelationship.disconnect(context, strRelIdToDisc);
            }

            if (!isLinkToSMO && newMPOAId != null) {
                ConnectionHelper.updateConnection(context, matTestingHeaderId,
                        "relationship_MaterialProductionOffice",
                        newMPOAId, multipleValue);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Writes the new test type onto the last-revision header that points at the round through the
     * result relationship. Returns 0 on success and -1 when the value is empty or no header is
     * found. A null value makes equals throw.
     */
    public static int updateTestTypeFromResult(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String testType = (String) paramMap.get("New Value");

        StringList busSelects = new StringList(1);
        busSelects.add(DomainObject.SELECT_ID);
        if (!testType.equals("")) {
            MapList matTestingRoundDetailList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_MATERIAL_TESTING, DomainConstants.QUERY_WILDCARD,
                    "revision == last && from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                            + "].to.id == \"" + objectId + "\"",
                    busSelects);
            if (matTestingRoundDetailList != null && matTestingRoundDetailList.size() > 0) {
                DomainObject matTestingRoundDetailDO = DomainObject.newInstance(context,
                        (String) ((Map) matTestingRoundDetailList.get(0)).get(DomainConstants.SELECT_ID));
                matTestingRoundDetailDO.setAttributeValue(context,
                        "Material Testing Type", testType);
                return 0;
            } else {
                return -1;
            }
        }
        return -1;

    }

    /**
     * Same pattern as updateTestTypeFromResult, for the header's Overall Result attribute.
     */
    public static int updateTestResultFromResult(Context context, String[] args) throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String testResult = (String) paramMap.get("New Value");

        StringList busSelects = new StringList(1);
        busSelects.add(DomainObject.SELECT_ID);
        if (!testResult.equals("")) {
            MapList matTestingRoundDetailList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_MATERIAL_TESTING, DomainConstants.QUERY_WILDCARD,
                    "revision == last && from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                            + "].to.id == \"" + objectId + "\"",
                    busSelects);
            if (matTestingRoundDetailList != null && matTestingRoundDetailList.size() > 0) {
                DomainObject matTestingRoundDetailDO = DomainObject.newInstance(context,
                        (String) ((Map) matTestingRoundDetailList.get(0)).get(DomainConstants.SELECT_ID));
                matTestingRoundDetailDO.setAttributeValue(context,
                        "Overall Result", testResult);
                return 0;
            } else {
                return -1;
            }
        }
        return -1;

    }

    /**
     * Same pattern as updateTestTypeFromResult, for the header's Comment attribute. An empty
     * comment cannot be used to clear the stored one.
     */
    public static int updateMaterialTestingCommentsFromResult(Context context, String[] args)
            throws Exception {
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String comments = (String) paramMap.get("New Value");

        StringList busSelects = new StringList(1);
        busSelects.add(DomainObject.SELECT_ID);
        if (!comments.equals("")) {
            MapList matTestingRoundDetailList = DomainObject.findObjects(context,
                    MaterialTestingConstants.TYPE_MATERIAL_TESTING, DomainConstants.QUERY_WILDCARD,
                    "revision == last && from[" + MaterialTestingConstants.REL_MATERIAL_TESTING_RESULT
                            + "].to.id == \"" + objectId + "\"",
                    busSelects);
            if (matTestingRoundDetailList != null && matTestingRoundDetailList.size() > 0) {
                DomainObject matTestingRoundDetailDO = DomainObject.newInstance(context,
                        (String) ((Map) matTestingRoundDetailList.get(0)).get(DomainConstants.SELECT_ID));
                matTestingRoundDetailDO.setAttributeValue(context,
                        "Comment", comments);
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }
}
