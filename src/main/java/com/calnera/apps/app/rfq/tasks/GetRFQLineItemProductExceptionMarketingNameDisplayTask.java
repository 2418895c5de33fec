/*
 * Builds one HTML cell per row of the program map's object list for a product-exception marketing
 * name column. One batch query reads each row's type, plus the marketing name and id of the object
 * reached across the RTS part relationship. Rows whose type equals the line item type get a div
 * wrapping a table link to emxTree.jsp for that product. All other rows get an empty string, so
 * the returned vector lines up index by index with the object list.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

/**
 * The <code>GetRFQLineItemProductExceptionMarketingNameDisplayTask</code> class
 * is an implementation of the <code>Task</code> interface. It returns data for
 * Line Item Product Exception Marketing Name column
 */
public class GetRFQLineItemProductExceptionMarketingNameDisplayTask implements Task<Vector> {

    /**
     * Both selectables are built once per class and are used both as query columns and as keys
     * into each result map.
     */
    private static final String SEL_PRODUCT_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to().attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
    private static final String SEL_PRODUCT_ID_ALT_OID_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to().id().toString();

    private ProgramMap programMap = null;

    public GetRFQLineItemProductExceptionMarketingNameDisplayTask(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Vector execute() {

        Vector vt = new Vector();

        List objectList = this.programMap.getObjectList();

        int numObjects = objectList.size();

        // An empty object list skips the query and returns an empty vector.
        if (numObjects > 0) {

            String[] objectIds = new String[numObjects];

            int counter = 0;
            for (Iterator itr = objectList.iterator(); itr.hasNext();) {

                Map objectMap = (Map) itr.next();
                // Ids are copied in list order so that entry i of the query result belongs to row
                // i of the table.
                objectIds[counter++] = (String) objectMap.get("id");
            }

            List prodDataList = new ObjectInfoRetriever(objectIds).getData(new String[] { SEL_PRODUCT_EXPR, "type", SEL_PRODUCT_ID_ALT_OID_EXPR });
            for (int i = 0; i < objectIds.length; i++) {
                Map prodDataMap = (Map) prodDataList.get(i);
                // The type comparison ignores case.
                boolean areProductsLineItems = ((String) prodDataMap.get("type")).equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM) ? true : false;

                String marketingName = null;

                if (areProductsLineItems) {
                    String prodId = (String) prodDataMap.get(SEL_PRODUCT_ID_ALT_OID_EXPR);
                    marketingName = (String) prodDataMap.get(SEL_PRODUCT_EXPR);
                    String tableLink = "emxTree.jsp?objectId=" + prodId;
                    // A missing name becomes empty so that the link text and div id are blank
                    // rather than the word null.
                    if (marketingName == null) {
                        marketingName = "";
                    }
                    PopupHrefSnippet tls = new TableLinkSnippet(tableLink, marketingName, marketingName);
                    div linkDiv = new div();
                    // The div id is set to the marketing name, so rows that share a name get the
                    // same id.
                    linkDiv.setID(marketingName);
                    linkDiv.addElement(tls.getResultElement().toString());
                    vt.add(linkDiv.toString());
                }
                else {
                    // The placeholder keeps later rows aligned with their table positions.
                    vt.add("");
                }
            }
        }
        return vt;
    }
}
