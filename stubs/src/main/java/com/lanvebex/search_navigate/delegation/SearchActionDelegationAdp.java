// Stand-in for the platform's search service (com.lanvebex.search_navigate): adapter with empty actions, for applications to extend.
package com.lanvebex.search_navigate.delegation;

import com.lanvebex.search_navigate.delegation.utils.ActionsHelper;

public class SearchActionDelegationAdp implements ISearchActionsDelegation {
    public void computeActions(ActionsHelper helper) { }

    public void getAllActions(ActionsHelper helper) { }
}
