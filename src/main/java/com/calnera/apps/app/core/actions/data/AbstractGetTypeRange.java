/*
 * Builds the value and display lists for a choice field from an object search plus optional fixed
 * entries. execute searches by the subclass's type, name, vault, revision and built condition,
 * selecting name and id. It converts the rows into translated maps and then string maps, sorted on
 * name. The two lists are filled in order with an optional blank, then the non-empty expand-range
 * entries, then one entry per found object. They are returned under field_choices and
 * field_display_choices.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.StringList;

public abstract class AbstractGetTypeRange implements DataAction {
    protected static final String FIELD_CHOICES = "field_choices";

    protected static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    
    
    public static final String FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";
    
    
    public abstract String getType();

    
    public abstract String getName();
    
    
    public abstract String getRevision();
    
    
    public abstract String getVault();
    
    
    public abstract String getWhereCondition();
    
    
    public abstract String[] getExpandRange();

    public abstract String[] getExpandRangeResource();

    @Override
    public Serializable execute() {
        FindObject object = new FindObject();

        object.setType(getType());
        object.setName(getName());
        object.setVault(getVault());
        object.setRevision(getRevision());
        object.setWhereCondition(buildCondition());
        object.setSelectableItems("name", "id");
        
        List foundResults = object.getSelectableResults();
        
        Map result = new HashMap();
        TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
        List<String> ignoreKeys = new ArrayList<String>();
        List convertList  = Collections.toTranslatedMapList(foundResults, fieldInfo);
        Collections.sort(convertList, true, "name");
        List<Map> list = Collections.toStringMapList(convertList);
        
        StringList actual = new StringList();
        StringList display = new StringList();
        
        if(isDefaultBlank()){
            actual.add("");
            display.add("");
        }
        
        if(getExpandRange()!=null){
            // getExpandRange and getExpandRangeResource are called again on each pass, so they
            // should keep returning the same arrays.
            for(int i=0,size= getExpandRange().length; i<size;i++){
                String range = getExpandRange()[i];
                // An empty entry is skipped in both lists, but i still advances, so resource keys
                // stay matched to expand entries by position.
                if(range.length()==0){
                    continue;
                }
                String displayValue = range;
                // With a non-empty resource array, the display is the translation of the resource
                // key at the same index, which must exist for every non-empty expand entry;
                // otherwise the raw range value is shown.
                if(getExpandRangeResource()!=null && getExpandRangeResource().length>0){
                    displayValue = translateDisplayValue(getExpandRangeResource()[i]);
                }
                actual.add(range);
                display.add(displayValue);
            }
        }
        
        // A found object uses its id as the stored value and its name as the display, in the
        // sorted order.
        for (Map eachRange : list) {
            String rangeName = (String)eachRange.get("name");
            String key = (String)eachRange.get("id");
            actual.add(key);
            display.add(rangeName);
        }
               
        result.put(FIELD_CHOICES, actual);
        result.put(FIELD_DISPLAY_CHOICES, display);
        return (Serializable) result;
    }
    
    /**
     * Looks the key up in the framework string resource for the current context's locale. Any
     * failure is logged and rethrown wrapped in FrameworkException, so no untranslated fallback is
     * returned.
     */
    private String translateDisplayValue(String value) {
        String displayValue = "";

        try {
            Locale locale = RunningState.getContext().getLocale();
            displayValue = EnoviaResourceBundle.getProperty(RunningState.getContext()
                , FRAMEWORK_STRING_RESOURCE, locale,value);
        } catch (Exception ex) {
           LogUtil.error(Constants.PACKAGE_NAME, "cannot translate value:", ex);
           throw new FrameworkException(ex);
            
        }
        return displayValue;
    }
    
    
    public abstract String buildCondition();
    
    public abstract boolean isDefaultBlank();

    


}
