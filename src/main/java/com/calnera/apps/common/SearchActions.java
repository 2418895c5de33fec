/*
 * Supplies per-object local actions to the search delegation framework, but only when the
 * request's client application identifier is 3DSpace; for any other client both methods return
 * without adding anything. computeActions offers Open, Add to Collections and Add to Clipboard on
 * each result object, while getAllActions offers just the two collection actions. Labels come from
 * the emxFrameworkStringResource bundle in the language of the context's locale. Every action
 * points at the same client-side module for all types.
 */
package com.calnera.apps.common;

import com.lanvebex.search_navigate.delegation.ActionAlreadyAddedException;
import com.lanvebex.search_navigate.delegation.ISearchActionsDelegation;
import com.lanvebex.search_navigate.delegation.InvalidActionException;
import com.lanvebex.search_navigate.delegation.SearchActionDelegationAdp;
import com.lanvebex.search_navigate.delegation.utils.ActionsHelper;
import com.lanvebex.search_navigate.delegation.utils.ActionsPerObject;
import com.lanvebex.search_navigate.delegation.utils.ObjectInfo;
import com.lanvebex.search_navigate.delegation.utils.SearchAction;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.List;
import java.util.Locale;

import matrix.db.Context;

public class SearchActions extends SearchActionDelegationAdp implements ISearchActionsDelegation {
    public SearchActions() {}

    public void computeActions(ActionsHelper helper) {
        SearchAction action;
        SearchAction action1;
        SearchAction action2;
        Context context = helper.getContext();
        List objects = helper.getObjects();
        // The value at applicativeInfo.clientAppInfo.identifier in the request JSON decides
        // whether any actions are added.
        String identifier = helper.getRequestDataJson().getJsonObject("applicativeInfo").getJsonObject("clientAppInfo").getString("identifier");
        if(!identifier.equals("3DSpace")) {
            return;
        }

        int index;
        for(index = 0; index < objects.size(); ++index) {
            ActionsPerObject actionObject = ((ObjectInfo)objects.get(index)).getActionObject();
            // Actions for one object are added in order inside one try. If adding one throws
            // ActionAlreadyAddedException or InvalidActionException, the rest for that object are
            // skipped silently and the loop goes on with the next object.
            try {
                // The Locale is built from the language alone, so any country part of the user's
                // locale plays no role in the label lookup.
                String language = context.getLocale().getLanguage();
                String openLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.3DSearchLocalActions.Open");
                action = new SearchAction("action_DisplayDetails", "open", openLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForAllTypes");
                actionObject.addAction(action);
                String collectionLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.3DSearchLocalActions.AddToCollections");
                action1 = new SearchAction("action_AddtoCollection", "collection-add", collectionLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForAllTypes");
                actionObject.addAction(action1);
                String clipboardLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.Collections.AddToClipboardCollection");
                action2 = new SearchAction("action_AddToClipboard", "clipboard-add", clipboardLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForAllTypes");
                actionObject.addAction(action2);
            }
            catch(ActionAlreadyAddedException e) {
            }
            catch(InvalidActionException e) {
            }
        }
    }

    /**
     * Same client check, labels and error handling as computeActions, minus the Open action.
     */
    public void getAllActions(ActionsHelper helper) {
        SearchAction action;
        SearchAction action1;
        Context context = helper.getContext();
        List objects = helper.getObjects();
        String identifier = helper.getRequestDataJson().getJsonObject("applicativeInfo").getJsonObject("clientAppInfo").getString("identifier");
        if(!identifier.equals("3DSpace")) {
            return;
        }

        int index;
        for(index = 0; index < objects.size(); ++index) {
            ActionsPerObject actionObject = ((ObjectInfo)objects.get(index)).getActionObject();
            try {
                String language = context.getLocale().getLanguage();
                String collectionLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.3DSearchLocalActions.AddToCollections");
                action1 = new SearchAction("action_AddtoCollection", "collection-add", collectionLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForAllTypes");
                actionObject.addAction(action1);
                String clipboardLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.Collections.AddToClipboardCollection");
                action = new SearchAction("action_AddToClipboard", "clipboard-add", clipboardLabel, "DS/ENOCommonSearchLocalActions/SearchLocalActionsForAllTypes");
                actionObject.addAction(action);
            }
            catch(ActionAlreadyAddedException e) {
            }
            catch(InvalidActionException e) {
            }
        }
    }
}
