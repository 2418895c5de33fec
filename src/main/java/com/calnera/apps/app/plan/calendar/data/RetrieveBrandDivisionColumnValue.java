/*
 * Builds a brand-and-division summary text for each calendar template row of a table column.
 * prepareResultList calls getTextElement for every row's object id with a newline delimiter and
 * stores the text under "DISPLAY_VALUE", one map per row. getTextElement reads the template's
 * brands, and its divisions together with the id of the brand each hangs from. It sorts both lists
 * by translated name, then writes each brand name followed by its matching division names.
 */
package com.calnera.apps.app.plan.calendar.data;

import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.plan.calendar.SPCTConstants;
import com.calnera.apps.app.plan.calendar.SourcingPlanCalendarTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.xhtml.br;

/**
 * This class extends RetrieveTableColumnDataResultQuery
 * 
 * 
 */
public class RetrieveBrandDivisionColumnValue extends RetrieveTableColumnDataResultQuery {
	protected static final String NEW_LINE_CHAR = "\n";
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery#prepareResultList()
	 */
	protected List<Map<String, ?>> prepareResultList() {
		List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < columnRowInfos.length; i++) {
			Map<String, String> m = new HashMap<String, String>();
			String text = getTextElement(columnRowInfos[i].getObjectId(),NEW_LINE_CHAR );
			m.put("DISPLAY_VALUE", text);
			result.add(m);
		}

		return result;
	}
	
	/**
	 * Brands are separated by the delimiter, and after each brand come the divisions whose
	 * selected brand id equals that brand's id. Example: brand "A" with divisions "X" and "Y",
	 * then brand "B" with none, gives "A, - X, Y" + delimiter + "B". A null delimiter inserts an
	 * XHTML br element instead.
	 */
	public String getTextElement(String objId, String delimitor) {
		StringBuilder text = new StringBuilder();

		ExpressionBuilder divisionBusIdExpression = new ExpressionBuilder();
		// The from-side id of the division relationship, used both as a select in getDivisions and
		// as the map key when matching divisions to brands.
		divisionBusIdExpression.to(SPCTConstants.REL_DIVISION).from().id();

		SourcingPlanCalendarTemplate sppd = new SourcingPlanCalendarTemplate(objId);
		List brands = sppd.getBrands();
		if (brands!=null && brands.size()>0){
		    List translatedBrands = Collections.toTranslatedMapList(brands, new TranslationFieldInfo());
		    Collections.sort(translatedBrands, true, new String[]{"name"});
		    brands = Collections.toStringMapList(translatedBrands);
		}
		
		List divisions = sppd.getDivisions(divisionBusIdExpression.toString());
		if (divisions!=null && divisions.size()>0){
		    List translatedDivisions = Collections.toTranslatedMapList(divisions, new TranslationFieldInfo());
		    Collections.sort(translatedDivisions, true, new String[]{"name"});
		    divisions =  Collections.toStringMapList(translatedDivisions);
		}
		
		// brands and divisions are iterated without a null check, so getBrands and getDivisions
		// must not return null here.
		for (Iterator it = brands.iterator(); it.hasNext();) {
			Map brandInfoMap = (Map) it.next();
			// The separator is added only between brands, never before the first one.
			if (text.length() > 0) {
				if (delimitor == null) {
					text.append(new br());
				} else {
					text.append(delimitor);
				}
			}
			
			String brandId = (String) brandInfoMap.get("id");
			text.append((String) brandInfoMap.get("name"));

			int divCount=0;
			for (Iterator it2 = divisions.iterator(); it2.hasNext();) {
				Map divisionInfoMap = (Map) it2.next();
				String divisionBrandId=(String) divisionInfoMap.get(divisionBusIdExpression.toString());
				String divisionName=(String) divisionInfoMap.get("name");
				if (brandId.equals(divisionBrandId)) {
					// The first matching division is introduced with ", - " and later ones with ",
					// ".
					if (divCount==0){
						text.append(", - ");
					}
					else
						text.append(", ");
					text.append(divisionName);
					divCount++;
				}
			}			
		}
		return text.toString();
	}
}
