/*
 * Renders a checkbox column for a table of violation rows. The array overload first loads the
 * comma-separated "currentSelIds" request parameter into the selected-id list, then renders each
 * row through the single-row overload. The single-row overload checks a box when its object id is
 * in that list and disables it for violation group rows.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.input;

public class GetViolationCheckBoxColumnValue extends TableDisplayColumn{
	/**
	 * Ids of rows to render checked; it is only replaced when "currentSelIds" is non-empty, so
	 * otherwise it keeps whatever an earlier call on this instance set.
	 */
	private List<String> lstSelectedIds = new ArrayList<String>();

	protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
		String objectType = rowInfo.getTypeName();
		String level = (String)rowInfo.getObjectMap().get("id[level]");
		// A missing relationship id becomes an empty string, so the packed value then starts with
		// "|".
		String rowId = rowInfo.getRelId() != null ? rowInfo.getRelId(): "";
		String rowOid = rowInfo.getObjectId();
		String parentOid = rowInfo.getParentOID();
		// Packs four fields joined by "|", for example relId "r1", object "o1", parent "p1", level
		// "2" gives "r1|o1|p1|2".
		String checkBoxValue = rowId + "|" + rowOid + "|" + parentOid + "|" + level;
		ConcreteElement element = new TextElement();
		
		//add the checkbox element to registry
		input checkBoxInput =  new input();
		checkBoxInput.setType("checkbox");
		checkBoxInput.setOnClick("zymVCAddInput(\"" + rowOid + "\")" + ";doFreezePaneCheckboxClick(this, event);doCheckSelectAll();");
		checkBoxInput.setValue(checkBoxValue);
		checkBoxInput.setID("rmbrow-" + level);
		checkBoxInput.setClass("small");
		checkBoxInput.setName("emxTableRowIdActual");
		if(VCConsts.TYPE_VIOLATION_GROUP.equals(objectType)){
			checkBoxInput.setDisabled(true);
		}
		 // Relies on the array overload having filled the list before this per-row call.
		 if(lstSelectedIds.contains(rowOid)){
			 checkBoxInput.addAttribute("checked", "checked");
		 }
		element.addElementToRegistry(checkBoxInput);
		return element;
	}

	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] rowInfos){
		List<ConcreteElement> lstResult = new ArrayList<ConcreteElement>();
		String currentSelIds = (String)getProgramMap().getParamList().get("currentSelIds");
		if(currentSelIds !=null && currentSelIds.length()>0)
			lstSelectedIds = Arrays.asList(currentSelIds.split(","));
		for(TableColumnRowInfo rowInfo : rowInfos){
			lstResult.add(renderDisplayElement(rowInfo));
		}
		
		return lstResult;
	}
}
