/*
 * Fetches select data for many business object ids in parallel. The ids are cut into batches of at
 * most batchSize, and each batch becomes a QueryInfo task run on a ForkJoinPool sized to the
 * processor count. The results are joined back in batch order into one
 * BusinessObjectWithSelectList. Any failure is printed and rethrown as FrameworkException, and the
 * pool is shut down on every path.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class QueryParallelBusinessObject {
    public BusinessObjectWithSelectList getSelectBusinessObjectDataParallel(Context context, String[] oids, StringList busSelects, int batchSize) throws FrameworkException
    {
        // Replaces a null select list with an empty unmodifiable one.
        if (busSelects == null) {
            busSelects = new StringList().unmodifiableCopy();
        }
        ForkJoinPool pool = null;
        try
        {   
        	int paralleLoopThreshold = batchSize > oids.length ? oids.length : batchSize;
        	String[] oidsSubArray = new String[paralleLoopThreshold];
        	List<QueryInfo> queryInfoList = new ArrayList<>();
            pool = new ForkJoinPool(Runtime.getRuntime().availableProcessors());
            int availableOIDs = oids.length;
            // Split the ids into batches, each queried by a separate task
            int i =0;
            int k = 0;
            // With 5 ids and batchSize 2, the batches are [0,1], [2,3] and [4]. When k is 0, the
            // batch length is cut to the number of ids left, so the last array has no empty slots.
            // An empty oids array submits nothing and returns an empty list.
            while( i < oids.length) {
            	if(k == 0) {
            		paralleLoopThreshold = availableOIDs < paralleLoopThreshold ? availableOIDs : paralleLoopThreshold;
            		oidsSubArray = new String[paralleLoopThreshold];
            	}
            	oidsSubArray[k] = oids[i];
                if(k == paralleLoopThreshold - 1 || i == oids.length - 1) { 
                    QueryInfo queryInfo = new QueryInfo(context,oidsSubArray,busSelects);
                    queryInfoList.add(queryInfo);
                    pool.execute(queryInfo);
                    k = 0; 
                    paralleLoopThreshold = paralleLoopThreshold > availableOIDs ? availableOIDs :paralleLoopThreshold ;
                } else {
                    k++;
                }
                i++;
                availableOIDs --;
            }
            // shutdown lets submitted tasks finish while join waits for each one. The finally
            // block force-stops the pool only when an exception came before this line.
            pool.shutdown();
            BusinessObjectWithSelectList result = new BusinessObjectWithSelectList();
            for(QueryInfo task : queryInfoList){
                result.addAll(task.join());
            }
            return result;
        } catch(Exception ex){
            ex.printStackTrace();
            throw new FrameworkException(ex.toString());
        } finally {
            if (pool != null && !pool.isShutdown()) {
                pool.shutdownNow();
            }
        }
    }
}
