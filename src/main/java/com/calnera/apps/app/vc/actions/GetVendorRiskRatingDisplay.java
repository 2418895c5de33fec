/*
 * Table column that shows a vendor's risk rating attribute as a coloured icon followed by the
 * translated label. The array overload renders every row in one pass, one element per row in row
 * order. The single-row overload only returns an empty element.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.vc.VCConstants;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.img;

public class GetVendorRiskRatingDisplay extends TableDisplayColumn
{
    protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo)
    {
        // rows are rendered by the array overload
        return new TextElement();
    }

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnInfos)
    {
        // The key must match the select string under which the risk rating appears in each row
        // map.
        String exprRiskRating = new ExpressionBuilder().attribute(VCConstants.ATTR_RISK_RATING);

        List<ConcreteElement> riskRatingList = new ArrayList<ConcreteElement>();
        for (TableColumnRowInfo rowInfo : tableColumnInfos)
        {
            Map obj = rowInfo.getObjectMap();

            String val = null;
            // A missing key leaves the value null, and the row gets an empty element.
            if (obj.containsKey(exprRiskRating))
            {
                val = (String) obj.get(exprRiskRating);
            }

            String imgSrc = "";
            // High maps to red, Medium to yellow and Low to green. Any other non-empty value still
            // gets an img element, with an empty source.
            if (val != null && val.length() > 0)
            {
                if ("High".equals(val))
                {
                    imgSrc = "../zym/images/iconMidRed.gif";
                }
                else if ("Medium".equals(val))
                {
                    imgSrc = "../zym/images/iconMidYellow.gif";
                }
                else if ("Low".equals(val))
                {
                    imgSrc = "../zym/images/iconMidGreen.gif";
                }

                img ico = new img();
                ico.setSrc(imgSrc);
                ico.setBorder(0);
                // Icons are drawn at a fixed height of 20 with no border.
                ico.setHeight(20);

                div containerElement = new div();

                containerElement.addElement(ico);
                // The leading space separates the label from the icon. The label is looked up from
                // the attribute's range values.
                containerElement.addElement(new TextElement(" " + this.translateDisplayValue(VCConstants.ATTR_RISK_RATING, val)));

                riskRatingList.add(containerElement);
            }
            else
            {
                // Empty values still add an element, so the list length always equals the number
                // of rows.
                riskRatingList.add(new TextElement());
            }

        }

        return riskRatingList;
    }

    /**
     * Looks up the localized text of a range value in the session's language. On a MatrixException
     * it logs the error and returns an empty string, so the row keeps its icon with a blank label.
     */
    private String translateDisplayValue(String attribute, String value)
    {
        try
        {
            return i18nNow.getRangeI18NString(attribute, value, RunningState.getContext().getSession().getLanguage());
        }
        catch (MatrixException e)
        {
            LogUtil.error(VCConstants.PACKAGE_NAME, "cannot translate range value:" + value, e);

            return "";
        }
    }
}
