/*
 * Builds the display text for a sourcing plan master in the form "Brand - Div1, Div2". The
 * divisions are translated, sorted by the attribute value selectable and joined with commas.
 * Without a brand map the text is empty, whatever divisions exist.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.ListMapHelper;

import java.util.List;
import java.util.Map;

public class BrandDivisionDisplay {

	public final static String MIDLINE_DELIMITER = " - ";
	public final static String COMMA_DELIMITER = ", ";
	
	protected SourcingPlanMaster sObj = null;
	
	public BrandDivisionDisplay(SourcingPlanMaster sObj){
		this.sObj = sObj;
	}
	
	public TextElement getTextElement(){
		String brandDivision = "";
		
		Map brandMap = sObj.getPlanBrand();
		if (brandMap!=null){
			List divisionList = sObj.getPlanAttributeValues(PlanConstants.ATTR_NAME_DIVISION);
			
			// The translate, sort and convert-back steps run only when divisions exist; otherwise
			// the list is passed to the join step unchanged.
			if(divisionList!=null && divisionList.size()>0){
				String selectable = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
		        List mapList = Collections.toTranslatedMapList(
		        		divisionList,
		        		new TranslationFieldInfo()	);
		        Collections.sort(mapList, true, new String[]{selectable});
		        divisionList = Collections.toStringMapList(mapList);
			}
			
			String divisionName = ListMapHelper.getConcatedValue(
					divisionList, 
					new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString(), 
					COMMA_DELIMITER);
			// With no joined divisions only the brand name is shown. For example, brand X with
			// divisions Men and Women gives "X - Men, Women".
			if (divisionName.length() > 0){
				brandDivision = (String)brandMap.get("name")
				+ MIDLINE_DELIMITER 
				+ divisionName;
			} else {
				brandDivision = (String)brandMap.get("name");
			}
		}
		
		return new TextElement(brandDivision);
	}
}
