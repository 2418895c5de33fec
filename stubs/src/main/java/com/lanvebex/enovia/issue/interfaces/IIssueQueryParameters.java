// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): what an issue query looks for.
package com.lanvebex.enovia.issue.interfaces;

import java.util.List;

public interface IIssueQueryParameters {
    enum IssueQuerySource { REALTIME, INDEX }

    enum IssueStatusClauses { ACTIVE, INACTIVE }

    void setSource(IssueQuerySource source);

    void addStatus(IssueStatusClauses status);

    void addAffectedItemPhysicalIdsSequence(List<String> physicalIds);
}
