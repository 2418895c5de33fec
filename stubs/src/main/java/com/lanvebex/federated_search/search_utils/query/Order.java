// Stand-in for the platform's federated search service (com.lanvebex): the sort order of a query.
package com.lanvebex.federated_search.search_utils.query;

public enum Order { asc, desc }
