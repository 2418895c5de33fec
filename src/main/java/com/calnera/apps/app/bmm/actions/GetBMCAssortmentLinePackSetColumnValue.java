/*
 * Renders a table column that shows a value of an assortment line only when the line is connected
 * to the kind of product this column is set up for. renderDisplayElement makes one text element
 * per row, and getPackSetDisplayValue loads each row's object to pick its value. The check flags
 * and the value expression are set through the setters before rendering.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public class GetBMCAssortmentLinePackSetColumnValue extends
		BMMCachedTableDisplayColumn {
	private boolean checkPack = false;
	private boolean checkSet = false;
	private boolean checkPackSet = false;
	/**
	 * Select expression read from the assortment line when a check matches; empty by default.
	 */
	private String valueExpression = "";

	@Override
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] infos) {
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		for (TableColumnRowInfo info : infos) {
			// Ids containing "z" get an empty element without loading the object, so there is
			// still one element per row.
			if (info.getObjectId().indexOf("z") >= 0) {
				elementList.add(new TextElement());
			} else {
				String value = getPackSetDisplayValue(info.getObjectId());
				elementList.add(new TextElement(value));
			}
		}
		return elementList;
	}
	
	/**
	 * Returns an empty string for objects that are not assortment lines and for lines that match
	 * none of the enabled checks. Subclasses override this to choose a different value.
	 */
	protected String getPackSetDisplayValue(String id) {
		String strValue = "";
		SurrogateObject rdoAssortmentLine = new SurrogateObject(id);
		String strType = rdoAssortmentLine.getData("type");

		if (BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(strType)) {
			BMCAssortmentLine assortmentLine = new BMCAssortmentLine(
					rdoAssortmentLine);
			// Checks run in the order pack-set, pack, set, and the first enabled flag whose
			// connection test holds wins; all three read the same valueExpression.
			if (this.isCheckPackSet() && assortmentLine.isConnectPackSetProduct()) {
				strValue = assortmentLine.getData(getValueExpression());
			}else if(this.isCheckPack()&& assortmentLine.isConnectPackProduct()){
				strValue = assortmentLine.getData(getValueExpression());
			}else if(this.isCheckSet()&& assortmentLine.isConnectSetProduct()){
				strValue = assortmentLine.getData(getValueExpression());
			}
		}
		return strValue;
	}



	public boolean isCheckPack() {
		return checkPack;
	}

	public void setCheckPack(boolean checkPack) {
		this.checkPack = checkPack;
	}

	public boolean isCheckSet() {
		return checkSet;
	}

	public void setCheckSet(boolean checkSet) {
		this.checkSet = checkSet;
	}

	public boolean isCheckPackSet() {
		return checkPackSet;
	}

	public void setCheckPackSet(boolean checkPackSet) {
		this.checkPackSet = checkPackSet;
	}

	public String getValueExpression() {
		return valueExpression;
	}

	public void setValueExpression(String valueExpression) {
		this.valueExpression = valueExpression;
	}

}
