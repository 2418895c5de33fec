/*
 * Table column that turns each row of the inherited result list into a text element holding that
 * row's "DISPLAY_VALUE" entry, keeping result-list order. All of the work happens in execute;
 * renderDisplayElement returns null.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.html.TextElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * Table column that shows the display value of each result row as text.
 *
 */
public class GetTotalUnitColumnValue extends TableDisplayColumn {
    protected String attributeName = null;
    
	/**
	 * @return Returns the attributeName.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * @param attributeName The attributeName to set.
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
    protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] infos) {
    	return null;
    }
    
    /**
     * Builds one text element per result row from its display value.
	 * 
     * @return Collection
     */
    public Collection<ConcreteElement> execute() {
    	List<ConcreteElement> elementList = new ArrayList<ConcreteElement>();
    	
    	// The double cast through a raw List lets the results be read as maps; a row without
    	// "DISPLAY_VALUE" passes null to TextElement.
    	List<Map> list = (List<Map>) (List) getResultList();
    	for(Map row : list) {
    		String value = (String)row.get("DISPLAY_VALUE");
    		
    		elementList.add(new TextElement(value));
    	}

    	return elementList;
    }
}
