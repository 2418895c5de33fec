// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): the factory of issues, queries and input pointers.
// The service's own store is kept in memory here: per issue object id, its resolutions, affected items and co-owners.
package com.lanvebex.enovia.issue.factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lanvebex.enovia.issue.interfaces.IAffectedItem;
import com.lanvebex.enovia.issue.interfaces.IBrowseIssue;
import com.lanvebex.enovia.issue.interfaces.IInputPointer;
import com.lanvebex.enovia.issue.interfaces.IInputPointerAffectedItem;
import com.lanvebex.enovia.issue.interfaces.IInputPointerResolution;
import com.lanvebex.enovia.issue.interfaces.IIssue;
import com.lanvebex.enovia.issue.interfaces.IIssueQuery;
import com.lanvebex.enovia.issue.interfaces.IIssueQueryParameters;
import com.lanvebex.enovia.issue.interfaces.IResolution;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IssueFactory {
    private static final Map<String, Store> STORES = new HashMap<>();

    private static final class Store {
        // An item connected twice is kept twice, as two connections would be.
        final List<String> resolutions = new ArrayList<>(), affected = new ArrayList<>();
        final Set<String> coowners = new LinkedHashSet<>();
    }

    private static synchronized Store store(String issueId) { return STORES.computeIfAbsent(issueId, k -> new Store()); }

    public static IssueFactory createIssueFactory() { return new IssueFactory(); }

    public static IssueFactory createInputPointerFactory() { return new IssueFactory(); }

    public IIssue retrieveIssueFromDatabase(Context context, BusinessObject issueObject) {
        return new Issue(issueObject.getObjectId());
    }

    public IInputPointerResolution createInputPointerResolution() { return new ResolutionPointer(); }

    public IInputPointerAffectedItem createInputPointerAffectedItem() { return new AffectedItemPointer(); }

    public IIssueQueryParameters createIssueQueryParameters() { return new QueryParameters(); }

    public IIssueQuery createIssueQuery(Context context, IIssueQueryParameters parameters) {
        List<String> wanted = ((QueryParameters) parameters).physicalIds;
        List<IBrowseIssue> found = new ArrayList<>();
        synchronized (IssueFactory.class) {
            for (Map.Entry<String, Store> e : STORES.entrySet()) {
                for (String id : wanted) {
                    if (e.getValue().affected.contains(id)) { String issueId = e.getKey(); found.add(() -> issueId); break; }
                }
            }
        }
        return new IIssueQuery() {
            public int getNumberOfPages() { return 1; }
            public List<IBrowseIssue> getPage(Context c, int page) { return page == 1 ? found : new ArrayList<>(); }
        };
    }

    private static class Pointer implements IInputPointer {
        private final List<BusinessObject> path = new ArrayList<>();
        public void addPathElement(BusinessObject element) { path.add(element); }
        String target() { return path.isEmpty() ? null : path.get(path.size() - 1).getObjectId(); }
    }

    private static final class ResolutionPointer extends Pointer implements IInputPointerResolution { }

    private static final class AffectedItemPointer extends Pointer implements IInputPointerAffectedItem { }

    private static final class Item implements IResolution, IAffectedItem {
        private final List<String> owner;
        private final String id;
        Item(List<String> owner, String id) { this.owner = owner; this.id = id; }
        public List getPhysicalId() { List l = new ArrayList(); l.add(id); return l; }
        public void delete(Context context) { synchronized (IssueFactory.class) { owner.remove(id); } }
    }

    private static final class Issue implements IIssue {
        private final Store store;
        Issue(String id) { store = store(id); }

        public List<IResolution> getConnectedResolution(Context context) {
            List<IResolution> l = new ArrayList<>();
            synchronized (IssueFactory.class) { for (String id : store.resolutions) l.add(new Item(store.resolutions, id)); }
            return l;
        }

        public List<IAffectedItem> getConnectedAffectedItem(Context context) {
            List<IAffectedItem> l = new ArrayList<>();
            synchronized (IssueFactory.class) { for (String id : store.affected) l.add(new Item(store.affected, id)); }
            return l;
        }

        public void addConnectedItemFromInputPointer(Context context, IInputPointer pointer) {
            String id = ((Pointer) pointer).target();
            if (id == null) return;
            synchronized (IssueFactory.class) { (pointer instanceof IInputPointerResolution ? store.resolutions : store.affected).add(id); }
        }

        public void addUserAsCoowner(Context context, List<String> users) { synchronized (IssueFactory.class) { store.coowners.addAll(users); } }

        public void removeUserAsCoowner(Context context, List<String> users) { synchronized (IssueFactory.class) { store.coowners.removeAll(users); } }

        public String[] getCoOwners(Context context) { synchronized (IssueFactory.class) { return store.coowners.toArray(new String[0]); } }
    }

    private static final class QueryParameters implements IIssueQueryParameters {
        final List<String> physicalIds = new ArrayList<>();
        public void setSource(IssueQuerySource source) { }
        public void addStatus(IssueStatusClauses status) { }
        public void addAffectedItemPhysicalIdsSequence(List<String> ids) { physicalIds.addAll(ids); }
    }
}
