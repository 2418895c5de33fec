/*
 * Adds two hidden HTML inputs after the brand/division text, so a form can submit the ids of the
 * related brand and division objects along with the visible string. For each attribute name, it
 * finds the master's plan attributes with that name and walks each attribute's values. From each
 * value it follows the given relationship to the related object and collects that object's id. The
 * ids are joined with commas into the input's value, and the input is named by the field name
 * given to the constructor.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanAttribute;
import com.calnera.apps.app.plan.SourcingPlanAttributeValue;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.input;

public class BrandDivisionWithHiddenOIDDisplay extends BrandDivisionDisplay {
	/**
	 * The positional placeholders let %1$s, the relationship, appear twice; %2$s is the type, %3$s
	 * the attribute name and %4$s the compared value. WHERE_VALUE_HOLDER filters only by
	 * relationship and type.
	 */
	public static final String WHERE_ATTR_HOLDER = "to[%1$s].to.type.kindof[%2$s] == TRUE && to[%1$s].to.attribute[%3$s] == '%4$s'";
	public static final String WHERE_VALUE_HOLDER = "to[%1$s].to.type.kindof[%2$s] == TRUE"; 
	
	private String brandFieldName = null;
	private String divisionFieldName = null;
	
	public BrandDivisionWithHiddenOIDDisplay(SourcingPlanMaster sObj, 
			String brandFieldName,
			String divisionFieldName) {
		super(sObj);
		this.brandFieldName = brandFieldName;
		this.divisionFieldName = divisionFieldName;
	}
	
	public TextElement getTextElement(){
		TextElement textElement = super.getTextElement();
		// The hidden fields come after the superclass's visible text in the same element.
		StringBuilder builder = new StringBuilder(textElement.toString());
		
		String brandHiddenField = getHiddenInputFieldHTML(
				PlanConstants.ATTR_NAME_BRAND, 
				this.brandFieldName,
				PlanConsts.REL_SRC_PLAN_BRAND);
		if (null != brandHiddenField && brandHiddenField.length() > 0) {
			builder.append(brandHiddenField);
		}
		
		String divisionHiddenField = getHiddenInputFieldHTML(
				PlanConstants.ATTR_NAME_DIVISION, 
				this.divisionFieldName,
				PlanConsts.REL_SRC_PLAN_DIVISION);
		if (null != divisionHiddenField && divisionHiddenField.length() > 0) {
			builder.append(divisionHiddenField);
		}
		
		return new TextElement(builder.toString());
	}
	
	/**
	 * Returns null when no plan attribute matches, and the caller checks for that. If attributes
	 * match but have no values, it still returns a hidden input whose value is empty.
	 */
	private String getHiddenInputFieldHTML(
			String attName, 
			String selectName,
			String type){
		
		input brandHiddenFiled= new input();
		List<String> selectables = new ArrayList<String>();
		selectables.add("id");
		String where = String.format(
				WHERE_ATTR_HOLDER, 
				PlanConsts.REL_SRC_PLAN_ATTRIBUTE, 
				PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE,
				PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_NAME,
				attName);
		List list = sObj.getSRCPlanAttribute(selectables, null, where);
		StringBuilder buffer = new StringBuilder();
		int size = list.size();
		if (size > 0){
			for (int i = 0; i < size; i++){
				String aid = (String)((Map)list.get(i)).get("id");
				SourcingPlanAttribute spa = new SourcingPlanAttribute(aid);
				List values = spa.getSRCPlanAttributeValue(
						selectables, 
						null, 
						String.format(
								WHERE_VALUE_HOLDER, 
								PlanConsts.REL_SRC_PLAN_ATTRIBUTE_VALUE,
								PlanConsts.TYPE_SOURCING_PLAN_ATTRIBUTE_VALUE));
				int vSize = values.size();
				for (int j = 0; j < vSize; j++){
					// A comma goes before every id except the first, across all matching
					// attributes, so ids from several attributes join into one list, for example
					// "a,b,c".
					if (buffer.length() > 0){
						buffer.append(",");
					}
					String vid = (String)((Map)values.get(j)).get("id");
					
					SourcingPlanAttributeValue vobj = new SourcingPlanAttributeValue(vid);
					// Here type holds a relationship name from the caller, such as the brand or
					// division relationship, and is not an object type.
					String tid = (String)vobj.getRelatedObject(type, true, selectables, null).get("id");
					buffer.append(tid);
				}
			}
			
			
			brandHiddenFiled.setType("hidden");
			brandHiddenFiled.setName(selectName);
			brandHiddenFiled.setValue(buffer.toString());
			return brandHiddenFiled.toString();
		}
		
		return null;
	}
	
}
