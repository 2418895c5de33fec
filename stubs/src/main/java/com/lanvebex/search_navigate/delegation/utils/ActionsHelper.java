// Stand-in for the platform's search service (com.lanvebex.search_navigate): what the search hands to a delegation: the user's context, the results and the request data.
package com.lanvebex.search_navigate.delegation.utils;

import java.util.List;

import jakarta.json.JsonObject;

import matrix.db.Context;

public class ActionsHelper {
    private final Context context;
    private final List<ObjectInfo> objects;
    private final JsonObject requestData;

    public ActionsHelper(Context context, List<ObjectInfo> objects, JsonObject requestData) {
        this.context = context; this.objects = objects; this.requestData = requestData;
    }

    public Context getContext() { return context; }
    public List<ObjectInfo> getObjects() { return objects; }
    public JsonObject getRequestDataJson() { return requestData; }
}
