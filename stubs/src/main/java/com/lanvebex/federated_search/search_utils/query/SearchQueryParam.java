// Stand-in for the platform's federated search service (com.lanvebex): the parameters of one search query.
package com.lanvebex.federated_search.search_utils.query;

import java.util.List;

public class SearchQueryParam {
    private List selectFile;
    private String locale, tenant, label, query;
    private int nresults;
    private List source;

    public void setLocale(String locale) { this.locale = locale; }
    public void setTenant(String tenant) { this.tenant = tenant; }
    public void setNresults(int nresults) { this.nresults = nresults; }
    public void setSource(List source) { this.source = source; }
    public void setLabel(String label) { this.label = label; }
    public void setSelectFile(List selectFile) { this.selectFile = selectFile; }
    public void setQuery(String query) { this.query = query; }

    private Order orderBy;
    private int start;
    public void setOrderBy(Order orderBy) { this.orderBy = orderBy; }
    public void setStart(int start) { this.start = start; }
}
