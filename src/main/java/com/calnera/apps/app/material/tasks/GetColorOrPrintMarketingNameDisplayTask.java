/*
 * Builds the HTML cells for a table column, one per row of objectList and in the same order. The
 * marketing name attribute is read for all rows in one retriever call. Each non-empty name becomes
 * a div holding a link that calls zymDynamicLink with orderNumber, the row's object id, its
 * connection id and the parent id. Rows without a name get an empty string. programMap has to be
 * set through its setter before execute, and orderNumber stays 0 unless it is set.
 */
package com.calnera.apps.app.material.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

public class GetColorOrPrintMarketingNameDisplayTask implements Task<Vector<String>> {

    private ProgramMap programMap = null;
    /**
     * Passed as the first argument of every generated link.
     */
    private int orderNumber = 0;

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    @Override
    public Vector<String> execute() {

        // Each row map supplies "id" and "id[connection]"; paramList is read without a null check,
        // so the program map must carry it.
        List<Map<String, String>> objectList = (List<Map<String, String>>) programMap.get("objectList");
        Map<String, String> paramList = (Map<String, String>) programMap.get("paramList");
        String parentRealOid = paramList.get("parentOID");

        Vector<String> returnHyperlinks = new Vector<String>();
        // A null objectList yields an empty vector.
        if (objectList != null) {
            int objectLength = objectList.size();

            String[] oidList = null;
            String[] relIdList = null;
            String[] matColOrPrintList = null;

            oidList = new String[objectLength];
            relIdList = new String[objectLength];
            matColOrPrintList = new String[objectLength];
            for (int i = 0; i < objectLength; i++) {
                Map<String, String> objectMap = objectList.get(i);
                objectMap.get("type");
                oidList[i] = objectMap.get("id");
                relIdList[i] = objectMap.get("id[connection]");
            }
            // Resolves the symbolic attribute name to its real name in the current context before
            // building the select.
            String ATTR_MARKETING_NAME = PropertyUtil.getSchemaProperty(RunningState.getContext(), SYMBOLIC_ATTR_MARKETING_NAME);
           
            String query = new ExpressionBuilder().attribute(ATTR_MARKETING_NAME).toString();
            ObjectInfoRetriever retriever =  new ObjectInfoRetriever(oidList);
            // Results are read back by position, pairing datas.get(i) with oidList[i].
            List<Map<String, String>> datas = retriever.getData(new String[]{query});

            for (int i = 0; i < oidList.length; i++) {
                Map<String, String> data = datas.get(i);
                matColOrPrintList[i] = data.get(query);

                // A null or empty name still adds an entry, an empty string, so the output stays
                // aligned with the input rows.
                if (matColOrPrintList[i] != null && matColOrPrintList[i].length() > 0) {

                    String finalData = "";
                    PopupHrefSnippet snippet = null;
                    String selName = matColOrPrintList[i];
                    div elm = new div();
                    // The div id carries the raw name, while the visible text below is
                    // HTML-escaped.
                    elm.setID(selName);

                    String displayText = selName;
                    // With orderNumber 3, the first argument is "3". The parent id is escaped for
                    // the JavaScript string; the other ids are put inside the quotes as they are.
                    String link = String.format("javascript:zymDynamicLink(\"%1$s\",\"%2$s\",\"%3$s\",\"%4$s\")", //
                            orderNumber, oidList[i], relIdList[i], escapeForJsString(String.valueOf(parentRealOid)));
                    // Only the display text is escaped for HTML; the link itself is passed as
                    // built.
                    snippet = new TableCustomLinkSnippet(link, EscapeChars.forHTML(displayText));
                    finalData = snippet.getResultElement().toString();

                    elm.addElement(finalData);
                    returnHyperlinks.add(elm.toString());
                } else {
                    returnHyperlinks.add("");
                }
            }
        }
        return returnHyperlinks;
    }

    private static String escapeForJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Symbolic name resolved through PropertyUtil on each execute.
     */
    public static final String SYMBOLIC_ATTR_MARKETING_NAME = "attribute_MarketingName";

}
