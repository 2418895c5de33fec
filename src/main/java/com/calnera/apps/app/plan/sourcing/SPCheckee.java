/*
 * Carries a plan id and a node tree wrapper into validation rules as a Checkee; rules such as the
 * total unit soft rule cast to it to reach the wrapper.
 */
package com.calnera.apps.app.plan.sourcing;

import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.plan.util.xml.NodeTreeWrapper;

import java.util.List;
import java.util.Map;

public class SPCheckee implements Checkee {

    /**
     * May be null, as with the checkees built for error messages.
     */
    private NodeTreeWrapper wrapper = null;
    private String id = null;

    public SPCheckee(String id, NodeTreeWrapper wrapper) {
        this.id = id;
        this.wrapper = wrapper;
    }

    public String getId() {
        return this.id;
    }

    public Map<String, String> getData(List<String> fields) {
        return null;
    }

    public String getData(String fields) {
        return null;
    }
    
    public NodeTreeWrapper getNodeTreeWrapper(){
        return wrapper;
    }

}
