/*
 * Renders, for each sample order line, links to the style testing records of the order's product.
 * The product's type picks the mode. For a product pack or product set, the product's
 * component-list children are fetched one level deep. A pack line then shows the link for the
 * first component only, and a set line shows one entry per component joined by line breaks. For
 * any other type the product itself is matched. For each line and product,
 * getRelatedObjectsProductTestingRecord looks up a matching testing color, and getColumnValue
 * turns its record into a link.
 */
package com.calnera.apps.app.so.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.so.SampleOrder;
import com.calnera.apps.app.so.SampleOrderConstants;
import com.calnera.apps.app.st.StyleTestingConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetTestingRecordColumnValue implements Task<Vector> {
    private ProgramMap programMap = null;

    /**
     * Selects for the sub product id and its marketing-name attribute, reached over the
     * selected-material relationship from a component row. getColumnValue uses them as keys to
     * read those values.
     */
    private static final String SELECT_SUB_PRODUCTD_ID = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to().id()
            .toString();
    private static final String SELECT_SUB_PRODUCT_NAME = new ExpressionBuilder().from(StyleConstants.RELATIONSHIP_SELECTED_MATERIAL).to()
            .attribute(SampleOrderConstants.ATTRIBUTE_MARKETING_NAME);

    /**
     * Selects that go from a testing color through the color-detail and testing-result
     * relationships to the testing record's id and name. They serve as keys into the rows returned
     * by getRelatedObjectsProductTestingRecord.
     */
    private static final String SELECT_ST_ID = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL).from()
            .to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().id().toString();
    private static final String SELECT_ST_NAME = new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL).from()
            .to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from().name().toString();

    /**
     * Set on each execute call from the product type and read by getColumnValue, so getColumnValue
     * relies on execute having set them first on this instance.
     */
    private Boolean IS_PRODUCT_PACK;
    private Boolean IS_PRODUCT_SET;

    /**
     * Used only for sets, to put the sub product name before the record name, e.g. "Lining:
     * ST-0001".
     */
    private String DISPLAY_FORMAT = "%s: %s";

    public GetTestingRecordColumnValue(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector execute() {
        Vector result = new Vector();

        String parentId = (String) programMap.getParamList().get("objectId");
        SampleOrder anfOrder = null;
        String productId = null;
        try {
            anfOrder = new SampleOrder(RunningState.getContext(), parentId);

            ExpressionBuilder eb = new ExpressionBuilder();
            // Lookup failures are logged and leave productId null, and that value is still used to
            // build the SurrogateObject below.
            productId = anfOrder.getInfo(RunningState.getContext(),
                    eb.to(SampleOrderConstants.REL_PRODUCT_SAMPLE_ORDER).from().id().toString());
        } catch (Exception e) {
            LogUtil.error(SampleOrderConstants.PACKAGE_NAME, e.toString(), e);
        }

        SurrogateObject surrogateObject = new SurrogateObject(productId);

        String type = surrogateObject.getData("type");

        IS_PRODUCT_PACK = SampleOrderConstants.TYPE_PRODUCT_PACK.equals(type);
        IS_PRODUCT_SET = SampleOrderConstants.TYPE_PRODUCT_SET.equals(type);

        List objectList = this.programMap.getObjectList();
        if (objectList != null && objectList.size() > 0) {

            List relatedObject = null;
            // Component rows are fetched once for the whole table, not per line, because they
            // depend only on the product.
            if (IS_PRODUCT_PACK || IS_PRODUCT_SET) {
                ArrayList objectSelectables = new ArrayList();
                objectSelectables.add("id");
                objectSelectables.add(SELECT_SUB_PRODUCTD_ID);
                objectSelectables.add(SELECT_SUB_PRODUCT_NAME);

                ArrayList relSelectables = new ArrayList();
                relSelectables.add("id[connection]");
                String relationshipPattern = StyleConstants.RELATIONSHIP_COMPONENT_LIST;
                String objectPattern = SampleOrderConstants.TYPE_1_PRODUCTD_COMPONENT;
                String objectWhereClause = "";
                String relationshipWhereClause = "";
                String sortKey = "";
                String sortOrder = "";
                // A recurse level of 1 asks for direct children only.
                short recurseToLevel = 1;

                relatedObject =
                        surrogateObject.getRelatedObjects(relationshipPattern, objectPattern, false, true, recurseToLevel,
                                objectSelectables, relSelectables, objectWhereClause, relationshipWhereClause, sortKey,
                                sortOrder, null);
            }

            for (Iterator iter = objectList.iterator(); iter.hasNext();) {
                Map objectMap = (Map) iter.next();

                String id = (String) objectMap.get("id");

                // With no component rows, a null component is passed. For packs and sets
                // getColumnValue turns it into an empty cell, and for other types it falls back to
                // the order's product.
                if (relatedObject != null && relatedObject.size() > 0) {
                    // A pack uses only the first component row. For example, with three components
                    // the line shows the link for component 0 alone.
                    if (IS_PRODUCT_PACK) {
                        String columnValue = getColumnValue((Map) relatedObject.get(0), type, id, productId);
                        result.add(columnValue);
                    } else {
                        String strResult = "";
                        for (Iterator iterator = relatedObject.iterator(); iterator.hasNext();) {
                            Map component = (Map) iterator.next();
                            String componentId = getColumnValue(component, type, id, productId);
                            // Each component adds its value followed by "<br/>", even when the
                            // value is empty. So a set with two components, where only the first
                            // has a record, yields "linkA<br/><br/>".
                            strResult += componentId + "<br/>";
                        }
                        result.add(strResult);
                    }
                } else {
                    result.add(getColumnValue(null, type, id, productId));
                }
            }
        }
        return result;
    }

    /**
     * Finds testing color objects connected to the given line object (passed as colorId) through
     * the line-testing relationship, one level deep. It keeps only those whose path through color
     * detail, testing result and style testing ends at an object with id productId. Each returned
     * row carries the testing record's id and name under SELECT_ST_ID and SELECT_ST_NAME.
     */
    private List<Map> getRelatedObjectsProductTestingRecord(String colorId, String productId) {
        SurrogateObject color = new SurrogateObject(colorId);

        ArrayList objectSelectables = new ArrayList();
        objectSelectables.add("id");
        objectSelectables.add(SELECT_ST_NAME);
        objectSelectables.add(SELECT_ST_ID);

        ArrayList relSelectables = new ArrayList();
        relSelectables.add("id[connection]");
        String relationshipPattern = SampleOrderConstants.REL_SOLINE_STYLE_TESTING;
        String objectPattern = StyleTestingConstants.TYPE_STYLE_TESTING_COLOR;
        String relationshipPath =
                new ExpressionBuilder().to(StyleTestingConstants.REL_STYLE_TESTING_COLOR_DETAIL).from()
                        .to(StyleTestingConstants.REL_STYLE_TESTING_RESULT).from()
                        .to(StyleTestingConstants.REL_STYLE_TESTING).from().id().toString();
        ConditionOperator equal = ConditionOperator.EQUAL;
        String oid = productId;
        // Builds an equality condition on that path against productId. Its string form is passed
        // in the argument slot that execute uses for its object where clause.
        FilterCondition filterCondition = new FilterCondition(relationshipPath, equal, oid);
        String relationshipWhereClause = filterCondition.toString();

        return color.getRelatedObjects(relationshipPattern, objectPattern, true, true, (short) 1, objectSelectables, relSelectables,
                relationshipWhereClause, null, null, null, null);
    }

    /**
     * Returns an HTML link for one line and one component, or "" when no testing record matches.
     * For packs and sets the product to match comes from the component row's sub product id; for
     * other types it is the order's product itself.
     */
    private String getColumnValue(Map sampleMaterial, String parentType, String lineId, String productId) {
        String subProductId = null;
        String subProductName = null;
        String columnValue = "";
        String detailValue = "";

        if (IS_PRODUCT_PACK || IS_PRODUCT_SET) {
            // Packs and sets without component rows stop here, so no testing lookup is made for
            // them.
            if (sampleMaterial == null) {
                return "";
            }

            subProductId = (String) sampleMaterial.get(SELECT_SUB_PRODUCTD_ID);
            subProductName = (String) sampleMaterial.get(SELECT_SUB_PRODUCT_NAME);
        } else {
            subProductId = productId;
        }

        List relatedObjects = getRelatedObjectsProductTestingRecord(lineId, subProductId);
        if (relatedObjects != null && relatedObjects.size() > 0) {

            // Only the first matching testing color is shown, even if several match.
            Map row0 = (Map) relatedObjects.get(0);
            String stId = (String) row0.get(SELECT_ST_ID);
            String stName = (String) row0.get(SELECT_ST_NAME);
            String displayName = stName;

            // The link opens the testing record by its id in the tree page. TableLinkSnippet
            // renders it, and its result element is turned into the cell's HTML text.
            String stHREF = "../common/emxTree.jsp?objectId=" + stId;
            if (IS_PRODUCT_SET) {
                displayName = String.format(DISPLAY_FORMAT, subProductName, displayName);
            }
            TableLinkSnippet link = new TableLinkSnippet(stHREF, displayName, null, "");
            columnValue = link.getResultElement().toString();
        }
        return columnValue;
    }
}
