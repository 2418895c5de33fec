package com.calnera.apps.app.tna.early.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.map.ProgramMap;

/**
 * Hides a field only when the form has a mode and that mode is not Edit.
 */
public class FormCheckVisibilityForEditMode implements SecurityCheckAction {

    private ProgramMap programMap = null;
    
    public ProgramMap getProgramMap(){
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap){
        this.programMap = programMap;
    }

    @Override
    public Boolean execute(){
        Boolean isVisible = true;
        
        // programMap must be set before execute, otherwise the containsKey call below fails.
        ProgramMap pM = getProgramMap();
        
        /*if the form's mode is Edit , then isVisible should be true   else isVisible should be false.
                if key is not existing , then  isVisible true. because create and display modes don't have such key.*/
        if(pM.containsKey("mode")){
            
            isVisible = "Edit".equals((String) programMap.get("mode"));
        }
        
        return isVisible;
    }

  
}
