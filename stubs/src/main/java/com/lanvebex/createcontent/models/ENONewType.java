// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent.models;

public class ENONewType {
    private final String type;
    public ENONewType(String type) { this.type = type; }
    public String getType() { return type; }
}
