// Stand-in for the platform's federated search service (com.lanvebex): a failed search.
package com.lanvebex.federated_search.exceptions;

public class FederatedSearchException extends Exception {
    public FederatedSearchException(String message) { super(message); }
}
