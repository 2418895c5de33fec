// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): a query of issues, answered page by page.
package com.lanvebex.enovia.issue.interfaces;

import java.util.List;

import matrix.db.Context;

public interface IIssueQuery {
    int getNumberOfPages() throws Exception;

    List<IBrowseIssue> getPage(Context context, int page) throws Exception;
}
