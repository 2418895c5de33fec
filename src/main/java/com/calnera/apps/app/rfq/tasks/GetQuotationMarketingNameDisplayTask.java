/*
 * Builds one HTML string per target row of a quotation table, showing a marketing name as a
 * clickable link. It first gathers one data row per target: for targets of the BOM holder EBOM
 * relationship type it reads the relationship, and for all others it reads the object. For each
 * row it selects the type, line item id, line item connection id and two candidate marketing-name
 * expressions. In the second pass, a row whose type is the line item type uses the RTS part name
 * and links with the target id; any other row uses the EBOM name and links with the selected line
 * item id. orderNumber and getLineItemOIDExpression come from the parent task.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

import org.apache.ecs.xhtml.div;

public class GetQuotationMarketingNameDisplayTask extends GetMarketingNameDisplayTask {

    @Override
    protected String getLineItemRelationExpression() {
        // The line item connection id is taken from the relationship reached by fromrel, instead
        // of the parent task's expression.
        return new ExpressionBuilder().fromrel().id().toString();
    }

    @Override
    protected Vector<String> renderDisplayElement(String[] targetIDs, String[] connectionIDs, String targetCol, String[] objectType) {
        // Follows the RTS part relationship to the marketing name of its target; this is the name
        // shown for rows of the line item type.
        String rtsMarketingNameExpr = "from[" + RFQConstants.REL_RTS_PART + "].to.attribute[" + RFQConstants.ATTR_MARKETING_NAME + "]";
        // The EBOM marketing name, read from the object on the from side of the product EBOM
        // relationship; this is the name shown for every non line item row.
        String ebomMarketingNameExpr = new ExpressionBuilder().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
        String lineItemIDExpr = getLineItemOIDExpression();
        String lineItemConnectionIDExpr = getLineItemRelationExpression();
        Vector<String> elementStrings = new Vector<String>();
        // get info
        MapList connectionList = new MapList();
        // connectionList gets one row per objectType entry and is later read by targetIDs
        // position. objectType, targetIDs and connectionIDs must therefore have the same length
        // and order, and ObjectInfoRetriever must return exactly one map per id.
        for (int i = 0; i < objectType.length; i++) {
            // For this type the entry in targetIDs is a relationship id, so the data is read
            // through DomainRelationship rather than as an object.
            if (objectType[i].equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
                try {
                    DomainRelationship relationship = new DomainRelationship(targetIDs[i]);
                    StringList selectList = new StringList();
                    selectList.add("type");
                    selectList.add("id");
                    selectList.add(lineItemIDExpr);
                    selectList.add(lineItemConnectionIDExpr);
                    selectList.add(rtsMarketingNameExpr);
                    selectList.add(ebomMarketingNameExpr);
                    Hashtable tempTable = relationship.getRelationshipData(RunningState.getContext(), selectList);
                    Map<String, String> row = new HashMap<String, String>();
                    // getRelationshipData may return a single String or a StringList for a
                    // selectable; getValue reduces either to one string, using the first element
                    // of a list.
                    row.put("type", getValue(tempTable.get("type")));
                    row.put(ebomMarketingNameExpr, getValue(tempTable.get(ebomMarketingNameExpr)));
                    row.put(lineItemIDExpr, getValue(tempTable.get(lineItemIDExpr)));
                    row.put(lineItemConnectionIDExpr, getValue(tempTable.get(lineItemConnectionIDExpr)));
                    connectionList.add(row);
                } catch (Exception e) {
                    e.printStackTrace();
                    new FrameworkException(e);
                    // A placeholder row with an empty type keeps later positions aligned. Its
                    // empty type makes it a non RTS row with no EBOM name, so it renders as an
                    // empty string.
                    Map<String, String> emptyRow = new HashMap<String, String>();
                    emptyRow.put("type", "");
                    connectionList.add(emptyRow);
                }
            } else {
                List objList = new ObjectInfoRetriever(new String[] { targetIDs[i] })
                        .getData(new String[] { rtsMarketingNameExpr, ebomMarketingNameExpr, "type", lineItemIDExpr, lineItemConnectionIDExpr });
                connectionList.addAll(objList);
            }
        }
        new RelationshipInfoRetriever(connectionIDs).getData(new String[] { "type", lineItemConnectionIDExpr });
        for (int i = 0; i < targetIDs.length; i++) {
            Map<String, String> row = (Map<String, String>) connectionList.get(i);
            // Only an exact, case-insensitive match on the line item type selects the RTS branch.
            boolean isRTS = row.get("type").equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM) ? true : false;
            String marketingNameValue = isRTS ? row.get(rtsMarketingNameExpr) : row.get(ebomMarketingNameExpr);
            String keywordsLink = "";
            if (marketingNameValue != null && marketingNameValue.length() > 0) {
                if (isRTS) {
                    // The four script arguments are the order number, a line item id, the
                    // connection id and the target column. For RTS rows the target itself serves
                    // as the line item.
                    keywordsLink = String.format("javascript:zymDynamicLink(\"%1$s\",\"%2$s\",\"%3$s\",\"%4$s\")", orderNumber, targetIDs[i], connectionIDs[i], targetCol);
                } else {
                    keywordsLink = String.format("javascript:zymDynamicLink(\"%1$s\",\"%2$s\",\"%3$s\",\"%4$s\")", orderNumber, row.get(lineItemIDExpr), connectionIDs[i], targetCol);
                }
                // The marketing name is HTML-escaped both as the link text and as the div id.
                PopupHrefSnippet keywordsHref = new TableCustomLinkSnippet(keywordsLink, EscapeChars.forHTML(marketingNameValue));
                div td = new div();
                td.setID(EscapeChars.forHTML(marketingNameValue));
                td.addElement(keywordsHref.getResultElement().toString());
                elementStrings.add(td.toString());
            } else {
                // An empty string keeps the result the same length as targetIDs, so each cell
                // stays matched with its row.
                elementStrings.add("");
            }
        }
        return elementStrings;
    }

    /**
     * A null gives "", and an empty StringList also gives "". A non-empty StringList gives its
     * first element; any other value is cast to String.
     */
    private String getValue(Object obj) {
        String value = "";
        if (obj != null) {
            if (obj instanceof StringList) {
                StringList list = (StringList) obj;
                if (list.size() > 0) {
                    value = (String) list.get(0);
                } else {
                    value = "";
                }
            } else {
                value = (String) obj;
            }
        }
        return value;
    }
}
