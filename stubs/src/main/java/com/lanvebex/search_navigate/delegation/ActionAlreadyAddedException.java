// Stand-in for the platform's search service (com.lanvebex.search_navigate): an action of that id is on the object already.
package com.lanvebex.search_navigate.delegation;

public class ActionAlreadyAddedException extends Exception {
    public ActionAlreadyAddedException(String message) { super(message); }
}
