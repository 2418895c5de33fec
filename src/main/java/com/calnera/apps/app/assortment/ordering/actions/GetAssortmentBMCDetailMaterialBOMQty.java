/*
 * Renders BOM material quantities from the column's result list, one text element per row.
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

public class GetAssortmentBMCDetailMaterialBOMQty extends TableDisplayColumn {
    private static final int QTY_SCALE = 4;
	@Override
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rowInfos) {
		List<ConcreteElement> list = new ArrayList<ConcreteElement>();
		List<Map> resultList = (List) getResultList();
		
		for (Iterator iterator = resultList.iterator(); iterator.hasNext();) {
			Map singleData = (Map) iterator.next();
			String displayType = (String) singleData.get("DISPLAY_TYPE");
			String displayValue = (String) singleData.get("DISPLAY_VALUE");
			// HTML rows are parsed as decimals and rounded half up to four places, so "2.34565"
			// shows as "2.3457" and "3" as "3.0000". toPlainString avoids exponent form, so "1E+3"
			// shows as "1000.0000".
			if (displayType.equals("HTML")) {
			    BigDecimal decimalValue = new BigDecimal(displayValue);
			    decimalValue  = decimalValue.setScale(QTY_SCALE, RoundingMode.HALF_UP);
				list.add(new TextElement(decimalValue.toPlainString()));
			}else{
				list.add(new TextElement(""));
			}
		}
		return list;
	}

}
