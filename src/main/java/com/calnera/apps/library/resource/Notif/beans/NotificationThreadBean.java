/*
 * Keeps notification objects keyed by id with the time of the last insert; an insert made over an
 * hour after the previous one empties the map first.
 */
package com.calnera.apps.library.resource.Notif.beans;

import java.util.HashMap;
import java.util.Map;

public class NotificationThreadBean {
	long lastupdate = 0 ;
	Map<String, NotifObjectBean> mapObjects = new HashMap<>() ;

	public long getLastupdate() {
		return lastupdate;
	}
	public void setLastupdate(long lastupdate) {
		this.lastupdate = lastupdate;
	}
	public Map<String, NotifObjectBean> getMapObjects() {
		return mapObjects;
	}
	public void setMapObjects(Map<String, NotifObjectBean> mapObjects) {
		this.mapObjects = mapObjects;
	}
	
	public void addNotifObject(String idnotif, NotifObjectBean bean) {
		//global data cleanning
		if (lastupdate < (System.currentTimeMillis() - (1000*60*60))) {
			// 1000*60*60 is 3,600,000 ms, so entries survive only while inserts keep arriving
			// within an hour.
			this.mapObjects.clear();
		}
		mapObjects.put(idnotif, bean);
		lastupdate = System.currentTimeMillis() ;
	}
	
	
}
