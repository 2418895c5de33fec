/*
 * Renders one display string per table row for a name column. It needs programMap ("objectList",
 * "paramList") and data, a TableColumnDataResult whose result list runs parallel to objectList,
 * set before execute. When readable is false, each row gets an empty string. Seasonal plan and
 * product rows get a tree-page link, an inert link in HTML export, or plain text. Other rows get a
 * javascript link call carrying the object, connection and parent ids. Exceptions are logged and
 * the rows built so far are returned.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.core.action.MultiTextAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.div;

public class GetAAAllLevelNamesCombination implements MultiTextAction, ProgramMapConsumer, DataActionConsumer {

    protected ProgramMap programMap = null;
    private Serializable data = null;
    protected boolean readable = true;

    private static final int SEL_COUNT = 9;

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    /**
     * Tree page that link-enabled seasonal plan and product rows point to, with objectId as a
     * parameter.
     */
    private static final String URL = "../common/emxTree.jsp";

    @Override
    public Collection<String> execute() {
        // data must be a TableColumnDataResult, and entry i of its list belongs to row i of
        // objectList.
        List resultList = ((TableColumnDataResult) this.getData()).getResultList();
        ArrayList displayValueList = new ArrayList();
        List<Map> objectList = (List<Map>) programMap.get("objectList");
        Map paramList = (Map) programMap.get("paramList");

        String exportFormat = (String) paramList.get("reportFormat");
        // Fallback parent id for the javascript links, replaced below by the first row's
        // "id[parent]" when rows exist.
        String paramTablePId = (String) paramList.get("objectId");

        try {
            if (objectList != null) {
                int objectListSize = objectList.size();
                String href = null;

                if (isReadable()) {
                    if (objectListSize > 0) {
                        Map objectRow = objectList.get(0);
                        paramTablePId = (String) objectRow.get("id[parent]");
                    }

                    for (int i = 0; i < objectListSize; i++) {
                        Map objectRow = objectList.get(i);
                        String relId = (String) objectRow.get("id[connection]");
                        // parseBoolean treats a missing "allowLink" as false.
                        boolean allowlink = Boolean.parseBoolean((String) objectRow.get("allowLink"));

                        Map result = (Map) resultList.get(i);

                        String objectId = null;
                        String displayValue = (String) result.get("DISPLAY_VALUE");
                        String type = (String) result.get("TYPE_NAME");
                        objectId = (String) result.get("DISPLAY_OID");

                        div divTemp = new div();
                        // The escaped value is used both as the div id and as link text.
                        String value1 = EscapeChars.forHTML(displayValue);
                        if (type.equalsIgnoreCase(AAConstants.TYPE_SEASONAL_PLAN)
                                || type.equalsIgnoreCase(AAConstants.TYPE_PRODUCTS)) {
                            if (allowlink) {
                                divTemp.setID(value1);
                                URLBuilder url = new URLBuilder(URL);
                                url.addParameter("objectId", objectId);

                                TableLinkSnippet tab = new TableLinkSnippet(url.toString(), value1, null, "");
                                divTemp.addElement(tab.getResultElement());
                                displayValueList.add(divTemp.toString());
                            } else {
                                // The "HTML" match is exact; any other format, or none, gets the
                                // raw, unescaped display value.
                                if ("HTML".equals(exportFormat)) {
                                    displayValueList.add(new TableCustomLinkSnippet("javascript:;", EscapeChars.forHTML(displayValue)).toString());
                                } else {
                                    displayValueList.add(displayValue);
                                }
                            }
                        } else {
                            // For objectId "A", relId "R" and parent "P" this yields
                            // javascript:link("1","A","R","P").
                            String parameter2 = String
                                    .format("javascript:link(\"1\",\"%1$s\",\"%2$s\",\"%3$s\")", objectId, relId, paramTablePId);
                            divTemp.setID(value1);
                            PopupHrefSnippet hrefElement = new TableCustomLinkSnippet(parameter2, value1);

                            divTemp.addElement(hrefElement.getResultElement());
                            displayValueList.add(divTemp.toString());
                        }
                    }
                } else {
                    // With reading disabled, one empty string per row keeps the output aligned
                    // with objectList.
                    for (int i = 0; i < objectListSize; i++) {
                        displayValueList.add("");
                    }
                }
            }
        } catch (RuntimeException ex) {
            LogUtil.error(AOConstants.PACKAGE_NAME, ex.toString(), ex);
        } catch (Exception ex) {
            LogUtil.error(AOConstants.PACKAGE_NAME, ex.toString(), ex);
        }

        // Is empty when objectList is null, and holds only the earlier rows if an exception cut
        // the loop short.
        return displayValueList;
    }

    /**
     * @return the readable
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * @param readable
     *            the readable to set
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }
}
