/*
 * Reads selected values of one business object, found either by its id or by its type, name and
 * revision. Each retrieve call builds a fresh query through prepareQuery and adds the requested
 * selections to it. It then hands the query to the shared MultipleValueExtractor, which returns a
 * map from selection key to a list of values. Nothing is cached between calls, so every call runs
 * a new query.
 */
package com.calnera.apps.app.core.ds;

import com.calnera.apps.app.core.ds.query.UnaryObjectQuery;

import java.util.List;
import java.util.Map;

public final class UnaryObjectAccess implements UnaryAccess {

    private String type = null;

    private String name = null;

    private String revision = null;

    private String id = null;

    /**
     * Created in both constructors and shared by every retrieve call, so it is never null once
     * construction ends.
     */
    private MultipleValueExtractor retriever = null;

    public UnaryObjectAccess(String type, String name, String revision) {
        this.type = type;
        this.name = name;
        this.revision = revision;
        this.retriever = new MultipleValueExtractor();
    }

    public UnaryObjectAccess(String id) {
        this.id = id;
        this.retriever = new MultipleValueExtractor();
    }

    /**
     * Builds the query by id when one is set, otherwise by type, name and
     * revision.
     */
    protected UnaryObjectQuery prepareQuery() {
        // The id wins: when the id constructor was used, type, name and revision stay null and
        // this branch never reads them.
        return (this.id != null) ? new UnaryObjectQuery(this.id)
                : new UnaryObjectQuery(this.type, this.name, this.revision);
    }

    @Override
    public Map<String, List<String>> retrieve(String... selects) {
        final UnaryObjectQuery query = prepareQuery();
        for (String select : selects) {
            query.addSelection(select);
        }

        return this.retriever.retrieve(query);
    }

    @Override
    public Map<String, List<String>> retrieve(Map<String, String> selects) {
        final UnaryObjectQuery query = prepareQuery();
        // Each key is the selection and its mapped value goes in as the second argument of
        // addSelection; an empty map leaves the query with no extra selections.
        for (String select : selects.keySet()) {
            query.addSelection(select, selects.get(select));
        }

        return this.retriever.retrieve(query);
    }

    @Override
    public Map<String, List<String>> retrieveAttributes(String... attrNames) {
        final UnaryObjectQuery query = prepareQuery();
        // Unlike the other retrieve methods, the names are added in one call as attribute
        // selections rather than as plain selections.
        query.addAttributeSelection(attrNames);

        return this.retriever.retrieve(query);
    }

}
