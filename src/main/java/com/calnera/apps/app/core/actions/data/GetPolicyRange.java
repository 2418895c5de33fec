/*
 * Lists the policies retrieved for the configured type as choice values. execute retrieves the
 * "policy" property for the type through ListAccess and adds each policy unchanged to both the
 * value list and the display list. It adds no blank and no translation. When nothing is retrieved,
 * both lists come back empty under field_choices and field_display_choices.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.ds.ListAccess;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class GetPolicyRange implements DataAction {

    /**
     * Type whose policies are listed, passed to ListAccess with the "type" kind.
     */
    private String typeName = null;
    
    private static final String FIELD_CHOICES = "field_choices";
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    
    @Override
    public Serializable execute() {
        HashMap result = new HashMap();
        StringList actual = new StringList();
        StringList display = new StringList();
        
        String valueProperty = "policy";
        ListAccess access = new ListAccess("type", typeName);
        
        Map data = access.retrieve(valueProperty);
        if(data!=null) {
            // The "policy" entry is read as a list of names, and each name is both the stored
            // value and the display.
            List<String> policies = (List<String>)data.get(valueProperty);

            for (String policy: policies) {
                actual.add(policy);
                display.add(policy);
            }
        }

        result.put(FIELD_CHOICES, actual);
        result.put(FIELD_DISPLAY_CHOICES, display);
        return result;
        
    }
    
    
    public String getTypeName() {
        return typeName;
    }
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
