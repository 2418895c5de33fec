/*
 * One fork/join task that fetches the selects of a batch of object ids in a single database call.
 * Context, ids and selects are fixed at construction, and compute does all of the work.
 */
package com.calnera.apps.framework.ui;

import java.util.concurrent.RecursiveTask;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * One batch of QueryParallelBusinessObject: selects the given data of a set of
 * object ids when run on a fork/join pool. join() gives the rows in id order.
 */
public class QueryInfo extends RecursiveTask<BusinessObjectWithSelectList> {

    private final Context _context;
    private final String[] _oids;
    private final StringList _busSelects;

    /**
     * @param context the user's context
     * @param oids ids of the objects of this batch
     * @param busSelects the selects to evaluate on each object
     */
    public QueryInfo(Context context, String[] oids, StringList busSelects) {
        _context = context;
        _oids = oids;
        _busSelects = busSelects;
    }

    @Override
    protected BusinessObjectWithSelectList compute() {
        try {
            return BusinessObject.getSelectBusinessObjectData(_context, _oids, _busSelects);
        } catch (Exception ex) {
            // compute cannot throw checked exceptions, so any failure is wrapped here. The
            // fork/join framework then rethrows it to the caller of join or invoke.
            throw new RuntimeException(ex);
        }
    }
}
