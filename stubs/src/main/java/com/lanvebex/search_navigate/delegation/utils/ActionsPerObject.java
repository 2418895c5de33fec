// Stand-in for the platform's search service (com.lanvebex.search_navigate): the actions offered on one search result, in the order added.
package com.lanvebex.search_navigate.delegation.utils;

import java.util.ArrayList;
import java.util.List;

import com.lanvebex.search_navigate.delegation.ActionAlreadyAddedException;
import com.lanvebex.search_navigate.delegation.InvalidActionException;

public class ActionsPerObject {
    private final List<SearchAction> actions = new ArrayList<>();

    public void addAction(SearchAction action) throws ActionAlreadyAddedException, InvalidActionException {
        if (action == null || action.getId() == null || action.getId().isEmpty()) throw new InvalidActionException("action without id");
        for (SearchAction a : actions) if (a.getId().equals(action.getId())) throw new ActionAlreadyAddedException(action.getId());
        actions.add(action);
    }

}
