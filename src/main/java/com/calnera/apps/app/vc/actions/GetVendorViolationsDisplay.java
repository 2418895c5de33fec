/*
 * Table column that renders, for each row, a Y or N link showing whether violations are recorded.
 * The value is read with a configurable expression, and the link opens the violations form in edit
 * mode for that row's object. One element is produced per row, in row order.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class GetVendorViolationsDisplay extends TableDisplayColumn
{
    private String expression = null;
    private static final String YES = "Y";
    private static final String NO = "N";

    public String getExpression()
    {
        return expression;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo)
    {
        // rows are rendered by the array overload
        return new TextElement();
    }

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnInfos)
    {
        List<ConcreteElement> violationsFoundList = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo rowInfo : tableColumnInfos)
        {
            // The expression must be set before rendering; a null expression fails at the indexOf
            // check below.
            String val = (String) rowInfo.getObjectMap().get(this.getExpression());
            String flag = "N";

            // For an attribute select, any non-blank value means Y. For other selects, the value
            // must parse as true, ignoring case. Example: attribute value " x " gives Y; a
            // non-attribute "TRUE" gives Y, while "yes" gives N.
            if (this.getExpression().indexOf("attribute[") >= 0)
            {
                if (val != null && val.trim().length() > 0)
                {
                    flag = "Y";
                }
            }
            else
            {
                if (val != null && Boolean.parseBoolean(val))
                {
                    flag = "Y";
                }
            }

            // The form URL is built per row so that it carries that row's object id.
            URLBuilder url = new URLBuilder("../common/emxForm.jsp");
            url.addParameter("form", "zymVCViolationsFound");
            url.addParameter("formHeader", "emxSourcingAccelerator.Common.EditViolationsFoundCAP");
            url.addSuiteKey("SourcingAccelerator");
            url.addParameter("mode", "Edit");
            url.addParameter("objectId", rowInfo.getObjectId());

            // The URL is HTML-escaped before use, and the Y/N flag becomes the link text.
            TableLinkSnippet link = new TableLinkSnippet(EscapeChars.forHTML(url.toString()), flag, null, "");
            violationsFoundList.add(link.getResultElement());

        }

        return violationsFoundList;
    }

}
