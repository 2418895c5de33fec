/*
 * Renders the settled-details column. A row that carries a ready value shows it as text; otherwise
 * the row shows an icon link that opens the settle-liability indented table for that demand line.
 * getUrl builds the link from the page's objectId and the line id. It adds the editable toolbar
 * only for states that still allow changes.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.DemandLineStates;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.img;

public class GetBMCDemandLineSettledDetailsColumnValue extends TableDisplayColumn {

    /**
     * Fixed base address of the indented-table page; getUrl appends objectId, selectedObjects and,
     * when edits are allowed, the toolbar.
     */
    private static final String URL = "../common/emxIndentedTable.jsp?freezePane=MarketingName" + "&table=zymBMCSettleLiabilityTable"
            + "&program=zymBMMDispatch:searchQuery" + "&zymProgram=zymGetSelectedObjects"
            + "&expandProgram=zymBMMDispatch:expandQuery" + "&zymExpandProgram=zymGetBMCSettledDetailExpandList"
            + "&postProcessJPO=zymBMMDispatch:postProcess" + "&zymPostProcess=zymUpdateBMCSettledDetail"
            + "&header=emxSourcingAccelerator.BMC.Header.SettleLiability" + "&&selection=multiple" + "&emxExpandFilter=2"
            + "&suiteKey=SourcingAccelerator" + "&massPromoteDemote=false" + "&objectCompare=false"
            + "&sortColumnName=MarketingName";

    private static final String URL_EDITABLE_PARAM = "zymBMCSettleLiabilityToolbar";

    private static final String TOOLBAR_KEY = "toolbar";
                                                                                                                         

    @SuppressWarnings("unchecked")
    @Override
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rows) {

        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        for (Map demand : (List<Map>) (List) getResultList()) {

            // A row holding a VALUE_KEY entry is shown as plain text and gets no link.
            String value = (String)demand.get(BMMConstants.VALUE_KEY);
            if (value != null)
            {
                elements.add(new TextElement(value));
            }
            else
            {
                String url = getUrl((String) demand.get("id"), 
                                    (String) demand.get("status"));

                img icon = new img("../common/images/iconSmallECO.gif");
                icon.setAlign("middle");

                // The URL is HTML-escaped before it goes into the link snippet.
                TableLinkSnippet linkSnippet = new TableLinkSnippet(EscapeChars.forHTML(url.toString()), null, icon, "");
                elements.add(linkSnippet.getResultElement());
            }
        }

        return elements;
    }

    /**
     * Returns an empty string when bmcId is null. Otherwise the URL carries the page's objectId
     * and the line id as selectedObjects.
     */
    protected String getUrl(String bmcId, String state) {
        if (bmcId != null) {
            String currentObjectId = (String) programMap.getParamList().get("objectId");

            URLBuilder urlBuilder = new URLBuilder(URL);
            urlBuilder.addParameter("objectId", currentObjectId);
            urlBuilder.addParameter("selectedObjects", bmcId);
            
            boolean allowEdit = false;
            // Example: a line in RESUBMIT_REQUIRED gets the toolbar=zymBMCSettleLiabilityToolbar
            // parameter. A line in any state not listed here opens without a toolbar parameter.
            if (state.equals(DemandLineStates.REVIEW.getState()) ||
                    state.equals(DemandLineStates.CANCEL_REVIEW.getState()) ||
                    state.equals(DemandLineStates.DEMAND_CANCEL.getState()) ||
                    state.equals(DemandLineStates.RESUBMIT_REQUIRED.getState()))
            {
                allowEdit = true;
            }
            
            if (allowEdit == true)
            {
                urlBuilder.addParameter(TOOLBAR_KEY, URL_EDITABLE_PARAM);                
            }

            return urlBuilder.toString();
        }

        return "";
    }
}
