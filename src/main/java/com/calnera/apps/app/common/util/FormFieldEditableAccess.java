package com.calnera.apps.app.common.util;

import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.Map;

/**
 * This class is used to check if the field should be editable or not.
 * All the fields which are visible 'view' mode need to be given this 
 * access if the form requires its editability.
 */
public class FormFieldEditableAccess implements SecurityCheckAction {
    public static final String MODE_KEY = "mode";
    
    public static final String EDIT_KEY = "edit";
    public static final String VIEW_KEY = "view";
    
    private String visibleMode = "";
    private Map programMap = null;
    
    public String getVisibleMode() {
        return this.visibleMode;
    }
    
    /**
     * The mode in which the field will be editable.
     * Can be either 'edit' or 'view'.
     */
    public void setVisibleMode(String visibleMode) {
        this.visibleMode = visibleMode;
    }

    /** check if the mode is same or not. */
    @Override
    public Boolean execute() {
        // An unset or empty visible mode puts no restriction on the field, so access is granted in
        // every mode.
        if (this.visibleMode == null || this.visibleMode.length() == 0) {
            return true;
        }
        
        if (programMap != null && programMap.size() > 0) {
            String mode = (String) programMap.get(MODE_KEY);
            
            // when checking for view mode, a missing mode also counts as view
            if (visibleMode.equals(VIEW_KEY)) {
                if (mode == null || mode.length() == 0) {
                    return true;
                }
            }
            
            // The comparison ignores case, so "EDIT" matches "edit". A missing mode only passes
            // when checking for view.
            return mode != null  && mode.equalsIgnoreCase(visibleMode);
        }
        
        // With no program map, or an empty one, the mode cannot be checked, so access is granted.
        return true;
    }
    
    public Map getProgramMap(){
    	return this.programMap;
    }
    
    public void setProgramMap(Map programMap) {
        this.programMap = programMap;
    }

}
