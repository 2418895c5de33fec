/*
 * Renders the brand/division column of a color-level table from rows already held in the cached
 * result list, one element per result entry. Each entry has a valueType and a display value under
 * the key "dispalyValue". String values become plain text. Otherwise the value is a map from brand
 * to its lookup values and becomes a message text, with each brand formatted by
 * getBrandDisplayString.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.MessageText;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ecs.ConcreteElement;

public class GetBMCColorLevelBrandDivisionColumnValue extends BMMCachedTableDisplayColumn {

	@Override
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] objtectList) {
		List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
		// Rows come from getResultList, not from the argument, so element order follows the cached
		// result.
		List<Map<String,Object>> lstResult = (List<Map<String,Object>>) (List) this.getResultList();
		for (Map<String,Object> item : lstResult) {
			if("String".equals(item.get("valueType"))){
				String strValue = (String)item.get("dispalyValue");
				elementList.add(new TextElement(strValue));
			}else{
				Map<String,Set<String>> brandMapLookupValue = (Map<String,Set<String>>)item.get("dispalyValue");
				if(brandMapLookupValue.size() > 0){
					// Several brands show a fixed multi-brand label whose tips list each brand. A
					// single brand shows its own text as both the label and the only tip.
					if(brandMapLookupValue.size() > 1){
						int i = 0;
						Message[] tipsArray = new Message[brandMapLookupValue.size()];
						Set<String> brandlookupValue = brandMapLookupValue.keySet();
						for (String brand : brandlookupValue) {
							String strElement = this.getBrandDisplayString(brandMapLookupValue, brand);
							tipsArray[i++] = new Message(strElement);
						}
						String strDisplayClick = BMMConstants.DISPLAY_MULTI_BRAND;
						MessageText messageText = new MessageText(tipsArray, strDisplayClick);
						elementList.add(messageText.getResultElement());
						
					}else{
						String strDisplayClick1 = "";
						Set<String> brandElementKeys = brandMapLookupValue.keySet();
						// The map holds exactly one key here, so the loop just takes that brand's
						// string.
						for (String eleValue : brandElementKeys) {
							strDisplayClick1 = this.getBrandDisplayString(brandMapLookupValue, eleValue );
						}
						Message[] tipsArray = new Message[1];
						tipsArray[0] = new Message(strDisplayClick1);
						MessageText messageText = new MessageText(tipsArray, strDisplayClick1);
						elementList.add(messageText.getResultElement());
					}
				}else{
					// An empty brand map still adds an empty text element, so each entry gets one
					// element.
					elementList.add(new TextElement(""));
				}
			}
		}
		
		return elementList;
	}
	/**
	 * show the brand name such as XXXX - Men
	 */
	private String getBrandDisplayString(Map<String,Set<String>> brandMapLookupValue,String brandName){
		// Values are joined with commas in the set's iteration order; for example, brand A with
		// values X and Y gives "A - X,Y". A brand with a null or empty value set gives just "A".
		Set<String> brandLookupValues = brandMapLookupValue.get(brandName);
		if(brandLookupValues != null && brandLookupValues.size() > 0){
			StringBuilder sb = new StringBuilder();
			for (String value : brandLookupValues) {
				if( sb.length() > 0){
					sb.append(",");
				}
				sb.append(value);
			}
			return brandName + " - " + sb.toString();
		}else{
			return brandName;
		}
		
		
	}

}
