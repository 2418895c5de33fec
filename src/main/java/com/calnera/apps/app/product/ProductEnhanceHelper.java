/*
 * Static helpers for product pages: they render the Country of Origin choices as checkboxes, find
 * the seasonal-library material connections that match a product's primary materials, keep the
 * product's material program relationship pointing at one such connection, and write an HTS number
 * onto selected products. The material program update first calls the seasonal-library lookup with
 * the same packed arguments. It then uses the returned rows' connection ids both to test the
 * current link and, through getSingleConnectionId, to choose a new target. The lookup runs inside
 * RunningState and aborts on error, while the HTS update opens its own transaction around all
 * attribute writes.
 */
package com.calnera.apps.app.product;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.input;

/**
 * The <code>ProductEnhanceHelper</code> class contains util methods used by
 * both navigation and edit modes.
 */
public final class ProductEnhanceHelper {

    private static final int MAGIC_TWO = 2;

    private static final int MAGIC_THREE = 3;

    /**
     * This is constant for defining the duration (ms) of a object to be
     * treated as outdated from last modified date.
     */
    public static final int OUTDATED_TIMESPAN = (100 * 600);

    /**
     * private constructor.
     */
    private ProductEnhanceHelper() {
    }

    /**
     * Return the connection id shared by every row, or null when rows differ.
     */
    private static String getSingleConnectionId(MapList list) {
        // Stays null until a row is read, so a null list or an empty list returns null and no
        // reconnect is attempted.
        String single = null;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String connId = (String) ((Map) list.get(i)).get("id[connection]");
                // The mismatch test runs only once a non-null id has been seen, so the result
                // depends on order. For example, rows with ids [null, A] return A, but [A, null]
                // return null because A does not equal null; [A, A] returns A and [A, B] returns
                // null.
                if (single != null && !single.equals(connId)) {
                    return null;
                }
                single = connId;
            }
        }
        return single;
    }

    /**
     * Return HTML snippet to generate the range values for the Country of Origin
     * attribute range values.
     *
     * @param context The eMatrix Context Object.
     * @param args The String array containing the packed arguments.
     * @return Returns String which is the generated HTML snippet.
     * @throws Exception
     */
    public static String getCountryOfOriginNamesHTML(Context context,
            String[] args) throws Exception {

        // Choices come from the attribute's range. They are sorted before rendering, so the
        // checkbox indexes follow alphabetical order rather than range order.
        StringList coo = mxAttr.getChoices(context,
                ProductEnhanceConstants.ATTR_COUNTRY_OF_ORIGIN);

        // sort the list
        coo.sort();

        HTMLSnippet html = new HTMLSnippet(new ElementContainer());
        ElementContainer element = (ElementContainer) html.getContainedElement();

        int sz = coo.size();

        // Each choice becomes a checkbox named COO plus its sorted position (COO0, COO1, ...) with
        // the choice as its value, followed by a text label and a line break; an empty range
        // yields an empty container.
        for (int i = 0; i < sz; i++) {
            String name = (String) coo.get(i);

            element.addElement(new input("checkbox", "COO" + i, name));
            element.addElement(new StringElement(name));
            element.addElement(new br());
        }

        return html.toString();
    }

    /**
     * Return the list of objects' information of all the Available Seasonal Library
     * which is connected to a Primary Material (Fabric) of the specified Product.
     *
     * @param context The eMatrix Context Object.
     * @param args The String array containing the packed arguments.
     * @return Returns MapList of connected objects' information.
     * @throws Exception
     */
    public static MapList getAvailableSeasonalLibraryForProduct(Context context,
            String[] args) throws Exception {

        try {
            // The id is read from the top level first; when that is null or empty and a paramMap
            // entry exists, the id is taken from paramMap instead. That second source is how
            // updateProductsPrimaryMaterialProgram's arguments reach this method.
            Map progMap = (Map) JPO.unpackArgs(args);
            MapList mlResult = new MapList();

            // turn on the transaction mode
            RunningState.begin(context);
            String objectId = (String) progMap.get("objectId");

            if ((objectId == null || objectId.length() == 0) && progMap.containsKey("paramMap")) {
                Map paramMap = (Map) progMap.get("paramMap");
                objectId = (String) paramMap.get("objectId");
            }

            // Keeps the id as passed in, because the variant BOM query below needs the variant's
            // own id after objectId has been replaced with its base.
            String productOID = objectId;
            boolean bIsVariant = false;
            // see if it is a variant
            DomainObject dobj = new DomainObject(objectId);

            // For a BOM variant, the remaining work runs on the object at the from side of the BOM
            // variant relationship. If that lookup is empty, objectId stays the variant id, yet
            // the variant BOM method is still chosen.
            if (dobj.isKindOf(context, ApparelDomainConstants.TYPE_BOM_VARIANT)) {
                bIsVariant = true;
                objectId = dobj.getInfo(context, "to["
                        + ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT + "].from.id");

                if (objectId != null && objectId.length() > 0) {
                    dobj = new DomainObject(objectId);
                }
            }

            MapList objectsList = new MapList();

            // get the list of BOM connections (BOM)
            Map prog = new HashMap();
            // The BOM program methods receive objectId in read mode; in the variant case variantId
            // is also added, carrying the original id.
            prog.put("objectId", objectId);
            prog.put("mode", "read");

            try {
                if (!bIsVariant) {
                    objectsList = (MapList) JPO.invoke(context,
                            "zymStyle", null,
                            "getBaseBOMDetails", JPO.packArgs(prog), MapList.class);
                } else {
                    prog.put("variantId", productOID);
                    objectsList = (MapList) JPO.invoke(context,
                            "zymStyle", null,
                            "getVariantBOMDetails", JPO.packArgs(prog), MapList.class);
                }
            } catch (Exception e) {
                // Any failure of the BOM program call is wrapped. The outer catch then aborts the
                // transaction and rethrows the wrapped exception.
                throw new FrameworkException(e);
            }

            // iterate over the BOM connections list to find primary materials
            MapList primaryConnectionsList = new MapList();

            Iterator itr = objectsList.iterator();

            while (itr.hasNext()) {
                Map info = (Map) itr.next();
                String isPrimaryValue = "";

                // The primary flag is used from the BOM row when present. Otherwise it is fetched
                // from the BOM connection's own attribute, using the row's id[connection] value,
                // which costs one query per such row.
                if (info.containsKey(ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL)) {
                    isPrimaryValue = (String) info
                            .get(ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL);
                } else {
                    String id = (String) info.get("id[connection]");
                    DomainRelationship dRel = new DomainRelationship(id);

                    String attrIsPrim = new ExpressionBuilder().attribute(
                            ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL).toString();

                    StringList slAttr = new StringList();
                    slAttr.add(attrIsPrim);
                    Map attrData = (Map) dRel.getRelationshipData(context, slAttr);

                    isPrimaryValue = UtilHelper.getValue(attrData.get(attrIsPrim));
                }

                // Only the value True, in any letter case, marks a primary material; empty,
                // missing or other values drop the row.
                if (UIUtil.isNullOrEmpty(isPrimaryValue) == false
                        && isPrimaryValue.equalsIgnoreCase("True")) {
                    primaryConnectionsList.add(info);
                }
            }

            // check whether a product ID is present (version object)
            DomainObject version = DomainObject.newInstance(context, objectId);
            String relPV = StyleConstants.RELATIONSHIP_PRODUCT_VERSION;
            String id = version.getInfo(context, "to[" + relPV + "].from.id");

            // if product ID is present
            boolean fromVersion = false;

            if (id != null && id.length() > 0) {
                fromVersion = true;
            }

            ArrayList processed = new ArrayList();

            // id selectable
            StringList selStatement = new StringList();
            selStatement.add("id");
            MapList projectSpaceList = null;

            if (primaryConnectionsList != null && primaryConnectionsList.size() > 0) {
                Iterator prItr = primaryConnectionsList.iterator();

                while (prItr.hasNext()) {
                    Map rmap = (Map) prItr.next();
                    // Each primary row supplies two ids: its BOM connection id and, at key id, the
                    // fabric that the seasonal library must offer.
                    String primaryConnectionID = (String) rmap.get("id[connection]");

                    if (processed.indexOf(primaryConnectionID) >= 0) {
                        continue; // this object is already processed.
                    }

                    String primnaryfabricId = (String) rmap.get("id");

                    // find a "project-space" connected to this object through
                    // "planned-product" relationship
                    projectSpaceList = version.getRelatedObjects(context,
                            ProductEnhanceConstants.REL_PLANNED_PRODUCT,
                            ProductEnhanceConstants.TYPE_PROJECT_SPACE, selStatement, null,
                            true, true, (short) 1, "", "", 0);

                    if (projectSpaceList != null && projectSpaceList.size() > 0) {
                        // A library qualifies only if its design responsibility comes from this
                        // company and its season created attribute equals this object's revision.
                        String designCompanyId = version.getInfo(context, "to["
                                + ProductEnhanceConstants.REL_COMPANY_PRODUCT + "].from.id");

                        String season = version.getInfo(context, "revision");
                        int psllen = projectSpaceList.size();

                        for (int i = 0; i < psllen; i++) {
                            Map ps = (Map) projectSpaceList.get(i);
                            String projectId = (String) ps.get("id");
                            DomainObject projectSpace = DomainObject.newInstance(context,
                                    projectId);

                            // get all the seasonal libraries ids for this project
                            // space for material connections.
                            // if the designer company == designing company
                            // on library and season = season created,
                            // then this object qualifies as a source for the
                            // materials and is accepted.
                            String relationshipType = ProductEnhanceConstants.REL_AVAILABLE_MATERIALS;
                            String fromRels = "from[" + relationshipType + "].id";
                            StringList availableMaterialIDs = new StringList();
                            availableMaterialIDs.add("id");
                            availableMaterialIDs.add(fromRels);

                            // The filter takes the form ((to[design rel].from.id=='C')) && (
                            // attribute[season attr] == "S"). Here C is the company id and S is
                            // the revision, inserted without escaping, so a null company id
                            // becomes the literal text null.
                            String firstExpr = new StringBuilder().append("(")
                                    .append("to[")
                                    .append(
                                            ProductEnhanceConstants.REL_DESIGN_RESPONSIBILITY)
                                    .append("]").append(".from.id==")
                                    .append("'" + designCompanyId + "'").append(")")
                                    .toString();

                            String secondExpr = new StringBuilder()
                                    .append(" && ( attribute[")
                                    .append(ProductEnhanceConstants.ATTR_SEASON_CREATED)
                                    .append("] == \"").append(season).append("\")")
                                    .toString();

                            String wherepred = "(" + firstExpr + ")" + secondExpr;

                            // Seasonal libraries reached from the project space through the
                            // project space colors relationship, filtered by the company and
                            // season clause, with each row carrying its id.
                            MapList mlAvailMaterials = projectSpace
                                    .getRelatedObjects(
                                            context,
                                            ProductEnhanceConstants.REL_PROJECT_SPACE_COLORS,
                                            ProductEnhanceConstants.TYPE_SEASONAL_LIBRARY,

                                            availableMaterialIDs, null, true, true,
                                            (short) 1, wherepred, "", 0);

                            if (mlAvailMaterials != null) {
                                int samSize = mlAvailMaterials.size();

                                for (int sam = 0; sam < samSize; sam++) {
                                    Map sLib = (Map) mlAvailMaterials.get(sam);
                                    String sLibId = (String) sLib.get("id");
                                    DomainObject sLibObj = DomainObject.newInstance(
                                            context, sLibId);

                                    // fabricSels is passed as the relationship selectables, so
                                    // each result row holds the theme attribute and the id of the
                                    // available materials connection. That connection id is what
                                    // updateProductsPrimaryMaterialProgram compares and connects
                                    // to.
                                    StringList fabricSels = new StringList();
                                    boolean getTo = false;
                                    boolean getFrom = true;

                                    fabricSels.add("attribute["
                                            + ProductEnhanceConstants.ATTR_THEME + "]");
                                    fabricSels.add("id[connection]");

                                    // The outgoing available materials search is limited to the
                                    // one fabric named by the primary BOM row.
                                    String preds = "id == '" + primnaryfabricId + "'";
                                    MapList fabrics = sLibObj.getRelatedObjects(
                                            context, ProductEnhanceConstants.REL_AVAILABLE_MATERIALS,
                                            ProductEnhanceConstants.TYPE_FABRIC, null, fabricSels,
                                            getTo, getFrom, (short) 1, preds, "", 0);
                                    // Rows are appended without merging, so the same library
                                    // connection can appear several times when it is reached
                                    // through more than one project space or primary row.
                                    mlResult.addAll(fabrics);
                                }
                            }

                        }
                    }

                }
            }

            // The transaction mode is ended only on success; every exception path aborts in the
            // catch below and rethrows the original exception after logging.
            RunningState.end();
            return mlResult;

        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
            throw e;
        }

    }

    /**
     * Update the Products Primary material program relationship.
     *
     * @param context The eMatrix Context Object.
     * @param args The String array containing the packed arguments.
     * @throws Exception
     */
    public static void updateProductsPrimaryMaterialProgram(Context context,
            String[] args) throws Exception {
        // The lookup runs first, with the same packed arguments. Both this method and the lookup
        // then need paramMap to be present and to contain objectId, because the next lines read it
        // without a null check.
        MapList relSeasonalLibraryParams = getAvailableSeasonalLibraryForProduct(
                context, args);
        Map progMap = (Map) JPO.unpackArgs(args);
        Map paramMap = (Map) progMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        DomainObject dObjProduct = DomainObject.newInstance(context, objectId);
        // The first selectable is the product's outgoing material program relationship, which is
        // the one that gets disconnected. The second is the relationship that program link points
        // to, which is compared with the candidates.
        String fromRel = new ExpressionBuilder().from(
                ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).id().toString();
        String torelId = new ExpressionBuilder().from(
                ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel().id()
                .toString();

        StringList selectables = new StringList();
        selectables.add(fromRel);
        selectables.add(torelId);

        Map objectInfo = dObjProduct.getInfo(context, selectables);
        String seasonalConnId = (String) objectInfo.get(fromRel);
        String torelIdValue = (String) objectInfo.get(torelId);

        boolean isConnected = false;

        // The existing link counts as current only when its target relationship id equals the
        // connection id of at least one candidate row; in that case nothing is deleted or created.
        if (relSeasonalLibraryParams != null && relSeasonalLibraryParams.size() > 0) {
            // Check whether we are already connected
            if (torelIdValue != null && torelIdValue.length() > 0) {
                int size = relSeasonalLibraryParams.size();

                for (int i = 0; i < size; i++) {
                    Map tempMap = (Map) relSeasonalLibraryParams.get(i);
                    String connId = (String) tempMap.get("id[connection]");

                    if (torelIdValue.equals(connId)) {
                        isConnected = true;

                        break;
                    }
                }
            }
        }

        if (!isConnected) {
            // delete relationship first
            if (seasonalConnId != null && seasonalConnId.length() > 0) {
                // The existing program connection is removed before any reconnect is tried. When
                // the lookup returns zero or several distinct candidates, nothing is connected afterwards,
                // so the product is left without a program connection.
                DomainRelationship.disconnect(context, seasonalConnId);
            }

            // connect
            String id = getSingleConnectionId(relSeasonalLibraryParams);
            // A new link is made only when every candidate row shares one connection id;
            // duplicates of the same connection still qualify.
            if (id != null) {

                try {
                    // Connect events are switched off globally for the
                    // relationship-to-relationship connect. The finally block switches them back
                    // on whether the connect succeeds or throws.
                    MqlUtil.mqlCommand(context, "set env global TurnConnectEventOff $1",
                            new String[] { "true" });
                    // Connects the product, as the from end, to the chosen seasonal library
                    // connection, which acts as a relationship end rather than an object.
                    ConnectionHelper.connectRelToRel(context,
                            "relationship_ProductMaterialProgram",
                            false, objectId, true, id);
                } catch (Exception e) {
                    LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
                    throw e;
                } finally {
                    MqlUtil.mqlCommand(context,
                            "set env global TurnConnectEventOff $1",
                            new String[] { "false" });
                }
            }
        }

    }

    /**
     * Connect HTS number to a product. The number is typically gotten from a
     * browse.
     * @param context The eMatrix Context Object.
     * @param args The String array containing the packed arguments.
     * @throws Exception if the operation fails.
     */
    public static void addHTSNumberToProductHTS(Context context, String[] args)
            throws Exception {
        try {
            Map progMap = (Map) JPO.unpackArgs(args);
            Map paramMap = (Map) progMap.get("paramMap");
            // The selected table row id is used directly as the id of the HTS object, and that
            // object's name becomes the attribute value.
            String rowID = (String) paramMap.get("emxTableRowId");
            String objectId = (String) paramMap.get("selectedObjects");
            String[] objectArray = null;

            if (objectId != null && objectId.length() != 0) {
                // Product ids arrive pipe-separated, so a|b|c yields three products; a missing or
                // empty value gives an empty array, and the transaction below then commits with no
                // writes.
                objectArray = objectId.split("[|]");
            } else {
                objectArray = new String[0];
            }

            // When no HTS row is selected, no transaction is opened and nothing is changed.
            if (rowID != null && rowID.length() != 0) {
                DomainObject hts = DomainObject.newInstance(context, rowID);
                String htsNumber = hts.getInfo(context, "name");
                int len = objectArray.length;

                // All product updates share one transaction, so a failure on any product rolls
                // back the writes already made to earlier ones.
                ContextUtil.startTransaction(context, true);

                for (int i = 0; i < len; i++) {
                    DomainObject product = DomainObject.newInstance(context,
                            objectArray[i]);
                    product.setAttributeValue(context,
                            ProductEnhanceConstants.ATTR_HTS_NUMBER, htsNumber);
                }

                ContextUtil.commitTransaction(context);
            }
        } catch (Exception e) {
            // The active check covers failures that happen before the transaction starts, such as
            // errors while unpacking arguments or reading the HTS name.
            if (context.isTransactionActive()) {
            	ContextUtil.abortTransaction(context);
            }

            LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
            // Callers get a plain Exception that carries only the message. The original type and
            // stack trace are kept only in the log entry written just before it.
            throw new Exception(e.getMessage());
        }
    }
}
