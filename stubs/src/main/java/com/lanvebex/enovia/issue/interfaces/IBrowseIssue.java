// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): an issue as a query lists it.
package com.lanvebex.enovia.issue.interfaces;

public interface IBrowseIssue {
    /** The issue's object id. */
    String getM1Id();
}
