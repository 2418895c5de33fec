/*
 * Builds a table column whose cell for each row is a plan's brand name followed by its sorted
 * division names. prepareResultList walks the column's row infos, creates a SourcingPlanMaster
 * from each row's object id, asks getBrandDivisonList for the text, and wraps it as a plain-text
 * display entry. The result has one entry per row, in row order.
 */
package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.PlanConstants;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.SourcingPlanMaster;
import com.calnera.apps.app.plan.util.ListMapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveBrandDivisionColumnValue extends RetrieveTableColumnDataResultQuery {
	public static final String MIDLINE_DELIMITER = " - "; 
	public static final String COMMA_DELIMITER = ", ";
	public static final String DISPLAY_VALUE = "DISPLAY_VALUE";
	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";
	public static final String DISPLAY_OID = "DISPLAY_OID";
	public static final String TEXT = "TEXT";
	public static final String HTML = "HTML";
	
	@Override
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();

		List<String> types = getBrandDivisionResults();
		for (String type : types) {
			// Each cell is a map that carries the string under DISPLAY_VALUE and TEXT under
			// DISPLAY_TYPE.
			Map<String, String> row = new HashMap<String, String>();

			row.put(DISPLAY_VALUE, type);
			row.put(DISPLAY_TYPE, TEXT);
			list.add(row);
		}

		return list;
	}


	private List<String> getBrandDivisionResults(){
		List<String> results=new ArrayList<String>();
		for(TableColumnRowInfo rowInfo:columnRowInfos){
			results.add(getBrandDivisonList(new SourcingPlanMaster(rowInfo.getObjectId())));
		}
		return results;
	}


	/**
	 * Returns "" when the plan has no brand and the brand name alone when the division names join
	 * to nothing; otherwise it joins the two with " - ". Example: brand "North" with divisions
	 * "Men" and "Kids", sorted to "Kids, Men", gives "North - Kids, Men".
	 */
	@SuppressWarnings("unchecked")
	public String getBrandDivisonList(SourcingPlanMaster sp){
		String concatedValue="";
		Map<String,String > brand  = sp.getPlanBrand();
		if(brand!=null){
			List<Map<String,String>> attrValues = (List) sp.getPlanAttributeValues(PlanConstants.ATTR_NAME_DIVISION);
			// Division rows are translated, sorted on the attribute-value field and converted back
			// to string maps, so the names are joined in that sorted order.
			if(attrValues!=null && attrValues.size()>0){
				String attrValueField = new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE);
				List translatedValues = Collections.toTranslatedMapList(attrValues, new TranslationFieldInfo());
				Collections.sort(translatedValues, true, new String[]{attrValueField});
				attrValues = Collections.toStringMapList(translatedValues);
			}

			String divisionNames = ListMapHelper
				.getConcatedValue((List) attrValues,
						new ExpressionBuilder().attribute(PlanConsts.ATTR_SOURCING_PLAN_ATTRIBUTE_VALUE).toString(),
						RetrieveBrandDivisionColumnValue.COMMA_DELIMITER);
			if(divisionNames.length()>0){
				concatedValue=brand.get("name")+RetrieveBrandDivisionColumnValue.MIDLINE_DELIMITER+divisionNames;
			}else{
				concatedValue=brand.get("name");
			}
		}
		return concatedValue;
	}
}
