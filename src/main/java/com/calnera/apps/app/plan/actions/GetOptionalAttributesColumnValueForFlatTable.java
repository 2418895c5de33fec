/*
 * Flattens each row's optional attribute entries into plain text for a flat table, one value per
 * line. For row i it takes map i of the result list and looks up the row's object id to get a list
 * of attribute/value maps. Each value can be prefixed with a localized attribute label,
 * comma-separated values of three named attributes are translated, and the value is escaped before
 * one TextElement per row is added.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;

/**
 * The class here handles the display of optional values will be extracted from the table data map,
 * rendered as plain text with one value per line.
 */
public class GetOptionalAttributesColumnValueForFlatTable extends GetOptionalAttributesColumnValue {

	/* line separator between values */
	protected static final String NEW_LINE_CHAR = "\n";

	/**
	 * Empty constructor
	 */
	public GetOptionalAttributesColumnValueForFlatTable() {
		
	}
	
	/**
	 * Returns an empty list when the result list is null or empty; otherwise one element per row.
	 * Rows and result-list maps are paired by index, so the result list needs at least as many
	 * maps as there are rows.
	 */
	@Override
	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rows) {

		List result = new ArrayList();

		List finalList = (List)getResultList(); 
		if (finalList != null && finalList.size() > 0) {
			Map objsWithValues = null;
			for (int i = 0; i < rows.length; i++) {
				TableColumnRowInfo row = rows[i];
				StringBuilder attrValueBuffer = new StringBuilder();
				StringBuilder attrValueBufferExpand = new StringBuilder();
				
				objsWithValues = (Map)finalList.get(i);
					
				List keyList = (List)objsWithValues.get(row.getObjectId());
				if (keyList != null && keyList.size() > 0) {
					Iterator itr = keyList.iterator();
					while (itr.hasNext()) {
						Map map = (Map) itr.next();
						// Any exception for an entry, such as a null value failing on length(), is
						// printed and the loop moves to the next entry, and text already appended
						// for it stays.
						try
						{
						String tmpAttrName = (String)map.get("attribute");
						String tempAttName = (String)map.get("attribute");
						String tmpAttrValue = (String)map.get("value");

						String tmpAttr;
						// only render if attribute has value 
						if (tmpAttrValue.length() > 0) {
				   			// The separator goes before every value except the first, so the text
				   			// never ends with a newline.
				   			if (attrValueBuffer.length() > 0) {
				   				attrValueBuffer.append(NEW_LINE_CHAR);
                            }
				   			// build expand list String 
		                    if (showAttributeName) {
		                    	// The label key is the attribute name with spaces turned into
		                    	// underscores, so "Product Type" is looked up as
		                    	// emxSourcingAccelerator.SourcingPlan.Product_Type.
		                    	tmpAttrName = ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.SourcingPlan."+(tempAttName.replaceAll(" ", "_")));		                    	
		                    	attrValueBuffer.append(tmpAttrName).append(CONNECT_STR);		                    	
		                    	attrValueBufferExpand.append(ResourceManager.getI18nString(RunningState.getContext(), "emxSourcingAccelerator.SourcingPlan."+(tempAttName.replaceAll(" ", "_")))).append(CONNECT_STR);
		                    }
		                    // translate comma separated range values of known attributes
		                    try
		                    {		                    
		                    if(tempAttName.equalsIgnoreCase("Product Type"))
		                    {
		                    	// Each comma piece is trimmed, its spaces become underscores, and
		                    	// it is looked up as a Type admin name in the session language,
		                    	// with a comma after each result: "A, B C" gives the translations
		                    	// of "A" and "B_C" as "tA,tB_C," before the trailing comma is
		                    	// removed below.
		                    	StringList tmpAttrValueList = FrameworkUtil.split(tmpAttrValue, ",");
		                    	tmpAttr= "";
		                    	for(int k=0; k< tmpAttrValueList.size(); k++)
		                    	{
		                    		tmpAttr = tmpAttr + i18nNow.getAdminI18NString("Type", ((String) tmpAttrValueList.get(k)).trim().replaceAll(" ", "_"),RunningState.getContext().getSession().getLanguage())+",";
		                    	}
		                    	tmpAttrValue = tmpAttr;
		                    }
		                    if(tempAttName.equalsIgnoreCase("Country of Import"))
		                    {
		                    	StringList tmpAttrValueList = FrameworkUtil.split(tmpAttrValue, ",");
		                    	tmpAttr= "";
		                    	for(int k=0; k< tmpAttrValueList.size(); k++)
		                    	{
		                    		// Country of Import and Channel Definition use range
		                    		// translations of that same attribute, with the same trimming,
		                    		// underscore and comma handling.
		                    		tmpAttr = tmpAttr + i18nNow.getRangeI18NString("Country of Import", ((String) tmpAttrValueList.get(k)).trim().replaceAll(" ", "_"),RunningState.getContext().getSession().getLanguage())+",";
		                    	}
		                    	tmpAttrValue = tmpAttr;
		                    }
		                    if(tempAttName.equalsIgnoreCase("Channel Definition"))
		                    {
		                    	StringList tmpAttrValueList = FrameworkUtil.split(tmpAttrValue, ",");
		                    	tmpAttr= "";
		                    	for(int k=0; k< tmpAttrValueList.size(); k++)
		                    	{
		                    		tmpAttr = tmpAttr + i18nNow.getRangeI18NString("Channel Definition", ((String) tmpAttrValueList.get(k)).trim().replaceAll(" ", "_"),RunningState.getContext().getSession().getLanguage())+",";
		                    	}
		                    	tmpAttrValue = tmpAttr;
		                    }	
		                    // drop the trailing comma of a translated list
		                    if (tmpAttrValue.endsWith(",")) {
		                    	tmpAttrValue = tmpAttrValue.substring(0,tmpAttrValue.length()-1);
		                    }
		                    
		                    
		                    }
		                    catch(Exception ex)
		                    {
		                    	// A failed translation is printed. tmpAttrValue is only reassigned
		                    	// after its loop finishes, so a failure inside a loop leaves the
		                    	// untranslated value to be shown.
		                    	ex.printStackTrace();
		                    }
		                    attrValueBuffer.append(escapeHtml(tmpAttrValue));
		                    attrValueBufferExpand.append(tmpAttrValue);
		                    attrValueBufferExpand.append("!");
						}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}

					// All non-empty values go into one newline-joined TextElement; entries with
					// empty values add nothing, so a row can render empty.
					result.add(new TextElement(attrValueBuffer.toString()));
				} else {
					// A row whose object has no entries still adds an empty element, which keeps
					// the output aligned one-to-one with the rows.
					result.add(new TextElement(attrValueBuffer.toString()));
				}
																			
			}
		}
		return result;
	}

	private static String escapeHtml(String value) {
		return value == null ? null : new CharacterFilter().process(value);
	}
}
