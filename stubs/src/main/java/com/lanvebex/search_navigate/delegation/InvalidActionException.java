// Stand-in for the platform's search service (com.lanvebex.search_navigate): an action without an id.
package com.lanvebex.search_navigate.delegation;

public class InvalidActionException extends Exception {
    public InvalidActionException(String message) { super(message); }
}
