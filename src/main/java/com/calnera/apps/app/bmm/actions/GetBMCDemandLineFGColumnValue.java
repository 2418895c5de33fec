/*
 * Renders one text cell per result row for a finished-goods column. Only assortment lines with a
 * country of origin other than "Unassigned" and a non-empty supplier get text, which the
 * subclass's getDisplayValue builds. Every other row gets an empty cell.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public abstract class GetBMCDemandLineFGColumnValue extends TableDisplayColumn {

    @Override
    protected List<ConcreteElement> renderDisplayElement(
            TableColumnRowInfo[] rows) {
        
        List<ConcreteElement> elements = new ArrayList<ConcreteElement>();
        for (Map demand : (List<Map>) (List) getResultList()) {
           
           String type = (String)demand.get("type");
           
           // Empty by default, so each row still adds an element and the cells stay aligned with
           // the result list.
           String text = "";
           if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(type)) 
           {
              String coo = (String)demand.get("COO");
              String supplier = (String)demand.get("SupplierFactoryName");
              // A null COO still passes this test, because "Unassigned".equals(null) is false, so
              // it reaches getDisplayValue.
              if (!"Unassigned".equals(coo) 
                    && supplier != null 
                    && supplier.length() > 0 )
              {
                 text = getDisplayValue(supplier, coo);
              }
              
           }
           TextElement textElement = new TextElement(text);
           elements.add(textElement);
        }

        return elements;
    }
    
    protected abstract String getDisplayValue(String supplier, String coo);
}
