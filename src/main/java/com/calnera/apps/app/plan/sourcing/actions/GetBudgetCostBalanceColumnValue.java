/*
 * Renders a table column of balances. Each result row's DISPLAY_VALUE is shown as a rounded
 * integer, a negative amount is shown as its rounded magnitude in parentheses, and zero is shown
 * as "0".
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.util.MathHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBudgetCostBalanceColumnValue extends TableDisplayColumn{

	private static final String OPEN_PAREN = "(";
	private static final String CLOSE_PAREN = ")";



	/* (non-Javadoc)
	 * @see com.calnera.apps.app.core.actions.ui.TableDisplayColumn#renderDisplayElement(com.calnera.apps.app.core.actions.ui.TableColumnRowInfo)
	 */
	protected ConcreteElement renderDisplayElement(
			TableColumnRowInfo rowInfo) {
		// Single-row rendering returns an empty text element. The array overload below builds the
		// real cells.
		return new TextElement();
	}


	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rowInfo) {
		List concreteElementList = new ArrayList();

		// Cells come from the inherited result list, one per entry in its order, not from the
		// rowInfo array.
		List resultList = (List)this.getResultList();
		TextElement textElement = null;

		String value = null;
		String balance = null;
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			Map result = (Map) it.next();
			// Every result needs a BigDecimal under DISPLAY_VALUE; a missing value throws
			// NullPointerException on the next line.
			BigDecimal result_VALUE = (BigDecimal)result.get("DISPLAY_VALUE");
			balance = result_VALUE.intValue()+ "";
			if(result_VALUE.doubleValue() == 0 ){
				value = String.valueOf(0);
			}else if(result_VALUE.doubleValue() < 0){
				// For example, -1500 becomes 1500 here, is rounded, and is then shown wrapped in
				// parentheses.
				BigDecimal temp = new BigDecimal(0.0 - result_VALUE.doubleValue());

				value = MathHelper.roundToInteger("emxSourcingAccelerator.SP", temp) + "";
				value = OPEN_PAREN + value + CLOSE_PAREN;
			}else{
				value = MathHelper.roundToInteger("emxSourcingAccelerator.SP", result_VALUE) + "";
			}
			
			textElement = new TextElement(value);
			
			concreteElementList.add(textElement);
			
		}	
		
		return concreteElementList;
	}

}
