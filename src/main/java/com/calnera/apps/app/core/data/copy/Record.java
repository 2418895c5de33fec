/*
 * Related object id paired with the id of the connection that reached it.
 */
package com.calnera.apps.app.core.data.copy;

public class Record{
	  
	  private String objectId = null;
	  private String relId = null;
	  
	  public Record(String id, String relId){
	    this.objectId = id;
	    this.relId = relId;
	  }
	  
	  public String getObjectId(){
	    return objectId;
	  }
	  
	  public String getRelId(){
	    return relId;
	  }
  }
