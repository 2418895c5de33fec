/*
 * Decides whether one document may be purged under retention rules and, if it may, runs the purge.
 * validatePurgeRecord reads the document's retention holds and retention records through the
 * RetainedRecord relationship. It blocks the purge if any hold is Created, Active or Hold, or if
 * any record's retention date is missing or not yet past. Otherwise it calls doPurge on the
 * emxRetainedDocumentBase JPO. Schema and state names are looked up on each call.
 */
package com.calnera.apps.library;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>RetentionRecord</code> class contains various methods
 * for managing Retention Record workflow of Document Libraries business area
 * 
 */
public class RetentionRecord implements Serializable {

	/**
	 * Checks if the Document objects are eligible for Purging based on the Retention Dates.
	 * If yes, then call the Purge Program JPO.
	 * @param context
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public boolean validatePurgeRecord(Context context, String[] args) throws Exception
    {

		String[] jpoArgsNew = new String[1];

		// args[0] must hold the document id, and args needs room for a second entry, which is
		// overwritten with the document name below; the same array later goes to doPurge.
		String strDocID = args[0];
		jpoArgsNew[0] = strDocID;
		
		//Getting Symbolic Names
		String RELATIONSHIP_RETAINEDRECORD = PropertyUtil.getSchemaProperty 
        (context, "relationship_RetainedRecord");
		
        String ATTRIBUTE_RETENTIONDATE = PropertyUtil.getSchemaProperty 
        (context, "attribute_RetentionDate");

        String TYPE_RETENTIONHOLD=PropertyUtil.getSchemaProperty 
        (context, "type_RetentionHold");

        String TYPE_RETENTIONRECORD=PropertyUtil.getSchemaProperty 
		(context, "type_RetentionRecord");

		String POLICY_RETENTIONHOLD=PropertyUtil.getSchemaProperty 
		(context, "policy_RetentionHold");
		
		String STATE_CREATED=FrameworkUtil.lookupStateName(context, POLICY_RETENTIONHOLD, "state_Created");

		String STATE_ACTIVE=FrameworkUtil.lookupStateName(context, POLICY_RETENTIONHOLD, "state_Active");

		String STATE_HOLD=FrameworkUtil.lookupStateName(context, POLICY_RETENTIONHOLD, "state_Hold");
		
		
		String sDateFormat=eMatrixDateFormat.getEMatrixDateFormat();
		SimpleDateFormat format = new SimpleDateFormat(sDateFormat);
		Date todaysDate = new Date();
		// Formatting today's date and parsing it back cuts it to the precision of the eMatrix date
		// format, so it compares with stored retention dates at that precision.
		Date d1 = format.parse(format.format(todaysDate));
		
		String objRetentionRecord = "";
		StringList objRetentionRecordList = new StringList();
		String strDocTitle="";
		
		DomainObject doObj = new DomainObject(jpoArgsNew[0]);
		
		strDocTitle=doObj.getInfo(context,"name");
		String strID = doObj.getInfo(context,"id");
		args[1] = strDocTitle;
		
		DomainObject docObj= new DomainObject(strID);
		
	    String objectDateSelect = "attribute[" + ATTRIBUTE_RETENTIONDATE + "]";
	
	    SelectList objectSelect = new SelectList();
	    objectSelect.addElement(DomainConstants.SELECT_ID);
	    objectSelect.addElement(DomainConstants.SELECT_TYPE);
	
	    SelectList relSelect = new SelectList();
	    relSelect.addElement(objectDateSelect);

	    Iterator typeItr = null;
	    String stateSelect="";
	    String stateValue="";
	    StringList stateList=new StringList();
	    boolean purge = true;
	    boolean holdStatus=false;
	    String objStatus = "";

	    MapList relatedObjects = null;
	    // Both directions are searched, so holds linked either to or from the document count.
	    relatedObjects = docObj.getRelatedObjects(context, RELATIONSHIP_RETAINEDRECORD, TYPE_RETENTIONHOLD,
	                                             objectSelect, null, true, true, (short) 0, 
	                                             null,null);

	      
		//Getting the state of RetentionHold object
		  for(typeItr = relatedObjects.iterator(); typeItr.hasNext();)
		  {
			  Map objectMap = (Map) typeItr.next();
			  stateSelect =  (String) objectMap.get(DomainConstants.SELECT_ID);
			  DomainObject Obj=new DomainObject(stateSelect);
			  String state=Obj.getInfo(context,"current");
			  stateList.addElement(state);
		  }

		//No purge while a RetentionHold object is Created, Active or Hold
		if(stateList.contains(STATE_CREATED) || stateList.contains(STATE_ACTIVE) || stateList.contains(STATE_HOLD))
		{
		    holdStatus=false;
		}else{
			// holdStatus ends true when no related hold is in a blocking state, and also when the
			// document has no holds at all.
			holdStatus=true;
		}
		
		relatedObjects=null;
		// The retention date is read from the relationship, not from the record object, because it
		// is requested among the relationship selects.
		relatedObjects = docObj.getRelatedObjects(context, RELATIONSHIP_RETAINEDRECORD, TYPE_RETENTIONRECORD,
		                                 objectSelect, relSelect, true, true, (short) 0, 
		                                 null,null);
		

		Vector vec=new Vector();
		Integer compareDate=null;

			for(typeItr = relatedObjects.iterator(); typeItr.hasNext();)
		  {
			  Map objectMap = (Map) typeItr.next();
			  objRetentionRecord =  (String) objectMap.get(DomainConstants.SELECT_ID);
			  objStatus =  (String)objectMap.get(objectDateSelect);
			  // A missing date blocks the purge; both an empty value and the text "null" count as
			  // missing.
			  if(objStatus.equals("null") || objStatus.equals(""))
			  {
				  purge=false;
			  }
			  else
			  {
				  objRetentionRecordList.addElement(objStatus);
				  // The loop revisits every date collected so far but keeps only the last result,
				  // which belongs to the date just added. Date.compareTo gives 1 for a later date,
				  // 0 for the same day and -1 for an earlier one.
				  for(Iterator itrCompareDate = objRetentionRecordList.iterator();itrCompareDate.hasNext();)
				  {
					  String sDate=(String)itrCompareDate.next();
					  Date d2 = format.parse(sDate);
					  compareDate=new Integer(d2.compareTo(d1));	
				  }
			  }
			  
			  Integer int1= new Integer(1);
			  Integer int2 = new Integer(0);			  
			 
			 // vec keeps every comparison, so once any record is blocking, the purge stays blocked
			 // for the rest of the loop. For example, dates of yesterday and tomorrow give -1 and
			 // then 1, and the 1 blocks it.
			 vec.add(compareDate);
			  
			 // A retention date of today or later blocks the purge
			 if(vec.contains(int1) || vec.contains(int2))
			 {
			      purge=false;
			 }
		  }
		
		//Checking the status of Purge
		if(purge==true && holdStatus == true)
		{	try{
				// The document id goes in as the constructor argument, with the id and name in
				// args; any exception from doPurge becomes false instead of propagating.
				JPO.invoke(context, "emxRetainedDocumentBase",jpoArgsNew, "doPurge", args);
				return true;
			}catch(Exception e){
				return false;
			}
		}
		// Reached when a hold or a record date prevents the purge.
		return false;
   }
}
