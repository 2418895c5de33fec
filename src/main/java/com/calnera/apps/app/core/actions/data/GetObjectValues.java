/*
 * Reads selected values from one configured object. execute copies the selects array into a list,
 * passes it to the object's getData and returns that map. With no selects set, it returns an empty
 * map without touching the object.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetObjectValues implements DataAction {
    
    

    private SurrogateObject businessObject = null;

    private String[] selects = null;
    
    

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }


    @Override
    public Serializable execute() {
        
        // A null selects array returns early, so businessObject may stay unset in that case; an
        // empty array still calls getData with an empty list.
        if(selects!=null) {
            List<String> selectList = new ArrayList<String>(selects.length);
            
            for(int i=0; i<selects.length; i++) {
                selectList.add(selects[i]);
            }
            
            Map<String,?> result = businessObject.getData(selectList);
            return (Serializable)result;
            
        }
        
        return new HashMap<String,String>();
    }
    
    public  String[] getSelects() {
        return selects;
    }

    public  void setSelects(String[] selects) {
        this.selects = selects;
    }

}
