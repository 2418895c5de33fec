/*
 * Base for table columns that return a list of ConcreteElement objects from execute. Column data
 * is loaded lazily from the program map through RetrieveTableColumnDataResultQuery and cached in
 * data, unless setData supplies it first. execute reads the edit mode and report format from the
 * param list, then asks the subclass for editable or display elements built from the cached row
 * infos. setProgramMap must be called before execute or getData.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.MultiHTMLAction;
import com.calnera.apps.app.core.action.consumer.DataActionConsumer;
import com.calnera.apps.app.core.action.consumer.ProgramMapConsumer;
import com.calnera.apps.app.core.data.RetrieveTableColumnDataResultQuery;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ParamList;
import com.calnera.apps.app.core.map.ProgramMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;

/**
 * This class represents a column in a table. 
 *
 */
public abstract class TableColumn implements MultiHTMLAction, ProgramMapConsumer, DataActionConsumer {
    
    protected ProgramMap programMap = null;
    
    /**
     * Cached column data: once set, this getData does not query again, so a new program map does
     * not refresh it unless setData(null) is called.
     */
    protected Serializable data = null;
    
    /**
     * Defaults to true; edit rendering also needs editTableMode set to "true" in the param list.
     */
    protected boolean editable = true;
    
    /*
     * cache value for reportFormat
     */
    protected String reportFormat;
    
    @Override
    public Serializable getData() {
        if(data == null) {
            RetrieveTableColumnDataResultQuery query = new RetrieveTableColumnDataResultQuery();
            query.setProgramMap(programMap);
            data = query.execute();
        }
        
        return data;
    }

    @Override
    public void setData(Serializable data) {
        this.data = data;
    }

    public TableColumnDataResult getTableColumnDataResult() {
        return (TableColumnDataResult)getData();
    }
    
    public List<Map<String, ?>> getResultList() {
        return getTableColumnDataResult().getResultList();
    }
    
    /**
     * Each child must implement this method to display collection of ConcreteElement objects.
     */
    protected abstract List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[]rowInfos);
    
    /**
     * Each child must implement this method to point collection of ConcreteElement objects
     * as editable elements.
     */
    protected abstract List<ConcreteElement> renderEditableElement(TableColumnRowInfo[]rowInfos);

    @Override
    public Collection<ConcreteElement> execute() {

        List<Map> objectsMapList = getObjectMapList();
        ParamList paramList = getParamList();
        List<ConcreteElement> results = new ArrayList<ConcreteElement>();
        boolean isRowEditable = false;
        
        String editTableMode = (String)paramList.get("editTableMode");
        
        // parseBoolean gives false for a missing value or any value other than "true", so display
        // mode is the default.
        isRowEditable = Boolean.parseBoolean(editTableMode);
        
        // Stored in the field on every call so subclasses can read it while rendering; a missing
        // entry resets it to null.
        reportFormat = (String)paramList.get("reportFormat");
   
        
        // With no objects, an empty list is returned and the column data is never loaded.
        if(objectsMapList != null && objectsMapList.size()>0)
        {
        	TableColumnRowInfo[] rowInfos = getTableColumnDataResult().getTableColumnRowInfos();
        		
            if (isRowEditable && isEditable()) {
                        	
            	// Editable results replace the list, whereas display results are copied into it.
            	results = renderEditableElement(rowInfos);
    
            } else {
            	
            	if(reportFormat == null)
            	{
            		results.addAll(renderDisplayElement(rowInfos));
            	}
            	else
            	{
                    // In report mode, all display elements collapse into one TextElement. The
                    // list's toString (for an ArrayList, element strings joined by commas inside
                    // brackets) is reduced to text, so one element is returned however many rows
                    // there are.
                    Collection<ConcreteElement> displayElements = renderDisplayElement(rowInfos);
                    String value = HTMLUtils.toText(displayElements.toString());
                    TextElement atext = new TextElement(value);
            		results.add(atext);
            	}            	

            }
        }
        
        return results;
        
    }
 
    @Override
    public ProgramMap getProgramMap() {
        return programMap;
    }

    @Override
    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }
    
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Both helpers dereference the program map and throw if it has not been set.
     */
    public ParamList getParamList() {
        return getProgramMap().getParamList();
    }
    
    public List<Map> getObjectMapList() {
        return getProgramMap().getObjectList();
    }
    
}
