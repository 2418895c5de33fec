// Stand-in for the platform's search service (com.lanvebex.search_navigate): one action offered on a search result (id, icon, label, client module).
package com.lanvebex.search_navigate.delegation.utils;

public class SearchAction {
    private final String id, icon, label, module;
    private boolean multisel = true;

    public SearchAction(String id, String icon, String label, String module) {
        this.id = id; this.icon = icon; this.label = label; this.module = module;
    }

    public String getId() { return id; }
    public void set_multisel(boolean multisel) { this.multisel = multisel; }
}
