package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.div;
import org.apache.ecs.xhtml.table;
import org.apache.ecs.xhtml.tbody;
import org.apache.ecs.xhtml.td;
import org.apache.ecs.xhtml.tr;

/**
 * The class here handles the display of optional values will be extracted from the table data map.
 */
public class GetOptionalAttributesColumnValue extends TableDisplayColumn {

	/* connected string for name value pair */
	protected static final String CONNECT_STR = " : ";
	
	/* attribute name needed to be setup */
	protected String attributeName        = null;
	
	/* when true, each value is prefixed with its attribute name */
	protected boolean showAttributeName   = false;

	/**
	 * Empty constructor
	 */
	public GetOptionalAttributesColumnValue() {
		
	}
	
	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public boolean isShowAttributeName() {
		return showAttributeName;
	}

	public void setShowAttributeName(boolean showAttributeName) {
		this.showAttributeName = showAttributeName;
	}

	/**
	 * The single-row form yields an empty element; the real rendering is in the array overload.
	 */
	protected ConcreteElement renderDisplayElement(TableColumnRowInfo rowInfo) {
		return new TextElement();
	}

	protected List<ConcreteElement> renderDisplayElement(
			TableColumnRowInfo[] rows) {

		List result = new ArrayList();

		// An empty or null result list yields an empty list, with no element for any row.
		List finalList = getResultList(); 
		if (finalList != null && finalList.size() > 0) {
			Map objsWithValues = null;
			for (int i = 0; i < rows.length; i++) {
				TableColumnRowInfo row = rows[i];
				StringBuilder attrValueBuffer = new StringBuilder();
				StringBuilder attrValueBufferExpand = new StringBuilder();
				String newLine = new br().toString();
				// find the attribute entries of this row's object
				objsWithValues = (Map)finalList.get(i);
					
				List keyList = (List)objsWithValues.get(row.getObjectId());
				int valSize = 0;
				div divExpand = new div();
				// The id starts empty and is replaced only in the multi-entry branch below.
				divExpand.setID(attrValueBufferExpand.toString());				
				// Entries are read only when there is at least one; a null or empty list
				// reaches the else branch and renders an empty div.
				if (keyList != null && keyList.size() > 0 ) {
					Iterator itr = keyList.iterator();
					while (itr.hasNext()) {
						Map map = (Map) itr.next();
						String tmpAttrName = escapeHtml((String)map.get("attribute"));
						String tmpAttrValue = escapeHtml((String)map.get("value"));
						// only render if attribute has value 
						if (tmpAttrValue.length() > 0) {
				   			if (attrValueBuffer.length() > 0) {
				   				attrValueBuffer.append(newLine);
                            }
				   			// build expand list String 
		                    if (showAttributeName) {
		                    	attrValueBuffer.append(tmpAttrName).append(CONNECT_STR);		                    	
		                    	attrValueBufferExpand.append(tmpAttrName).append(CONNECT_STR);
		                    }
		                    attrValueBuffer.append(tmpAttrValue);
		                    attrValueBufferExpand.append(tmpAttrValue);
		                    // Each value ends with "!"; with names shown, two entries give "Color
		                    // : Red!Size : M!".
		                    attrValueBufferExpand.append("!");
						}
					}
					// with a single entry, render the value as plain text
					if ((valSize=keyList.size()) == 1) {
						divExpand.addElement(new TextElement(attrValueBuffer.toString()));
					    result.add(divExpand);
					} else {
						// Two entries give a height of 32, three or more give 48.
						int divHeight = 32;
						if (valSize > 2) {
							divHeight = divHeight + 16;
						} 
						td tdRegions = new td();
						tdRegions.addElement(attrValueBuffer.toString());

						tr tr = new tr();
						tr.addElement(tdRegions);

						tbody tbody = new tbody();
						tbody.addElement(tr);

						// Borderless table holding all values in one cell, separated by br markup.
						table table = new table(0);
						table.addElement(tbody);
						table.setHeight(divHeight);
                        // when we have more than one, add div with ID
						divExpand.setID(attrValueBufferExpand.toString());
						divExpand.addElement(table);																	
						result.add(divExpand);
					}
				} else {
					divExpand.addElement(new TextElement(attrValueBuffer.toString()));
				    result.add(divExpand);
				}
																			
			}
		}
		return result;
	}

	/**
	 * Escapes HTML special characters; null passes through as null.
	 */
	private static String escapeHtml(String value) {
		return value == null ? null : new CharacterFilter().process(value);
	}
}
