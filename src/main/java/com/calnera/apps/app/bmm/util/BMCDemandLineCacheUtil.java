/*
 * Keeps a short-lived, cache-backed record of demand line OIDs that have been removed, so object
 * lists fetched before a removal can have those lines filtered out. addRemovedDemandLine stamps an
 * OID with the current time and stores that time as the latest removal. updateObjectListMap
 * compares a list's retrieve timestamp with that latest removal, and strips children whose id is
 * marked only when the list is older or has no timestamp. Marks older than ALIVE_TIMESTAMP seconds
 * are pruned on every add and whenever a strictly newer list is seen. The mark map and the
 * last-removal time live in CacheUtil under the two key constants, and every read or write of the
 * mark map goes through a method synchronized on the class.
 */
package com.calnera.apps.app.bmm.util;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

public class BMCDemandLineCacheUtil {

	private static final String CACHE_MARK_MAP = "BMCDemandLineCacheUtil_mapRemovedObjectOID";
	
	private static final String CACHE_LAST_REMOVE_OBJECT_TIME = "BMCDemandLineCacheUtil_lastRemoveObjectTime";
	
	//in seconds
	private static final int ALIVE_TIMESTAMP = 120;

	/**
	 * Expired marks are pruned first, so the map written back holds only live marks plus this one;
	 * any failure is printed and the mark may not be recorded.
	 */
	public static synchronized void addRemovedDemandLine(Context context, String stOID){

		try {
			removeObsoletedEntry(context);

			Map mapCache = CacheUtil.getCacheMap(context, CACHE_MARK_MAP);
			Date dt = Calendar.getInstance().getTime();
			// Marking an OID that is already present replaces its time, giving it another
			// ALIVE_TIMESTAMP seconds of life.
			mapCache.put(stOID, dt);
			// updateObjectListMap reads this time to decide whether a fetched list can still hold
			// removed children.
			CacheUtil.setCacheObject(context, CACHE_LAST_REMOVE_OBJECT_TIME, dt);
			CacheUtil.setCacheMap(context, CACHE_MARK_MAP, mapCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every mark whose time is strictly before now minus ALIVE_TIMESTAMP, then writes the
	 * map back. With the clock at 10:02:00 the cutoff is 10:00:00, so a mark at 09:59:59 is
	 * dropped and one at exactly 10:00:00 is kept.
	 */
	private static synchronized void removeObsoletedEntry(Context context){
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.SECOND, -1*ALIVE_TIMESTAMP);
			Date dtObsoleted = calendar.getTime();
			Map mapCache = CacheUtil.getCacheMap(context, CACHE_MARK_MAP);

			// Keys are collected first and removed in a second loop so the entry set is not
			// changed while it is being iterated.
			List<String> listObsoletedEntry = new ArrayList<String>();
			for (Iterator iterator = mapCache.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry<String, Date> entry = (Map.Entry<String, Date>)iterator.next();
				Date dt = entry.getValue();
				if(dt.before(dtObsoleted)){
					listObsoletedEntry.add(entry.getKey());
				}
			}

			for (Iterator iterator = listObsoletedEntry.iterator(); iterator
					.hasNext();) {
				String key=(String) iterator.next();
				mapCache.remove(key);
			}
			CacheUtil.setCacheMap(context, CACHE_MARK_MAP, mapCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the OIDs currently marked as removed in the cache map.
	 * @param timestamp
	 * @return the marked OIDs, or null if the cache could not be read
	 */
	private static synchronized Set<String> getRemovedOIDList(String timestamp){

		Set<String> setOID=null;
		try {
			Context context = RunningState.getContext();
			Map mapCache = CacheUtil.getCacheMap(context, CACHE_MARK_MAP);
			// The keys are copied into a new set, so the caller works on a snapshot that later
			// cache changes do not alter.
			setOID =  new HashSet<String>(mapCache.keySet());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setOID;
	}

	/**
	 * remove marked objects from object list if present. 
	 * @param objectList list of object maps, the first carrying "RetrieveTimestamp"
	 * @param childRelName key of the child list in each object map
	 */
	public static void updateObjectListMap(List<Map> objectList, String childRelName) {
		// A failed read leaves this null, which is handled the same way as no removal ever having
		// been recorded.
		Date lastObjectRemoveTime = null;
		try {
			lastObjectRemoveTime = (Date) CacheUtil.getCacheObject(RunningState.getContext(), CACHE_LAST_REMOVE_OBJECT_TIME);
		} catch (FrameworkException e1) {
			e1.printStackTrace();
		}

		if(lastObjectRemoveTime == null){
			//no object has been marked as removed.
			return;
		}
		
		// An empty list has nothing to filter. The timestamp is read only from the first map,
		// which stands for the whole list.
		if(objectList.size() > 0){
			String retrieveTimestamp = (String) objectList.get(0).get("RetrieveTimestamp");

			try {
				if(retrieveTimestamp != null && retrieveTimestamp.length() > 0){
					//and check if date objectListTimestamp is before  lastObjectRemoveTime.
					MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);
					Date objectListTimestamp = mdf.parse(retrieveTimestamp);
					int compare = objectListTimestamp.compareTo(lastObjectRemoveTime);
					// An equal or newer timestamp means the list was fetched at or after the last
					// removal, so it is returned untouched. Only a strictly newer list also prunes
					// expired marks.
					if(compare >=0){
						//object list retrieve timestamp is newer than last removed object timestamp.
						if(compare > 0){
							removeObsoletedEntry(RunningState.getContext());
						}
						
						return;
					}
				}

			} catch (ParseException e) {
				// An unparsable timestamp skips filtering entirely, while a missing or empty one
				// falls through and the list is filtered.
				LogUtil.error(BMMConsts.PACKAGE_NAME, e.getMessage());
				return;
			}

			Set<String> removedObjectList = getRemovedOIDList(retrieveTimestamp);

			if(removedObjectList==null || removedObjectList.size()==0){
				return;
			}

			// Children are removed in place from each map's list under childRelName when their
			// "id" is marked; maps without that key are skipped.
			for (Iterator<Map> iterator = objectList.iterator(); iterator.hasNext();) {
				Map children = iterator.next();
				if(children.containsKey(childRelName)){
					List lstChild = (List)children.get(childRelName);
					

					// Matches are gathered first and removed afterwards so the child list is not
					// modified during iteration.
					List lstRemove = new ArrayList();
					for (Iterator iterator2 = lstChild.iterator(); iterator2.hasNext();) {
						Map child = (Map<String, String>) iterator2.next();
						String stOID = (String) child.get("id");
						if(removedObjectList.contains(stOID)){
							lstRemove.add(child);
						}
					}
					if(lstRemove.size()>0){
						lstChild.removeAll(lstRemove);
					}
				}
			}
		}
	}
}
