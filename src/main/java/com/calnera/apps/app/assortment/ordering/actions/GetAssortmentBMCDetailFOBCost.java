/*
 * Renders a column of FOB costs for assortment BMC detail rows, asking GetFOBCostForAssortmentBOM
 * for each such row's cost by its id.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.actions.SuperDataAssortmentBMCDetailTableDisplayColumn;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetAssortmentBMCDetailFOBCost extends SuperDataAssortmentBMCDetailTableDisplayColumn{
	
	@Override
	protected List<ConcreteElement> getRenderDisplayElement(TableColumnRowInfo[] rowInfos) {
		List<ConcreteElement> list = new ArrayList<ConcreteElement>();
		for(TableColumnRowInfo row : rowInfos){
			Map objectData = row.getObjectMap();
			String type = (String)objectData.get("type");
			// Rows of any other type, or with no type, get an empty text element, so there is
			// still one element per row.
			if(type != null && type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)){
				String objectID = (String)objectData.get("id");
				GetFOBCostForAssortmentBOM fobCost = new GetFOBCostForAssortmentBOM(objectID);
				list.add(new TextElement(fobCost.getFOBCost()));
			}else{
				list.add(new TextElement());
			}
		}
		return list;
	}

}
