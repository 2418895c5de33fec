// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent.models;

import java.util.HashMap;

public class ENONewOptions {
    private HashMap<String, Object> param = new HashMap<>();
    public HashMap<String, Object> getParam() { return param; }
}
