// Stand-in for the product-data kernel (host program): a saved web report of a user (criteria, notes, last result and labelled archives of results), kept in the kernel's memory.
package matrix.db;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.util.IntList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class WebReport {
    /** Saved reports by owner + "|" + name. */
    private static final Map<String, WebReport> REPORTS = new ConcurrentHashMap<>();
    private static int nextArchiveId = 1;

    /** One kept result. */
    private static final class Archive {
        final int id;
        final String label;
        final String description;
        final String result;
        final String created;
        final long duration;

        Archive(int id, String label, String description, String result, String created, long duration) {
            this.id = id;
            this.label = label;
            this.description = description;
            this.result = result;
            this.created = created;
            this.duration = duration;
        }
    }

    private String name;
    private String owner;
    private String notes = "";
    private String reportType = "";
    private String searchCriteria = "";
    private ExpressionList groupbyList = new ExpressionList();
    private ExpressionList dataList = new ExpressionList();
    private WebReportSummaryList summaryList = new WebReportSummaryList();
    private boolean checkAccess = true;
    private String result = "";
    private String resultCreated = "";
    private long resultDuration;
    private List<Archive> archives = new ArrayList<>();
    private boolean open;

    public WebReport() { this("", ""); }

    public WebReport(String name) { this(name, ""); }

    public WebReport(String name, String owner) {
        this.name = name == null ? "" : name;
        this.owner = owner == null ? "" : owner;
    }

    private static String key(String owner, String name) { return owner + "|" + name; }

    private static String now() { return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a").format(new Date()); }

    private WebReport copy(String newName, String newOwner) {
        WebReport w = new WebReport(newName, newOwner);
        w.notes = notes;
        w.reportType = reportType;
        w.searchCriteria = searchCriteria;
        w.groupbyList = groupbyList;
        w.dataList = dataList;
        w.summaryList = summaryList;
        w.checkAccess = checkAccess;
        w.result = result;
        w.resultCreated = resultCreated;
        w.resultDuration = resultDuration;
        w.archives = new ArrayList<>(archives);
        return w;
    }

    private void owner(Context ctx) {
        if (owner.isEmpty() && ctx != null) {
            owner = ctx.getUser();
        }
    }

    // ---- life in the kernel

    public void open(Context ctx) throws MatrixException {
        owner(ctx);
        WebReport saved = REPORTS.get(key(owner, name));
        if (saved == null) {
            throw new MatrixException("web report '" + name + "' of '" + owner + "' does not exist");
        }
        WebReport c = saved.copy(name, owner);
        notes = c.notes;
        reportType = c.reportType;
        searchCriteria = c.searchCriteria;
        groupbyList = c.groupbyList;
        dataList = c.dataList;
        summaryList = c.summaryList;
        checkAccess = c.checkAccess;
        result = c.result;
        resultCreated = c.resultCreated;
        resultDuration = c.resultDuration;
        archives = c.archives;
        open = true;
    }

    public void close(Context ctx) throws MatrixException { open = false; }

    public void create(Context ctx) throws MatrixException {
        owner(ctx);
        if (REPORTS.putIfAbsent(key(owner, name), copy(name, owner)) != null) {
            throw new MatrixException("web report '" + name + "' of '" + owner + "' already exists");
        }
    }

    public void update(Context ctx) throws MatrixException {
        owner(ctx);
        REPORTS.put(key(owner, name), copy(name, owner));
    }

    public void remove(Context ctx) throws MatrixException {
        owner(ctx);
        REPORTS.remove(key(owner, name));
    }

    public void rename(Context ctx, String newName) throws MatrixException {
        owner(ctx);
        WebReport saved = REPORTS.remove(key(owner, name));
        name = newName == null ? "" : newName;
        REPORTS.put(key(owner, name), saved == null ? copy(name, owner) : saved.copy(name, owner));
    }

    public WebReport clone(Context ctx, String newName) throws MatrixException {
        owner(ctx);
        return clone(ctx, newName, owner);
    }

    public WebReport clone(Context ctx, String newName, String newOwner) throws MatrixException {
        WebReport w = copy(newName, newOwner);
        REPORTS.put(key(w.owner, w.name), w.copy(w.name, w.owner));
        return w;
    }

    /**
     * Saved reports: the context user's own, and with shared also those of others; with types, only
     * those whose report type is listed.
     */
    public static WebReportList getWebReports(Context ctx, boolean shared, StringList types, boolean remote) throws MatrixException {
        WebReportList list = new WebReportList();
        String user = ctx == null ? "" : ctx.getUser();
        for (WebReport w : REPORTS.values()) {
            if ((shared || w.owner.equals(user)) && (types == null || types.contains(w.reportType))) {
                list.add(w.copy(w.name, w.owner));
            }
        }
        return list;
    }

    public static WebReportList getWebReports(Context ctx, boolean shared, boolean remote) throws MatrixException {
        return getWebReports(ctx, shared, null, remote);
    }

    public static WebReportList getWebReports(Context ctx, boolean shared) throws MatrixException {
        return getWebReports(ctx, shared, null, false);
    }

    // ---- definition

    public String getName() { return name; }

    public void setName(String name) { this.name = name == null ? "" : name; }

    public String getOwner() { return owner; }

    public void setOwner(String owner) { this.owner = owner == null ? "" : owner; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes == null ? "" : notes; }

    public String getReportType() { return reportType; }

    public void setReportType(String type) { reportType = type == null ? "" : type; }

    public String getSearchCriteria() { return searchCriteria; }

    public void setSearchCriteria(String criteria) { searchCriteria = criteria == null ? "" : criteria; }

    public ExpressionList getGroupbyList() { return groupbyList; }

    public void setGroupbyList(ExpressionList list) { groupbyList = list == null ? new ExpressionList() : list; }

    public ExpressionList getDataList() { return dataList; }

    public void setDataList(ExpressionList list) { dataList = list == null ? new ExpressionList() : list; }

    public void setSummaryList(WebReportSummaryList list) { summaryList = list == null ? new WebReportSummaryList() : list; }

    public boolean getCheckAccess() { return checkAccess; }

    public void setCheckAccess(boolean check) { checkAccess = check; }

    // ---- results

    /**
     * Runs the report and keeps the result; with archive set the result is also archived under label
     * with description. The in-memory kernel evaluates no criteria: the result is a report of no objects
     * (webreportResult / busResultData / resultData / objectCount 0).
     */
    public String evaluate(Context ctx, boolean keepResult, boolean archive, boolean checkAccess, boolean background,
            boolean xml, String label, String description) throws MatrixException {
        // The checkAccess, background and xml flags are ignored here. The call always runs at once
        // and returns the same fixed text, so took comes out near zero, whereas the kernel's
        // evaluate honours these flags. The checkAccess parameter also leaves the field of the
        // same name unchanged.
        long start = System.currentTimeMillis();
        String r = "<webreport><webreportResult><busResultData><resultData><objectCount>0</objectCount>"
                + "</resultData></busResultData></webreportResult></webreport>";
        long took = System.currentTimeMillis() - start;
        if (keepResult) {
            result = r;
            resultCreated = now();
            resultDuration = took;
        }
        if (archive) {
            synchronized (WebReport.class) {
                archives.add(new Archive(nextArchiveId++, label == null ? "" : label, description == null ? "" : description,
                        r, now(), took));
            }
        }
        update(ctx);
        return r;
    }

    public String getResult(Context ctx) throws MatrixException { return result; }

    public String getResultCreated(Context ctx) throws MatrixException { return resultCreated; }

    public long getResultDuration(Context ctx) throws MatrixException { return resultDuration; }

    public void removeResult(Context ctx) throws MatrixException {
        result = "";
        resultCreated = "";
        resultDuration = 0;
        update(ctx);
    }

    private Archive archive(int id) throws MatrixException {
        for (Archive a : archives) {
            if (a.id == id) {
                return a;
            }
        }
        throw new MatrixException("web report '" + name + "' has no archive " + id);
    }

    /** The ids of the archives, oldest first. */
    public IntList getArchives(Context ctx, boolean all) throws MatrixException {
        IntList ids = new IntList();
        for (Archive a : archives) {
            ids.addElement(a.id);
        }
        return ids;
    }

    public IntList getArchivesByLabel(Context ctx, String label, boolean all) throws MatrixException {
        IntList ids = new IntList();
        for (Archive a : archives) {
            if (a.label.equals(label)) {
                ids.addElement(a.id);
            }
        }
        return ids;
    }

    public String getArchiveLabel(Context ctx, int id) throws MatrixException { return archive(id).label; }

    public String getArchiveDescription(Context ctx, int id) throws MatrixException { return archive(id).description; }

    public String getArchiveResult(Context ctx, int id) throws MatrixException { return archive(id).result; }

    public String getArchiveCreated(Context ctx, int id) throws MatrixException { return archive(id).created; }

    public long getArchiveDuration(Context ctx, int id) throws MatrixException { return archive(id).duration; }

    public void copyArchiveToResult(Context ctx, int id) throws MatrixException {
        Archive a = archive(id);
        result = a.result;
        resultCreated = a.created;
        resultDuration = a.duration;
        update(ctx);
    }

    public void removeArchive(Context ctx, int id) throws MatrixException {
        archives.remove(archive(id));
        update(ctx);
    }

    @Override
    public String toString() { return name; }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebReport && name.equals(((WebReport) o).name) && owner.equals(((WebReport) o).owner);
    }

    @Override
    public int hashCode() { return key(owner, name).hashCode(); }
}
