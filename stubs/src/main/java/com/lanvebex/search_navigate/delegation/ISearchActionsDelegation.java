// Stand-in for the platform's search service (com.lanvebex.search_navigate): what an application implements to add its actions to search results.
package com.lanvebex.search_navigate.delegation;

import com.lanvebex.search_navigate.delegation.utils.ActionsHelper;

public interface ISearchActionsDelegation {
    void computeActions(ActionsHelper helper);

    void getAllActions(ActionsHelper helper);
}
