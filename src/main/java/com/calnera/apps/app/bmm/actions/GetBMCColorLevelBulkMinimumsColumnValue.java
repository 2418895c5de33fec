/*
 * Renders a table column by turning each entry of the result list into a text element holding its
 * "DisplayValue" string; the row info argument is not read.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelBulkMinimumsColumnValue extends TableDisplayColumn {
	
	@Override
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] objectList) {
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		List<Map> result = (List<Map>) (List) this.getResultList();
		if(result.size() == 0){
			return elementList;
		}
		// Output order and count match the result list entry for entry.
		for(Map m : result){
			String strBulk = (String) m.get("DisplayValue");
			TextElement element = new TextElement(strBulk);
			elementList.add(element);
		}
		
		return elementList;
	}

}
