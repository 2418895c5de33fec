/*
 * Renders a material supplier quantity column as text, one element per result row. HTML rows are
 * parsed as decimals and shown rounded to QTY_SCALE places, TEXT rows are shown as given, and
 * other display types give an empty element.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class ShowAssortmentBMCDetailMaterialSupplierQty extends TableDisplayColumn
{
    /**
     * Number of decimal places for HTML rows, rounded half up.
     */
    private static final int QTY_SCALE = 4;

    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnRowArray)
    {
        List<ConcreteElement> result = new ArrayList<ConcreteElement>();
        List resultList = getResultList();

        Iterator iterator = resultList.iterator();

        while(iterator.hasNext())
        {
            Map dataMap = (Map)iterator.next();

            String displayType = (String)dataMap.get("DISPLAY_TYPE");
            String displayValue = (String)dataMap.get("DISPLAY_VALUE");

            if(displayType.equals("HTML"))
            {
                // Example: 12.34567 becomes 12.3457 and 2.5 becomes 2.5000; toPlainString shows
                // 1E+3 as 1000.0000 rather than in exponent form. Text that is not a number makes
                // the BigDecimal constructor throw NumberFormatException.
                BigDecimal value = new BigDecimal(displayValue).setScale(QTY_SCALE, RoundingMode.HALF_UP);
                String displayText = value.toPlainString();

                result.add(new TextElement(displayText));
            }
            else if(displayType.equals("TEXT"))
            {
                result.add(new TextElement(displayValue));
            }
            else
            {
                result.add(new TextElement(""));
            }
        }
        return result;
    }
}
