// Stand-in for the platform's search service (com.lanvebex.search_navigate): one search result (object id) with its actions.
package com.lanvebex.search_navigate.delegation.utils;

public class ObjectInfo {
    private final String id;
    private final ActionsPerObject actionObject = new ActionsPerObject();

    public ObjectInfo(String id) { this.id = id; }

    public String get_id() { return id; }

    public ActionsPerObject getActionObject() { return actionObject; }
}
